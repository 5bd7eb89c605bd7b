/*
 * Callback that receives the collected list when a paging handler such as CommentPageCollector
 * completes a page.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CommentsListener {
  void onCommentsLoaded(@NotNull List comments);
}
