package norterex;

class EditCommentAction extends MenuBuilder {
  final HostingCommentProvider hostingCommentProvider;
  final DisplayedComment comment;
  final ConnectionSettings connectionContext;
  private boolean enabled = true;

  EditCommentAction(HostingCommentProvider hostingCommentProvider, String text, DisplayedComment ic, ConnectionSettings connectionContext) {
    super(text);
    this.hostingCommentProvider = hostingCommentProvider;
    this.comment = ic;
    this.connectionContext = connectionContext;
  }

  // whether the comment may be edited now
  void setEnabled(boolean enabled) {
    if (this.enabled != enabled) {
      this.enabled = enabled;
      firePropertyChanged("Enabled");
    }
  }

  @Override
  protected boolean canExecute() {
    return enabled;
  }

  @Override
  protected void perform( ) { 
    hostingCommentProvider.startEdit(comment.getComment(), connectionContext); 
  }
}
