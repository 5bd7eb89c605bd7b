package norterex;

public class MergeLogAction {
}
