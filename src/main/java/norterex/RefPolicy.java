package norterex;

// The journal of views that record no entries for their commits (e.g. the commit list of a commit chooser).
public final class RefPolicy {
    // has no entries and keeps none
    public static final Journal DEFAULT = new Journal();
}
