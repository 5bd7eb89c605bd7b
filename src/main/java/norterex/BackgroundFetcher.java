/*
 * Periodically fetches the remotes of each visible Git repository in the background. run always
 * reschedules itself. When the condition reports active and idle, and at least FETCH_DELAY_MS has
 * passed since the last submission, it collects repository paths and submits one FetchTask, which
 * calls fetchRepository for each path. fetchRepository opens a session and fetches every remote
 * whose per-remote flag is enabled, then refreshes tracking and fetches transports. It can also
 * report repository state and recurse into sub-repositories when recursive fetch is configured.
 * isEnabled and setEnabled read and write that flag.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

import org.eclipse.jgit.lib.ConfigConstants;
import norterex.ConfigIllegalValueException;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;

public final class BackgroundFetcher implements Runnable {

  /**
   * Read once at class load: the configured delay in seconds times 1000, so the default 1800 gives
   * 1,800,000 ms.
   */
  public static final int FETCH_DELAY_MS = new FetchDelayConfig().getValue() * 1000;
  private final FetchCondition condition;
  private final TaskExecutor executor;
  private final RepositoryManager repositories;
  private final Scheduler scheduler;
  /**
   * Time of the last submitted fetch in ms. It starts at zero, so the first qualifying run fetches
   * at once, and it advances only when a task is actually submitted.
   */
  private long lastFetchTime;

  public static boolean isEnabled(NamedRemote remote, StoredConfig config) {
    try {
      // An absent flag defaults to true; a value that cannot be parsed as a boolean is logged and
      // also treated as enabled.
      return config.getBoolean(ConfigConstants.CONFIG_REMOTE_SECTION, remote.getName(), "norterexBackgroundFetch", true);
    } catch (ConfigIllegalValueException e) {log.warn(e.getMessage());
      return true;
    }

  }

  @SneakyThrows
  public static void setEnabled(NamedRemote remote, StoredConfig config, boolean override) {
    // Passing true removes the key so the enabled default applies again; passing false writes
    // false explicitly.
    if (override) {
      config.unset(ConfigConstants.CONFIG_REMOTE_SECTION, remote.getName(), "norterexBackgroundFetch");
    } else {
      config.setBoolean(ConfigConstants.CONFIG_REMOTE_SECTION, remote.getName(), "norterexBackgroundFetch", override);
    }

    // The change is saved immediately; a save failure is wrapped in ApiException3.
    try {
      config.save();
    } catch (IOException e) {
      throw new ApiException3(e);
    }

  }

  public static void fetchRepository(@NotNull ProjectEntry2 repo, boolean monitor, boolean generator, @NotNull SessionSource contexts, @NotNull ProgressMonitor callback, @NotNull FetchMode synchronizer) throws ApiException3 {
    // Mode 2 is requested when generator is set, otherwise 0; the same choice is repeated when the
    // session is reopened below and passed on to sub-repository fetches.
    ClientSession session = contexts.open(repo, generator ? 2 : 0);
    try {

      final RepoContext2 context = session.getContext();
      // An invalid session or a repository whose info matches the SVN type ends the call with
      // nothing fetched; the finally block still releases the session.
      if (!session.isValid()) {
        return;
      }

      try {
        if (session.getInfo().matches(SvnRepository.TYPE)) {
          return;
        }
      } catch (CherryPickParseException e) {
        throw new ApiException3(e);
      }

      final StoredConfig repoConfig = context.getConfig();
      final RefCatalog catalog = RefCatalog.load(context, session.getRefState());
      for (final RemoteConfig remoteConfig : (List<RemoteConfig>)catalog.getRemotes()) {
        // When another owner holds the repository lock, the session is closed and a fresh one
        // opened before this remote is handled; the reopened session is the one released at the
        // end.
        String owner = RepositoryLocks.getLockOwner(context);
        if (owner != null) {
          log.info("Background fetch paused by " + owner);
          session.close();
          session = contexts.open(repo, generator ? 2 : 0);
        }

        if (!isEnabled(remoteConfig, repoConfig)) {
          continue;
        }

        try {
          session.getFetcher().fetch(remoteConfig, null, false, false, false, 0, synchronizer, ProgressListener.NONE);
        } catch (ApiException3 e) {  // an unreachable remote leaves the others fetched, as git fetch --all
          log.warn("Background fetch of " + remoteConfig.getName() + " failed: " + e.getMessage());
          continue;
        }

        // Tracking is refreshed only when the status lists this remote's name, so a remote without
        // tracking is fetched but not updated.
        final RemoteTracking tracking = new RemoteTracking(session);
        final TrackingStatus status = tracking.getStatus();
        if (status != null) {
          if (status.getRemoteNames().contains(new BranchConfig(remoteConfig.getName()))) {
            RemoteTracking.update(remoteConfig, session, synchronizer);
          }
        }
      }

      for (final TransportInfo info : (List<TransportInfo>)catalog.getTransports()) {
        TransportClient transport = session.getTransport();
        // A transport that reports a pending operation is skipped for this round.
        if (transport.getPending() != null) {
          continue;
        }
        transport.fetch(info, synchronizer, ProgressListener.NONE, CancellationToken.NEVER);
      }

      final File file = repo.getDirectory();
      // Recursive calls pass monitor=false, so state is reported only for the repository the fetch
      // started from.
      if (monitor) {
        RepositoryDetailsUpdater.reportRepositoryState(file, SessionSource.of(session), callback, CancellationToken.NEVER);
        RepositoryDetailsUpdater.reportClean(file, callback);
      }

      // recursively fetch sub repositories
      if (RepositoryOptions.load(file, context.getGitDirectory()).isSet(RepositoryOptions.RECURSIVE_FETCH)) {
        // Candidates are configured modules that are both enabled and initialized, plus the nested
        // modules found in the current refs; each is resolved against repo and fetched with the
        // same session source, generator flag and mode.
        final ModuleConfig set = ModuleConfig.load(context);
        final List list = new ArrayList();
        for (final SubModuleEntry config : ModuleScanner.scan(set, null).getModules()) {
          if (config.isEnabled() && config.isInitialized()) {
            list.add(config);
          }
        }
        list.addAll(NestedModules.collect(set, false, session.getRefState()).getModules());

        for (final SubModule module : (List<SubModule>)list) {
          fetchRepository(PathPart.resolve(repo, module.getPath()), false, generator, contexts, callback, synchronizer);
        }
      }

    } finally {
      contexts.release(session);
    }

  }

  public static void install(@NotNull RepositoryManager repositories, @NotNull ProgressMonitor progress, @NotNull TaskExecutor executor, @NotNull FetchCondition conditions, @NotNull Scheduler scheduler) {
    scheduler.schedule(new BackgroundFetcher(repositories, progress, executor, conditions, scheduler));
  }

  private BackgroundFetcher(@NotNull RepositoryManager repositories, @NotNull ProgressMonitor progress, @NotNull TaskExecutor executor, @NotNull FetchCondition conditions, @NotNull Scheduler scheduler) {
    condition = conditions;
    this.executor = executor;
    this.repositories = repositories;
    this.progress = progress;
    this.scheduler = scheduler;
  }

  @Override
  public void run() {
    try {
      // The finally block reschedules in every case, including these early returns and any
      // exception.
      final boolean active = condition.isActive();
      final boolean idle = condition.isIdle();
      if (!active || !idle) {
        return;
      }

      final long now = System.currentTimeMillis();
      // Example: with the default delay and a last fetch at time t, the next submission is allowed
      // once now reaches t + 1,800,000 ms.
      boolean fetch = lastFetchTime + FETCH_DELAY_MS <= now;
      if (!fetch) {
        return;
      }

      final Set set = new HashSet();

      final Set repos = repositories.getRepositories();
      for (final Repository2 repository : (Set<Repository2>)repos) {
        // Non-Git and hidden repositories are excluded; paths go into a set, so duplicates
        // collapse.
        if (!repository.isGit() || repository.isHidden()) {
          continue;
        }
        set.add(new PathPart(repository.getFile()));
      }
      // With nothing to fetch, lastFetchTime stays unchanged, so the next run can try again
      // without waiting for the delay.
      if (set.isEmpty()) {
        return;
      }

      lastFetchTime = now;
      executor.submit(new FetchTask(this, set), new Operation("Fetch (background)").setDescription((String)null).setCategory(TaskCategories.getDefault()));
    } finally {
      scheduler.schedule(this);
    }
  }

  private static final NamedLogger log = LoggerFactory.getLogger("norterex.repository.backgroundFetch");

  /**
   * Package-private so FetchTask can pass it to fetchRepository as the progress callback.
   */
  final ProgressMonitor progress;
}
