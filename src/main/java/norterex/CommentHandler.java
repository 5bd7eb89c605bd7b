package norterex;

import org.jetbrains.annotations.NotNull;

// Handles pull request work of one hosting provider for a repository root.
public interface CommentHandler {
    // true if a pull request can be created from the local branch to the remote branch it merges into
    boolean accepts(@NotNull ConnectionSettings settings, @NotNull BranchRef2 local, @NotNull BranchRef2 merge);
}
