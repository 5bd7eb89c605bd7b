package norterex;

// The marks shown in the views' rows, e.g. in front of the checked-out branch.
public final class Highlight {
    // the symbol in front of the current branch's name
    public static final String marker = "\u25cf ";
}
