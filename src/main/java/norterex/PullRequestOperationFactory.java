/*
 * Declares factory methods that each build a PullRequestMerger for one kind of pull request
 * action. The starting point is a commit id and number, a repository, a remote, a branch, a fork
 * entry or an incoming entry. All of them take connection settings, options and a
 * CertificateStore. The fork and incoming variants start from an existing AbstractEntry and accept
 * a null repository label.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PullRequestOperationFactory
{
  PullRequestMerger createPullRequestOperation(@NotNull final GitObjectId oid, int number, @NotNull final RepoPath repoPath, @NotNull final String title, @NotNull final ConnectionSettings settings, @NotNull final RepositoryHandle repository, @NotNull final HostingServices context, @NotNull final PullRequestOptions options, @NotNull final CertificateStore callbackContext);

  /**
   * Parameters go by type rather than name: main carries the ConnectionSettings, sub the
   * RepositoryHandle and repository the PullRequestOptions.
   */
  PullRequestMerger createRepositoryOperation(@NotNull final HostingComment settings, @NotNull final String queries, @NotNull final ConnectionSettings main, @NotNull final RepositoryHandle sub, @NotNull final PullRequestOptions repository, @NotNull final CertificateStore callbackContext);

  PullRequestMerger createRemoteOperation(@NotNull final HostingComment settings, @NotNull final String queries, @NotNull final ConnectionSettings main, @NotNull final RepositoryHandle sub, @NotNull final PullRequestOptions repository, @NotNull final CertificateStore callbackContext);

  /**
   * Here queries is the ConnectionSettings, main the RepositoryHandle, sub the PullRequestOptions
   * and repository the CertificateStore.
   */
  PullRequestMerger createBranchOperation(@NotNull final HostingComment settings, @NotNull final ConnectionSettings queries, @NotNull final RepositoryHandle main, @NotNull final PullRequestOptions sub, @NotNull final CertificateStore repository);

  PullRequestMerger createForkOperation(@NotNull final AbstractEntry entry, @Nullable final String repositoryLabel, @NotNull final ConnectionSettings settings, @NotNull final PullRequestOptions options, @NotNull final HostingServices repository, @NotNull final CertificateStore context);

  PullRequestMerger createIncomingOperation(@NotNull final AbstractEntry entry, @Nullable final String repositoryLabel, @NotNull final ConnectionSettings settings, @NotNull final PullRequestOptions options, @NotNull final HostingServices repository, @NotNull final CertificateStore context);
}
