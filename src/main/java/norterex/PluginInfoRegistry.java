package norterex;

import org.jetbrains.annotations.NotNull;

// What a hosting plugin loads into while the log is read: the entries it knows for commits (e.g. the pull request a
// merge commit belongs to).
public interface PluginInfoRegistry {
    // replace: the source replaces an entry the commit already has
    void registerPluginInfo(@NotNull GitObjectId commit, @NotNull CommitSource source, boolean replace);
}
