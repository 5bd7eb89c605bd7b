package norterex;

// Options of the rebase commands: whether merges are kept and whether the author date is preserved.
public final class RebaseOptions {
    private final boolean preserveMerges;
    private final boolean preserveAuthorDate;

    public RebaseOptions(boolean preserveMerges, boolean preserveAuthorDate) {
        this.preserveMerges = preserveMerges;
        this.preserveAuthorDate = preserveAuthorDate;
    }

    public boolean isPreserveMerges() {
        return preserveMerges;
    }

    public boolean isPreserveAuthorDate() {
        return preserveAuthorDate;
    }
}
