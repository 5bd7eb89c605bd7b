package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// What a hosting plugin loads into while the log is read: the entries it knows for commits (e.g. the pull request a
// merge commit belongs to) and the refs (with their category) it adds to the graph.
public interface PluginInfoRegistry {
    // replace: the source replaces an entry the commit already has
    void registerPluginInfo(@NotNull ObjectId2 commit, @NotNull CommitSource source, boolean replace);

    void addCategory(@NotNull RefCategory2 category);

    void addRef(@NotNull RefLocation location, @NotNull ObjectId2 commit, @NotNull RefCategory2 category, boolean visible, @Nullable BranchRef2 branch);
}
