/*
 * Background task that reloads a log graph loader in clean or forced mode, depending on its flag,
 * reporting progress to the listener and honouring the cancellation token.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RepositoryFetchTask extends BaseTask {

  private final LogGraphLoader repo;
  private final boolean clean;

  public RepositoryFetchTask(@NotNull LogGraphLoader repo, boolean clean) {
    this.repo = repo;
    this.clean = clean;
  }

  @Override
  @Nullable
  protected EdtTask runTask(@NotNull ProgressListener listener, @NotNull CancellationToken token) throws ApiException3 {
    fetchRepository(listener, token);
    // No follow-up task for the event thread is returned.
    return null;
  }

  public void fetchRepository(ProgressListener listener, @NotNull CancellationToken token) throws ApiException3 {
    // An empty set is passed as the first reload argument.
    repo.reloadWith(Collections.emptySet(), clean ? LoadMode.CLEAN : LoadMode.FORCE, listener, token);
  }
}
