/*
 * Menu entry that opens an empty reply dialog for one hosting comment through the provider's
 * startReply, using the connection settings captured when the menu was built.
 */
package norterex;

class ReplyCommentAction extends MenuBuilder {
  final HostingCommentProvider hostingCommentProvider;
  final HostingComment comment;
  final ConnectionSettings connectionContext;

  ReplyCommentAction(HostingCommentProvider hostingCommentProvider, String text, HostingComment comment, ConnectionSettings connectionContext) {
    super(text);
    this.hostingCommentProvider = hostingCommentProvider;
    this.comment = comment;
    this.connectionContext = connectionContext;
  }

  @Override
  protected void perform() {
    hostingCommentProvider.startReply(comment, connectionContext);
  }
}
