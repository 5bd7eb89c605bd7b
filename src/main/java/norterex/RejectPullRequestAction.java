/*
 * Menu entry that prompts for an optional comment and, once the dialog is confirmed, starts the
 * rejection through RejectPullRequestListener. Its fields are package-visible because that
 * listener reads them to build and submit the operation. The field named provider holds the
 * OperationSettings, and the one named pullRequestRef holds the HostingServices.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Handles the <em>Reject Pull Request</em>.
 */
public final class RejectPullRequestAction extends MenuBuilder {

  final AbstractEntry request;
  final ConnectionSettings repository;
  final ContextHolder context;
  final OperationSettings provider;
  final HostingServices pullRequestRef;
  /**
   * Factory whose createForkOperation the listener calls to build the reject operation.
   */
  final PullRequestOperationFactory operation;

  public RejectPullRequestAction( @NotNull final AbstractEntry request,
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
    setTitle( MenuLabels.of( "Reject Pull Request" ) );
  }

  @Override
  protected void execute() {
    // The same store goes to the dialog and to the listener, which passes it on to the operation.
    final CertificateStore store = context.getStore();
    final PullRequestCommentDialog dialog
      = new PullRequestCommentDialog( "Reject Pull Request",
                                      "Reject Pull Request",
                                      "Enter an optional comment which will be sent to the author of the Pull Request.",
                                      "Reject",
                                      pullRequestRef.getTaskRunner(),
                                      "provider.pullRequestReject",
                                      store );
    // The listener keeps this action and the dialog, and reads the comment from the dialog when
    // the user confirms.
    dialog.open( new RejectPullRequestListener( this, dialog, store ) );
  }

}
