package norterex;

public class DiscardChangesAction {
}
