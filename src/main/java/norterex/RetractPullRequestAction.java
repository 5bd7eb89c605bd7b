/*
 * Menu entry that prompts for a comment to log with the closed pull request, then starts the
 * retraction through RetractPullRequestListener. Its fields are package-visible because that
 * listener reads them to build and submit the operation. The field named provider holds the
 * OperationSettings, and the one named pullRequestRef holds the HostingServices.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Handles the <em>Retract Pull Request</em>.
 */
public final class RetractPullRequestAction extends MenuBuilder {

  final AbstractEntry request;
  final ConnectionSettings repository;
  final ContextHolder context;
  final OperationSettings provider;
  final HostingServices pullRequestRef;
  /**
   * Factory whose createIncomingOperation the listener calls to build the retract operation.
   */
  final PullRequestOperationFactory operation;

  public RetractPullRequestAction( @NotNull final AbstractEntry request,
                                   @NotNull final ConnectionSettings repository,
                                   @NotNull final ContextHolder contextHolder,
                                   @NotNull final OperationSettings provider,
                                   @NotNull final HostingServices pullRequestRef,
                                   @NotNull final PullRequestOperationFactory operation ) {
    this.request = request;
    this.repository = repository;
    this.context = contextHolder;
    this.provider = provider;
    this.pullRequestRef = pullRequestRef;
    this.operation = operation;
    setTitle( MenuLabels.of( "Retract Pull Request" ) );
  }

  @Override
  protected void execute() {
    // The same store goes to the dialog and to the listener, which passes it on to the operation.
    final CertificateStore store = context.getStore();
    final PullRequestCommentDialog dialog
      = new PullRequestCommentDialog( "Retract Pull Request",
                                      "Retract Pull Request",
                                      "Enter the comment which will be logged with the closed Pull Request.",
                                      "Retract",
                                      pullRequestRef.getTaskRunner(),
                                      "provider.pullRequestRetract",
                                      store );
    // The listener keeps this action and the dialog, and reads the comment from the dialog when
    // the user confirms.
    dialog.open( new RetractPullRequestListener( this, dialog, store ) );
  }

}
