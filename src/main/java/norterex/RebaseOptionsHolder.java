package norterex;

// The options a rebase is continued with.
public interface RebaseOptionsHolder {
    // whether merge commits are recreated instead of flattened (the "rebase.preserveMerges" setting, off by default)
    default boolean isPreserveMerges() {
        return Settings.getBoolean("rebase.preserveMerges", false);
    }
}
