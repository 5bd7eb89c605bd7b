/*
 * Queues refresh tasks for local repositories and notifies the pipeline when a repository has been
 * refreshed. Scheduled refreshes carry a postponer as their in-progress handler, which parks the
 * request in pendingRefreshes and starts the refresh timer that reschedules it. refreshNow instead
 * runs a task directly with the dummy handler.
 */
package norterex;

import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public final class RepositoryRefresher extends RefreshBase implements CallbackHolder, ItemQueue {
  static final NamedLogger LOG = LoggerFactory.getLogger("norterex.refresh");
  private final RefreshOptions2 contextProvider;
  private final Pipeline pipeline;
  private final RefreshOptions gitStore;
  private final CertificateStore tracker;
  final ScheduledTimer refreshTimer;
  /**
   * Shared by the postponer and the timer, and both synchronize on it.
   */
  final MultiMap pendingRefreshes = MultiMap.createSynchronized();

  public RepositoryRefresher(String name, SelectionTracker selectionTracker, RefreshOptions2 contextProvider,
      ProcessSettings processSettings, Pipeline pipeline, RefreshOptions gitStore, CertificateStore tracker) {
    super(name, selectionTracker, processSettings);
    this.contextProvider = contextProvider;
    this.pipeline = pipeline;
    this.gitStore = gitStore;
    this.tracker = tracker;
    this.refreshTimer = new RefreshTimer(this, 1000L, false);
    addListener(pipeline::repositoryRefreshed);
  }

  public void scheduleRefresh(LocalRefresher repository, Collection collection) {
    // Sets neither index nor postpone; action set to true attaches a RefreshPostponer.
    this.refreshRepository(repository, collection, false, false, true, (Action) null);
  }

  // refreshes the requested paths of the repository (postponed while the repository is busy)
  public void refresh(LocalRefresher repository, Set requests) {
    this.refreshRepository(repository, requests, false, false, true, (Action) null);
  }

  /**
   * Calls perform with an empty callback instead of enqueueing the task, and passes no certificate
   * store.
   */
  public void refreshNow(LocalRefresher repository, Collection collection) {
    (new ProjectRefreshTask(repository, collection, false, this.contextProvider, (Action) null, RepositoryInProgressHandler.DUMMY, this.pipeline.getPreferencesOpener(), this.gitStore, (CertificateStore) null)).perform(() -> { });
  }

  /**
   * action picks the in-progress handler: true gives a RefreshPostponer for this repository and
   * collection, false gives the dummy handler. postpone decides whether the certificate store is
   * passed to the task.
   */
  public void refreshRepository(LocalRefresher repository, Collection collection, boolean index, boolean postpone, boolean action,
      @Nullable Action onDone) {
    RepositoryInProgressHandler handler;
    if (action) {
      handler = new RefreshPostponer(this, repository, collection);
    } else {
      handler = RepositoryInProgressHandler.DUMMY;
    }

    this.enqueue(new ProjectRefreshTask(repository, collection, index, this.contextProvider, onDone, handler, this.pipeline.getPreferencesOpener(), this.gitStore, postpone ? this.tracker : null));
  }

  @Override
  public void refreshNow(RepositoryModel repository, Collection collection) {
    // Casts to LocalRefresher, so any other RepositoryModel fails with ClassCastException.
    this.refreshNow((LocalRefresher) repository, collection);
  }

  @Override
  public void scheduleRefresh(RepositoryModel repository, Collection collection) {
    this.scheduleRefresh((LocalRefresher) repository, collection);
  }
}
