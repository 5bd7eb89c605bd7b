/*
 * Runs periodic background polls and fetches of Git remotes for the repositories of a
 * RepositoryManager. start builds an instance, whose constructor starts a repeating PollTimer that
 * calls runBackgroundPoll through the pollingQueue executor, and then runs one pass directly. Each
 * pass takes the FetchSemaphore and sorts repositories into poll and fetch candidates from their
 * remote state and the settings. It polls them in pollRepositories, keeps only fetch candidates
 * whose poll reported changes, and fetches those in fetchRepositories. The stopped flag is guarded
 * by the instance monitor and set by a JobExecutor listener; it makes the next scan treat every
 * last poll and fetch as time 0.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class BackgroundFetcher2 {

  private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.repository.backgroundFetch");

  /**
   * With the default of 30 seconds this is 30 * 1000 = 30000 ms; it is computed once at class
   * initialization.
   */
  private static final int initialDelayMillis = new BackgroundFetchInitialDelay().getValue() * 1000;
  /**
   * With the default of 5 * 60 seconds this is 300000 ms between two polls of one repository.
   */
  private static final int pollDelayMillis = new BackgroundPollDelay().getValue() * 1000;

  private final RepositoryManager repositories;
  private final RepositoryStateManager repositoryManager;
  private final ClientFactory clientFactory;
  private final FetchSemaphore semaphore;
  private final ClientEnvironmentFactory clientEnvironmentFactory;
  private final RepositoryHistoryStore fetchOptions;
  private final BackgroundSettings settings;
  /**
   * Fetches wait until startTime + initialDelayMillis has passed.
   */
  private final long startTime;
  /**
   * Shared by the poll and fetch loops: isBlocked ends either loop, and its cancellation is passed
   * to every details update.
   */
  private final FetchActivity fetchInProgress;
  private boolean stopped;

  public static void start(
      @NotNull RepositoryManager repositories,
      @NotNull RepositoryStateManager repositoryManager,
      @NotNull BackgroundSettings settings,
      @NotNull JobExecutor jobExecutor,
      @NotNull ClientFactory clientFactory,
      @NotNull FetchSemaphore semaphore,
      @NotNull ClientEnvironmentFactory clientEnvironmentFactory,
      @NotNull RepositoryHistoryStore fetchOptions,
      @NotNull ProcessSettings pollingQueue
  ) {
    // Construction already starts the timer and registers the stop listener; the direct call runs
    // the first pass on the caller's thread instead of waiting for a tick.
    final BackgroundFetcher2 fetcher = new BackgroundFetcher2(repositories, repositoryManager, clientFactory,
        semaphore, clientEnvironmentFactory, fetchOptions, settings, jobExecutor, pollingQueue);

    fetcher.runBackgroundPoll();
  }

  private BackgroundFetcher2(
      @NotNull RepositoryManager repositories,
      @NotNull RepositoryStateManager repositoryManager,
      @NotNull ClientFactory clientFactory,
      @NotNull FetchSemaphore semaphore,
      @NotNull ClientEnvironmentFactory clientEnvironmentFactory,
      @NotNull RepositoryHistoryStore fetchOptions,
      @NotNull BackgroundSettings settings,
      @NotNull JobExecutor jobExecutor,
      @NotNull ProcessSettings pollingQueue
  ) {
    this.repositories = repositories;
    this.repositoryManager = repositoryManager;
    this.clientFactory = clientFactory;
    this.semaphore = semaphore;
    this.clientEnvironmentFactory = clientEnvironmentFactory;
    this.fetchOptions = fetchOptions;
    this.settings = settings;

    fetchInProgress = new FetchActivity();

    new PollTimer(this, 10000, true, pollingQueue).start();

    startTime = System.currentTimeMillis();

    // The listener only raises the flag; runBackgroundPoll reads it during its scan and clears it
    // afterwards.
    jobExecutor.addListener(() -> {
      synchronized (this) {
        stopped = true;
      }
    });
  }

  final void runBackgroundPoll() {
    // Read once for the scan; the poll and fetch loops read the settings again before each
    // repository.
    boolean enabled = settings.isEnabled();
    boolean performFetch = settings.isFetchEnabled();

    if (!enabled) {
      LOG.debug("disabled");
      return;
    }

    { // check whether the semaphore blocks the current execution
      // A non-null result is the refusal reason; returning before the try block means release is
      // only reached after a successful acquire.
      String error = semaphore.tryAcquire();
      if (error != null) {
        LOG.debug("semaphore: " + error);
        return;
      }
    }

    try {
      long now = System.currentTimeMillis();

      // check all repositories and put into pool

      List pollFiles = new ArrayList();
      List fetchFiles = new ArrayList();

      // Only repositories in this recent set are ever fetched; one outside it is polled only when
      // hidden.
      Set history = RepositoryHistory.getRecent(repositories, fetchOptions);

      // RepositoryComparator order also fixes the order of the poll and fetch lists.
      for (Repository2 repository : (List<Repository2>) ListUtil.sorted(repositories.getRepositories(), RepositoryComparator.INSTANCE)) {
        if (!repository.isGit()) {
          continue;
        }

        boolean historied = history.contains(repository);

        RemoteState remoteAgeProperty = Assertions.notNull(repositoryManager.getRemoteState(repository.getFile(), true));

        long lastPoll;
        long lastFetch;
        synchronized (this) {
          // While stopped, both read as 0, so for example 0 + 300000 < now holds and every
          // historied or hidden repository is polled in this pass.
          lastPoll = stopped ? 0 : remoteAgeProperty.getLastPoll();
          lastFetch = stopped ? 0 : remoteAgeProperty.getLastFetch();
        }

        if (LOG.isDebugEnabled()) {
          LOG.debug("Repository: " + (historied ? "*" : " ") + repository);
          LOG.debug("Last remote poll: " + new Date(lastPoll));
          LOG.debug("Last remote fetch: " + new Date(lastFetch));
        }

        // A fetch needs all of: historied, not hidden, fetch enabled, initial delay passed, and
        // the fetch interval elapsed. The interval is the minute setting times 60, passed through
        // FetchDelayConfig.resolve and times 1000L; with a resolved 600 s and lastFetch t,
        // fetching resumes once now > t + 600000.
        if (!historied ||
            repository.isHidden() ||
            !performFetch ||
            startTime + initialDelayMillis > now ||
            lastFetch + new FetchDelayConfig().resolve(settings.getFetchIntervalMinutes() * 60) * 1000L >= now) {
          // Not chosen for fetching: hidden or historied repositories are polled when due, all
          // others are skipped.
          if (repository.isHidden() || historied) {
            // poll once the poll delay has elapsed
            if (lastPoll + pollDelayMillis < now) {
              pollFiles.add(repository.getFile());
            }
          }
          continue;
        }

        // fetch only historied repositories after the fetch delay elapsed

        pollFiles.add(repository.getFile());
        // Fetch candidates are polled first as well; that poll decides whether the fetch really
        // runs.
        fetchFiles.add(repository.getFile());
      }

      synchronized (this) {
        // Cleared after the full scan, so the zero timestamps apply to this one scan unless the
        // listener fires again.
        this.stopped = false;
      }

      Set totalFetchFiles = new HashSet();

      if (pollFiles.size() > 0) {
        LOG.info("Running background poll: " + pollFiles);
        // False means the poll loop stopped early; the pass ends without fetching and the finally
        // below still releases the semaphore.
        if (!pollRepositories(pollFiles, totalFetchFiles)) {
          return;
        }
      }

      // drop fetch candidates for which the poll did not report changes
      for (Iterator iterator = fetchFiles.iterator(); iterator.hasNext(); ) {
        File fetchFile = (File) iterator.next();
        // No changes reported, or the poll update threw ApiException3: the candidate is marked
        // fetched without fetching and dropped.
        if (!totalFetchFiles.contains(fetchFile)) {
          repositoryManager.notifyFetched(fetchFile);
          iterator.remove();
        }
      }

      if (fetchFiles.size() > 0) {
        LOG.info("Running background fetch: " + fetchFiles);
        fetchRepositories(fetchFiles);
      }
    }
    finally {
      semaphore.release();
    }
  }

  /**
   * Polls each file in order and adds to totalFetchFiles those whose remote state reports changes
   * afterwards. Returns false as soon as the semaphore is interrupted, background work is disabled
   * or fetchInProgress is blocked, leaving the remaining files unpolled.
   */
  private boolean pollRepositories(Collection pollFiles, Set totalFetchFiles) {
    for (final Iterator iterator = pollFiles.iterator(); iterator.hasNext(); ) {
      File file = (File) iterator.next();
      if (semaphore.isInterrupted()) {
        return false;
      }
      boolean enabled = settings.isEnabled();
      if (!enabled) {
        return false;
      }
      if (fetchInProgress.isBlocked()) {
        return false;
      }
      // Active and running flags cover this one file only; the outer finally resets both even when
      // something other than ApiException3 escapes.
      repositoryManager.setBackgroundActive(file, true);
      fetchInProgress.setRunning(true);
      try {
        try {
          ClientGlobals clientGlobals = clientEnvironmentFactory.createClientEnvironmentGlobals();
          BackgroundClientContext context = BackgroundClientContext.create(clientFactory, clientGlobals);
          // Both update overloads run with the same context and cancellation, and the remote state
          // is read only after both.
          RepositoryDetailsUpdater.update(file, context, repositoryManager, fetchInProgress.getCancellation());
          RepositoryDetailsUpdater.update(file, context, clientGlobals, repositoryManager, fetchInProgress.getCancellation());
          RemoteState remoteAgeProperty = Assertions.notNull(repositoryManager.getRemoteState(file, false));
          if (remoteAgeProperty.hasChanges()) {
            totalFetchFiles.add(file);
          }
        } catch (ApiException3 e) {
          // The file is then not added to totalFetchFiles and the loop goes on with the next one.
          LOG.warn(e.getMessage(), e);
        }
        finally {
          // notifyPolled runs whether the update succeeded or not.
          repositoryManager.notifyPolled(file);
        }
      }
      finally {
        fetchInProgress.setRunning(false);
        repositoryManager.setBackgroundActive(file, false);
      }
    }
    return true;
  }

  /**
   * Fetches each file in order with the same stop checks as polling plus the fetch setting; any
   * stop returns at once and leaves the rest unfetched.
   */
  private void fetchRepositories(Collection fetchFiles) {
    for (final Iterator iterator = fetchFiles.iterator(); iterator.hasNext(); ) {
      File file = (File) iterator.next();
      if (semaphore.isInterrupted()) {
        return;
      }
      boolean enabled = settings.isEnabled();
      boolean performFetch = settings.isFetchEnabled();
      if (!enabled || !performFetch) {
        return;
      }
      if (fetchInProgress.isBlocked()) {
        return;
      }
      repositoryManager.setBackgroundActive(file, true);
      try {
        ClientGlobals clientGlobals = clientEnvironmentFactory.createClientEnvironmentGlobals();
        BackgroundClientContext context = BackgroundClientContext.create(clientFactory, clientGlobals);
        BackgroundFetcher.fetchRepository(
            new PathPart(file),
            true,
            true,
            context,
            repositoryManager,
            FetchMode.BACKGROUND);

        try {
          // collect new repository details after the fetch
          try (ClientSession session = clientFactory.openSession(new PathPart(file))) {
            RepositoryDetailsUpdater.update(file, BackgroundClientContext.create(session), repositoryManager,
                fetchInProgress.getCancellation());
          }
        }
        finally {
          // Runs even if the details update fails, but not when fetchRepository itself throws.
          repositoryManager.notifyFetched(file);
        }
      } catch (ApiException3 e) {
        // A failure of the fetch or the update is logged and the loop continues with the next
        // file.
        LOG.error("Failed to update repository tracking state for " + file + ": " + e.getMessage());
      }
      finally {
        repositoryManager.setBackgroundActive(file, false);
      }
    }
  }

}
