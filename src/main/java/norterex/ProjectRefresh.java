/*
 * Lighter refresh that lists only incoming pull requests for each configured repository and
 * reports them to a RefreshSink. For each repository passing the filter it creates a client and
 * fetches pull requests, forwarding partial lists through PullListForwarder. It then posts a
 * snapshot of everything collected so far through Resolver.runLater, so the sink sees a growing
 * set after each repository. Missing configuration and non-SSL failures also complete the sink
 * with a null set. SSL failures end the run after at most one dialog.
 */
package norterex;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ProjectRefresh
  implements Refreshable
{
  private static final NamedLogger log = LoggerFactory.getLogger("norterex.github.project.refresh");
  final ConnectionSettings repository;
  private final Set repositoryFilter;
  private final HostingServices apiConfig;
  private final CertificateStore shell;
  final RefreshSink listener;
  /**
   * showFailures is passed to client creation. showFailure is cleared after the first dialog this
   * instance shows.
   */
  private final boolean showFailures;
  private boolean showFailure;
  
  public ProjectRefresh(@NotNull ConnectionSettings connectionSettings, @NotNull RefreshSink refreshSink, boolean paramBoolean, @Nullable Set set, @NotNull HostingServices hostingServices, @NotNull CertificateStore certificateStore)
  {
    if (connectionSettings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    if (refreshSink == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    }
    if (hostingServices == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "4" }));
    }
    if (certificateStore == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "5" }));
    }
    repository = connectionSettings;
    showFailures = paramBoolean;
    showFailure = paramBoolean;
    repositoryFilter = set;
    apiConfig = hostingServices;
    shell = certificateStore;
    listener = refreshSink;
  }
  
  @Override
  public void refresh(@NotNull TextSink textSink, @NotNull CancellationToken cancellationToken)
  {
    if (textSink == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    if (cancellationToken == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    }
    // The current showFailure is passed on, so the "not configured" message appears only if this
    // instance has not already shown a failure dialog.
    GitHubRepositoryLocator gitHubRepositoryLocator = GitHubRefresh.getConfiguration(repository, apiConfig, showFailure, shell);
    if (gitHubRepositoryLocator == null)
    {
      // Even without configuration the sink is completed, later, with a null set and a false
      // truncated flag.
      Resolver.runLater(() -> {
        listener.complete(repository, null, false, null);
      }, listener);
      
      return;
    }
    // Accumulates pull requests across all repositories processed so far.
    HashSet hashSet = new HashSet();
    for (RepositoryId repositoryId : (List<RepositoryId>)GitHubRepositoryLocator.getRepositories(gitHubRepositoryLocator))
    {
      if (!isRepositoryIncluded(repositoryId))
      {
        log.debug("Skipping refreshing of '" + repositoryId + "'.");
      }
      else
      {
        log.info("Refreshing repository '" + repositoryId + "'.");
        try
        {
          if (false) {
            throw (AbortException)null;
          }
          PullRequestCommentService pullRequestCommentService = (PullRequestCommentService)AbstractGitHubCommand.createClient(showFailures, apiConfig, repository, repositoryId, shell).getFirst();
          
          CancelledException.throwIfCancelled(cancellationToken);
          
          textSink.setText("Reading incoming pull requests from '" + repositoryId.getSlug() + "'.");
          final PullRequestPage pullRequestPage = GitHubRefresh.fetchPullRequests(pullRequestCommentService, new PullListForwarder(this));
          
          hashSet.addAll(pullRequestPage.getItems());
          // The deferred task gets a copy, so additions for later repositories do not change what
          // this completion reports.
          final HashSet localSnapshot = new HashSet(hashSet);
          Resolver.runLater(() -> {
            // The truncated flag covers only this repository's listing, not the accumulated set.
            listener.complete(repository, localSnapshot, pullRequestPage.isTruncated(), null);
          }, listener);
        }
        catch (AbortException|UserCancelledException localException)
        {
          return;
        }
        catch (IOException ioException)
        {
          if (!reportFailure(ioException)) {
            return;
          }
        }
        catch (ApiException3 apiException)
        {
          if (!reportFailure(apiException)) {
            return;
          }
        }
      }
    }
  }
  
  private boolean isRepositoryIncluded(RepositoryId paramRepositoryId)
  {
    return (repositoryFilter == null) || (repositoryFilter.contains(paramRepositoryId));
  }
  
  /**
   * An SSL failure shows a generic dialog once and returns false to stop the loop. Any other
   * failure queues a task that shows the exception's message, if no dialog has been shown yet, and
   * completes the sink with a null set. It then returns true. The deferred task reads showFailure
   * when it runs, not when it is queued.
   */
  private boolean reportFailure(Exception exception)
  {
    log.error(exception.getMessage(), exception);
    if ((exception instanceof SSLException))
    {
      if (showFailure)
      {
        Dialogs.showAsync("GitHub", "Refresh failed.", "Probably your GitHub configuration is invalid.", false, shell);
        showFailure = false;
      }
      return false;
    }
    Resolver.runLater(() -> {
      if (showFailure)
      {
        Dialogs.showAsync("GitHub", "Refresh failed.", exception.getMessage(), false, shell);
        showFailure = false;
      }
      listener.complete(repository, null, false, null);
    }, listener);
    
    return true;
  }
}
