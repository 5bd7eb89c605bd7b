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
  private final boolean showFailures;
  private boolean showFailure;
  
  public ProjectRefresh(@NotNull ConnectionSettings paramConnectionSettings, @NotNull RefreshSink paramRefreshSink, boolean paramBoolean, @Nullable Set paramSet, @NotNull HostingServices paramRepositoryContext2, @NotNull CertificateStore paramCertificateStore)
  {
    if (paramConnectionSettings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    if (paramRefreshSink == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    }
    if (paramRepositoryContext2 == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "4" }));
    }
    if (paramCertificateStore == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "5" }));
    }
    repository = paramConnectionSettings;
    showFailures = paramBoolean;
    showFailure = paramBoolean;
    repositoryFilter = paramSet;
    apiConfig = paramRepositoryContext2;
    shell = paramCertificateStore;
    listener = paramRefreshSink;
  }
  
  @Override
  public void refresh(@NotNull TextSink paramTextSink, @NotNull CancellationToken paramCancellationToken)
  {
    if (paramTextSink == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    if (paramCancellationToken == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    }
    GitHubRepositoryLocator localGitHubRepositoryLocator = GitHubRefresh.getConfiguration(repository, apiConfig, showFailure, shell);
    if (localGitHubRepositoryLocator == null)
    {
      Resolver.runLater(() -> {
        listener.complete(repository, null, false, null);
      }, listener);
      
      return;
    }
    HashSet localHashSet = new HashSet();
    for (RepositoryId localRepositoryId : (List<RepositoryId>)GitHubRepositoryLocator.getRepositories(localGitHubRepositoryLocator))
    {
      if (!isRepositoryIncluded(localRepositoryId))
      {
        log.debug("Skipping refreshing of '" + localRepositoryId + "'.");
      }
      else
      {
        log.info("Refreshing repository '" + localRepositoryId + "'.");
        try
        {
          if (false) {
            throw (AbortException)null;
          }
          PullRequestCommentService localPullRequestCommentService = (PullRequestCommentService)AbstractGitHubCommand.createClient(showFailures, apiConfig, repository, localRepositoryId, shell).getFirst();
          
          CancelledException.throwIfCancelled(paramCancellationToken);
          
          paramTextSink.setText("Reading incoming pull requests from '" + localRepositoryId.getSlug() + "'.");
          final PullRequestPage localPullRequestPage = GitHubRefresh.fetchPullRequests(localPullRequestCommentService, new PullListForwarder(this));
          
          localHashSet.addAll(localPullRequestPage.getItems());
          final HashSet localSnapshot = new HashSet(localHashSet);
          Resolver.runLater(() -> {
            listener.complete(repository, localSnapshot, localPullRequestPage.isTruncated(), null);
          }, listener);
        }
        catch (AbortException|UserCancelledException localException)
        {
          return;
        }
        catch (IOException localIOException)
        {
          if (!reportFailure(localIOException)) {
            return;
          }
        }
        catch (ApiException3 localApiException3)
        {
          if (!reportFailure(localApiException3)) {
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
  
  private boolean reportFailure(Exception paramException)
  {
    log.error(paramException.getMessage(), paramException);
    if ((paramException instanceof SSLException))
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
        Dialogs.showAsync("GitHub", "Refresh failed.", paramException.getMessage(), false, shell);
        showFailure = false;
      }
      listener.complete(repository, null, false, null);
    }, listener);
    
    return true;
  }
}
