package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PullRequestOperationFactory
{
  OperationDelegate createPullRequestOperation(@NotNull final ObjectId2 oid, int number, @NotNull final RepoPath repoPath, @NotNull final String title, @NotNull final ConnectionSettings settings, @NotNull final RepositoryHandle repository, @NotNull final RepositoryContext context, @NotNull final PullRequestOptions options, @NotNull final CertificateStore callbackContext);

  OperationDelegate createRepositoryOperation(@NotNull final BranchSource settings, @NotNull final String queries, @NotNull final ConnectionSettings main, @NotNull final RepositoryHandle sub, @NotNull final PullRequestOptions repository, @NotNull final CertificateStore callbackContext);

  OperationDelegate createRemoteOperation(@NotNull final BranchSource settings, @NotNull final String queries, @NotNull final ConnectionSettings main, @NotNull final RepositoryHandle sub, @NotNull final PullRequestOptions repository, @NotNull final CertificateStore callbackContext);

  OperationDelegate createBranchOperation(@NotNull final BranchSource settings, @NotNull final ConnectionSettings queries, @NotNull final RepositoryHandle main, @NotNull final PullRequestOptions sub, @NotNull final CertificateStore repository);

  OperationDelegate createForkOperation(@NotNull final AbstractEntry entry, @Nullable final String repositoryLabel, @NotNull final ConnectionSettings settings, @NotNull final PullRequestOptions options, @NotNull final RepositoryContext repository, @NotNull final CertificateStore context);

  OperationDelegate createIncomingOperation(@NotNull final AbstractEntry entry, @Nullable final String repositoryLabel, @NotNull final ConnectionSettings settings, @NotNull final PullRequestOptions options, @NotNull final RepositoryContext repository, @NotNull final CertificateStore context);
}
