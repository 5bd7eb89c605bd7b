/*
 * Callback that builds and returns a Comment from the repository, comment id, pull request, date,
 * raw and HTML text, and an optional parent comment.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

interface CommentFactory {
   Comment processComment(@NotNull RepoRef repo, long commentId, @NotNull PullRequest pr, @NotNull Date commitDate, @NotNull String message, @NotNull String html, @Nullable Comment commentParent);
}
