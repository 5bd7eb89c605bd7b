package norterex;

// Options of the rebase commands: whether merges are kept.
public final class RebaseOptions {
    private final boolean preserveMerges;

    public RebaseOptions(boolean preserveMerges) {
        this.preserveMerges = preserveMerges;
    }

    // the options as the setting "rebase.preserveMerges" (off by default) says
    public static RebaseOptions load() {
        return new RebaseOptions(Settings.getBoolean("rebase.preserveMerges", false));
    }

    public boolean isPreserveMerges() {
        return preserveMerges;
    }
}
