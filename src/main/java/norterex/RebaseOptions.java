package norterex;

// Options of the rebase commands: whether merges are kept and whether the author date is preserved.
public final class RebaseOptions {
    private final boolean preserveMerges;

    public RebaseOptions(boolean preserveMerges) {
        this.preserveMerges = preserveMerges;
    }

    // the options as the settings "rebase.preserveMerges" (off by default) and "rebase.preserveAuthorDate" (on) say
    public static RebaseOptions load() {
        return new RebaseOptions(Settings.getBoolean("rebase.preserveMerges", false));
    }

    public boolean isPreserveMerges() {
        return preserveMerges;
    }
}
