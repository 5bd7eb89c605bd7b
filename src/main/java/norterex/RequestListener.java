/*
 * Adapts raw pull request lists from the service into queries for one repository through
 * GitHubRefresh.toRequests, and forwards them to an optional PullRequestListener.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class RequestListener
  implements ListConsumer
{
  final PullRequestListener listener;
  final RepositoryId repository;
  
  RequestListener(PullRequestListener pullRequestListener, RepositoryId repositoryId)
  {
    listener = pullRequestListener;
    repository = repositoryId;
  }
  
  @Override
  public void accept(@NotNull List list)
  {
    if (list == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    // With a null listener, each call only checks its argument.
    if (listener != null) {
      listener.onResult(GitHubRefresh.toRequests(repository, list));
    }
  }
}
