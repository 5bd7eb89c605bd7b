package norterex;

public class EditCommitTitleAction {
}
