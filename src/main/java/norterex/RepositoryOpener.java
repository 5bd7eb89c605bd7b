/*
 * Opens a client session for a project entry through the given refresh options and later closes
 * it. close must follow open, because it uses the session that open stored.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RepositoryOpener
{
  @NotNull
  private final RefreshOptions2 factory;

  @NotNull
  private final ProjectEntry2 repository;

  private ClientSession session;

  public RepositoryOpener(@NotNull ProjectEntry2 repository, @NotNull RefreshOptions2 factory )
  {
    this.factory = factory;
    this.repository = repository;
  }

  @NotNull
  public CommentsResult open()
  {
    // The extended options take an extra argument, which is passed here as 1.
    if (factory instanceof ExtendedRefreshOptions) {
      session = ((ExtendedRefreshOptions) factory).open(repository, 1);
    } else {
      session = factory.open(repository);
    }

    RepoContext2 context = session.getContext();
    return new CommentsResult(context, session.getRepository(), RepoContext2.getState(session.getContext()));
  }

  public void close(@NotNull RepoContext2 context) {
    // Only the context from this opener's own session may be passed back.
    Assertions.assertTrue(context == session.getContext());
    session.close();
  }
}
