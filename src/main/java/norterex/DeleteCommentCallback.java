/*
 * Work run once deletion is confirmed; it hands the owning action's single comment to the
 * provider's performDelete.
 */
package norterex;

import java.util.Collections;

class DeleteCommentCallback extends BackgroundAction {
  final DeleteCommentAction action;

  DeleteCommentCallback(DeleteCommentAction action) {
    this.action = action;
  }

  @Override
  protected void run() {
     action.hostingCommentProvider.performDelete(Collections.singletonList(action.comment));
  }
}
