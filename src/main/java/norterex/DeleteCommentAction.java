/*
 * Menu entry that deletes one displayed comment. perform shows a confirmation through
 * CommentUiUtil using the display settings, and passes a DeleteCommentCallback that carries out
 * the delete.
 */
package norterex;

import java.util.Collections;

class DeleteCommentAction extends MenuBuilder {
  final HostingCommentProvider hostingCommentProvider;
  /**
   * The comment to delete; the callback reads it back through this field.
   */
  final DisplayedComment comment;

  DeleteCommentAction(HostingCommentProvider hostingCommentProvider, String text, DisplayedComment comment) {
    super(text);
    this.hostingCommentProvider = hostingCommentProvider;
    this.comment = comment;
  }

  @Override
  protected void perform() {
    // guard comment delete by confirmation dialog
    CommentUiUtil.confirmDelete(
      Collections.singletonList(comment),
      hostingCommentProvider.preferences.getDisplaySettings( ),
      new DeleteCommentCallback( this ),
      hostingCommentProvider.taskRunner.getCertificateStore()
    );
  }
}
