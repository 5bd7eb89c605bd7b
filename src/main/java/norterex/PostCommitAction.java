package norterex;

import org.jetbrains.annotations.NotNull;

// Work done right after a commit in the same session, e.g. pushing the new commit.
public interface PostCommitAction {
    void run(@NotNull ClientSession session, @NotNull ToolContextArg ctx, @NotNull ProgressListener progress,
             @NotNull CancellationToken cancelToken) throws ApiException3;
}
