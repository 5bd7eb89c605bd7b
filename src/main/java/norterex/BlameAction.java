package norterex;

public class BlameAction {
}
