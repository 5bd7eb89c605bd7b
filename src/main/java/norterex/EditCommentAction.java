/*
 * Menu entry that opens the edit dialog for one displayed comment. It hands the underlying hosting
 * comment and the connection settings captured when the menu was built to the provider's
 * startEdit.
 */
package norterex;

class EditCommentAction extends MenuBuilder {
  final HostingCommentProvider hostingCommentProvider;
  final DisplayedComment comment;
  final ConnectionSettings connectionContext;

  EditCommentAction(HostingCommentProvider hostingCommentProvider, String text, DisplayedComment ic, ConnectionSettings connectionContext) {
    super(text);
    this.hostingCommentProvider = hostingCommentProvider;
    this.comment = ic;
    this.connectionContext = connectionContext;
  }

  @Override
  protected void perform( ) { 
    hostingCommentProvider.startEdit(comment.getComment(), connectionContext); 
  }
}
