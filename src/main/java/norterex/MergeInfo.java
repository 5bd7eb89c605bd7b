package norterex;

import org.jetbrains.annotations.Nullable;

// What Git prepared for the next commit of a repository after a merge, cherry-pick or revert (.git/MERGE_MSG).
public final class MergeInfo {
    @Nullable
    private final String message;

    public MergeInfo(@Nullable String message) {
        this.message = message;
    }

    // the prepared commit message; null if there is none
    @Nullable
    public String getMessage() {
        return message;
    }
}
