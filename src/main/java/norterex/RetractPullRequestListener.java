/*
 * Carries out the retraction once the comment dialog is confirmed. It reads the comment and has
 * the owner's factory build an incoming operation for the request. It then submits that operation,
 * wrapped in a PullRequestOperation, to the context's runner under the label Retract Pull Request.
 */
package norterex;

class RetractPullRequestListener extends BackgroundAction {

  final PullRequestCommentDialog dialog;

  final CertificateStore progress;

  final RetractPullRequestAction owner;

  RetractPullRequestListener( final RetractPullRequestAction owner,
                              final PullRequestCommentDialog dialog,
                              final CertificateStore progress ) {
    super();
    this.owner = owner;
    this.dialog = dialog;
    this.progress = progress;
  }

  @Override
  protected void onConfirm() {
    // Null unless the dialog's okPressed ran; the text is passed on unchanged.
    final String comment = dialog.getComment();
    final Operation operation = new Operation( "Retract Pull Request" );
    // Everything except the comment and the store comes from the owning action's fields.
    final PullRequestMerger merger = owner.operation.createIncomingOperation( owner.request,
                                                                              comment,
                                                                              owner.repository,
                                                                              owner.provider, owner.pullRequestRef,
                                                                              progress );
    // Submitted to the runner from the owning action's context, together with the request's
    // repository handle.
    owner.context.getRunner()
      .execute( new PullRequestOperation( owner.repository,
                                          owner.request.getRepositoryHandle(),
                                          merger,
                                          owner.provider,
                                          progress ), operation );
  }

}
