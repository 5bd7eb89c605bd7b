/*
 * Adapts an OperationDelegate to OperationBase. The base class receives the settings,
 * repositories, options and context. Each per-repository performOperation call is forwarded
 * unchanged to the delegate.
 */
package norterex;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public final class PullRequestOperation extends OperationBase
{
  private final OperationDelegate delegate;

  public PullRequestOperation(@NotNull ConnectionSettings settings, @NotNull RepositoryHandle repository, @NotNull OperationDelegate delegate, @NotNull PullRequestOptions options, @NotNull CertificateStore context) {
    // The single-repository form wraps the handle in a singleton set and reorders the arguments
    // for the main constructor.
    this(settings, Collections.singleton(repository), options, context, delegate);
  }

  public PullRequestOperation(@NotNull ConnectionSettings settings, @NotNull Collection<RepositoryHandle> repositories, @NotNull PullRequestOptions options, @NotNull CertificateStore context, @NotNull OperationDelegate delegate) {
    super(settings, repositories, options, context);

    this.delegate = delegate;
  }

  @Override
  protected void performOperation(@NotNull ConnectionSettings settings, @NotNull RepositoryHandle repository, @NotNull ClientSession session, @NotNull ToolContextArg context, @NotNull ToolListenerArg listener, @NotNull ItemConsumer consumer, @NotNull ProgressListener progress, @NotNull CancellationToken cancel, @NotNull CertificateStore callbackContext) throws IOException, RestException {
    // Nothing is done here beyond forwarding; every argument, including the callback context,
    // passes straight to the delegate.
    delegate.performOperation(settings, repository, session, context, listener, consumer, progress, cancel, callbackContext);
  }
}
