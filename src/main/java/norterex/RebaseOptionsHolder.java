package norterex;

// The options a rebase is continued with.
public final class RebaseOptionsHolder {
    private final boolean preserveMerges;

    public RebaseOptionsHolder(boolean preserveMerges) {
        this.preserveMerges = preserveMerges;
    }

    // whether merge commits are recreated instead of flattened
    public boolean isPreserveMerges() {
        return preserveMerges;
    }
}
