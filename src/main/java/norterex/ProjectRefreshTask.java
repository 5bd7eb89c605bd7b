/*
 * Refreshes queued paths of one LocalRefresher model. perform maps the paths to refresh targets
 * and the working trees they touch. If RepoContext2 reports one of those trees in progress, the
 * in-progress handler decides whether to go on; perform then refreshes the targets, or the whole
 * model when no paths were queued. The task is passed to the refresher as its ProgressMonitor:
 * cancel and isCancelled share the volatile flag, and reportState and reportRefreshed only write
 * debug traces. merge folds two tasks for the same refresher into one, and a refresh error is
 * rethrown as ApiException3, also shown in a dialog when a progressHost exists.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ProjectRefreshTask extends PathRefreshTask implements ProgressMonitor {

  /**
   * Relative to a working tree root; isSvnModulesFile matches only this exact relative path.
   */
  private static final RepoPath modulesPath = RepoPath.of(".gitsvnextmodules");
  /**
   * Anything below this path inside an administration directory is ignored by
   * collectRefreshTargets.
   */
  private static final RepoPath svnAdminPath = RepoPath.of("svn/.svngit");

  private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.refresh.thread");

  private final LocalRefresher repository;
  private final RefreshOptions2 listener;
  private final Action finishRunnable;
  private final PreferencesOpener actions;
  private final RefreshOptions refreshSettings;
  private final CertificateStore progressHost;
  private final RepositoryInProgressHandler inProgressCheck;
  /**
   * Written under the monitor in cancel but read without it; volatile makes the write visible to
   * isCancelled.
   */
  private volatile boolean cancelled;

  public ProjectRefreshTask(
      @NotNull LocalRefresher repository,
      @NotNull Collection paths,
      boolean isSingleTask,
      @NotNull RefreshOptions2 listener,
      @Nullable Action finishRunnable,
      @NotNull RepositoryInProgressHandler inProgressCheck,
      @NotNull PreferencesOpener actions,
      @NotNull RefreshOptions refreshSettings,
      @Nullable CertificateStore progressHost
  ) {
    super(repository, paths, isSingleTask);

    this.repository = repository;
    this.listener = listener;
    this.finishRunnable = finishRunnable;
    this.inProgressCheck = inProgressCheck;
    this.actions = actions;
    this.refreshSettings = refreshSettings;
    this.progressHost = progressHost;
  }

  @Override
  public boolean isCancelled() {
    return cancelled;
  }

  @Override
  public String toString() {
    // For example "/work/repo (3)" for three queued paths.
    return repository.getRootDirectory().getAbsolutePath() + " (" + getPaths().size() + ")";
  }

  @Override
  public void perform(@NotNull Runnable startRunnable) throws ApiException3 {
    Collection paths = getPaths();
    if (LOG.isDebugEnabled()) LOG.debug("Processing task " + repository + ": " + paths);

    File workingTree = repository.getRootDirectory();
    DebugLog.log("SgProjectRefreshTask.perform of " + paths.size() + " paths for " + workingTree);
    try {
      if (!paths.isEmpty()) {
        // First part: the paths to refresh; second: every working tree root the paths touched,
        // checked just below.
        BlockResult result = collectRefreshTargets(this.repository, paths);
        Set localPaths = (Set) result.getFirst();
        Set admins = (Set) result.getSecond();

        boolean startRefresh = true;
        for (final Iterator iterator = admins.iterator(); iterator.hasNext(); ) {
          File admin = (File) iterator.next();
          // An in-progress tree stops the refresh unless the handler returns true; the loop breaks
          // at the first refusal, so later trees are never offered to the handler.
          startRefresh &= !RepoContext2.isRepositoryInProgress(admin, false, repository.getFs())
              || inProgressCheck.handleRepositoryInProgress(admin);
          if (!startRefresh) {
            break;
          }
        }

        // When refused nothing is refreshed, yet finishRunnable below still runs.
        if (startRefresh) {
          if (!localPaths.isEmpty()) {
            if (LOG.isDebugEnabled()) {
              LOG.debug(" ... performing start-runnable.");
            }
            // startRunnable runs only when there is something to refresh, right before the
            // refresh.
            startRunnable.run();

            if (LOG.isDebugEnabled()) {
              LOG.debug(" ... starting local refresh.");
            }
            this.repository.refresh(localPaths, refreshSettings, this, listener);
          } else {
            if (LOG.isDebugEnabled()) {
              LOG.debug(" ... expanded paths are empty.");
            }

            DebugLog.log(" ... empty");
          }
        }
      } else {
        if (LOG.isDebugEnabled()) {
          LOG.debug(" ... empty ");
        }
        // No queued paths: the whole model is refreshed, checked against its root only.
        boolean ready = !RepoContext2.isRepositoryInProgress(workingTree, false, repository.getFs())
            || inProgressCheck.handleRepositoryInProgress(workingTree);
        if (ready) {
          try {
            repository.refreshAll(listener);
          } catch (ApiException3 e) {
            // Wrapping sends this failure into the WrappedApiException handler below, which shows
            // the dialog and rethrows it as ApiException3.
            throw new WrappedApiException(e);
          }
        }
      }

      // Reached after either branch, including a refused refresh or paths that expanded to
      // nothing.
      if (finishRunnable != null) {
        if (LOG.isDebugEnabled()) {
          LOG.debug(" ... performing finish-runnable.");
        }
        finishRunnable.run();
      }
    } catch (ModelException e) {
      // intentionally ignored
    } catch (WrappedApiException e) {
      // The original cause; when it is an ApiException3 its first file is carried into the new
      // exception.
      Throwable t = e.getCause();

      String firstFile = null;
      if (t instanceof ApiException3) {
        firstFile = ((ApiException3) t).getFirstFile();
      }
      final ApiException3 e2 = new ApiException3(e, firstFile);

      if (progressHost != null) {
        // The dialog is scheduled asynchronously and the exception is thrown at once without
        // waiting; when it closes, an executable error also opens the EXECUTABLE preferences page.
        Resolver.asyncExec(
            new Runnable() {
              @Override
              public void run() {
                ErrorDialogListener.show(e2, "Refreshing", false, progressHost).whenClosed((DialogCallback) result -> {
                  if (ErrorFactory.isExecutableError(t)) {
                    actions.show(PreferencesPage.EXECUTABLE, progressHost);
                  }
                });
              }
            });
      }
      throw e2;
    }
  }

  // what the local refresh learned about the repository, traced for debugging
  @Override
  public void reportState(@NotNull File repository, @NotNull org.eclipse.jgit.lib.RepositoryState state, boolean modified) {
    if (LOG.isDebugEnabled()) {
      LOG.debug(" ... state of " + repository + ": " + state + (modified ? " (modified)" : ""));
    }
  }

  @Override
  public void reportRefreshed(@NotNull File repository) {
    if (LOG.isDebugEnabled()) {
      LOG.debug(" ... refreshed " + repository);
    }
  }

  @Override
  public void cancel() {
    synchronized (this) {
      cancelled = true;
    }
  }

  /**
   * Builds a new task over both path lists, concatenated with duplicates kept, for the same
   * refresher; other is read through a cast, so it must be a ProjectRefreshTask. This task's
   * listener, settings, progress host and single-task flag are kept, the other's dropped.
   */
  @Override
  public PathRefreshTask merge(PathRefreshTask other) {
    Assertions.check(other.getRefresher() == repository);

    final Collection paths = new ArrayList();
    paths.addAll(getPaths());
    paths.addAll(other.getPaths());

    // Both handlers are always asked; the merged refresh proceeds on a busy tree if either returns
    // true.
    final RepositoryInProgressHandler workingTreeBusy = new RepositoryInProgressHandler() {
      public boolean handleRepositoryInProgress(File workingTree) {
        boolean busy1 = inProgressCheck.handleRepositoryInProgress(workingTree);
        boolean busy2 = ((ProjectRefreshTask) other).inProgressCheck.handleRepositoryInProgress(workingTree);
        return busy1 || busy2;
      }
    };

    final Action otherFinish = ((ProjectRefreshTask) other).finishRunnable;
    return new ProjectRefreshTask(repository, paths, isSingleTask(),
        listener, finishRunnable == null ? otherFinish : otherFinish == null ? finishRunnable : () -> {
          finishRunnable.run();
          otherFinish.run();
        }, workingTreeBusy, actions, refreshSettings, progressHost);
  }

  /**
   * Paths inside an administration directory become a refresh of their working tree when
   * AdminPathClassifier finds them relevant, and are otherwise dropped; all other paths are kept,
   * the svn modules file widened to the model root and a .gitignore to its directory. Returns the
   * built targets and the working trees to check for an in-progress state.
   */
  private static BlockResult collectRefreshTargets(
      LocalRefresher repository,
      Collection paths
  ) {
    PathCollector collectedPaths = new PathCollector();
    WorkingTreeResolver resolver = new WorkingTreeResolver(repository);
    Set admins = new HashSet();

    for (final Iterator iterator = paths.iterator(); iterator.hasNext(); ) {
      PathEntry rp = (PathEntry) iterator.next();
      if (LOG.isDebugEnabled()) {
        LOG.debug("Checking path " + rp);
      }

      RepoPath path = rp.getPath();

      // if given path points to the administration directory or below of it, assign to working tree

      String p = path.getName();
      // Matches a path named like the administration directory or lying anywhere below one.
      if (p.equals(RepoContext2.GIT_DIR.getName()) || path.getPath().contains("/" + RepoContext2.GIT_DIR.getName() + "/")) {
        File workingTree = resolver.getWorkingTreeRoot(path);
        if (workingTree == null) {
          // No working tree found: the path is refreshed as given.
          collectedPaths.addEntry(rp);
          continue;
        }

        // store working tree

        admins.add(workingTree);

        // check if given path is located within repository hierarchy

        RepoPath workingTreePath;
        try {
          workingTreePath = PathUtil.getRelativePathCanonical(repository.getRootDirectory(), workingTree);
        } catch (IOException e) {
          LOG.warn(e.getMessage(), e);
          collectedPaths.addEntry(rp);
          continue;
        }

        // Working tree outside the model: the path is dropped with a warning.
        if (workingTreePath == null) {
          LOG.warn("Working tree " + workingTree + " not located in model " + repository.getRootDirectory());
          continue;
        }

        // query administration path within working tree

        File admin = RepoContext2.getAdminDirectory(workingTree);
        if (admin == null) {
          collectedPaths.addEntry(rp);
          continue;
        }

        RepoPath adminPath = PathUtil.getRelativePath(repository.getRootDirectory(), admin);
        if (adminPath == null) {
          LOG.warn("Admin directory " + admin + " not located in " + workingTree);
          // Admin directory outside the model: the whole working tree is refreshed instead.
          collectedPaths.add(workingTreePath, FileAccess.WORKING_TREE);
          continue;
        }

        // assign to administration directory if below administration directory

        RepoPath restPath = path.relativeTo(adminPath);
        // Not below the admin directory: the path is dropped, silently when it names the tree's
        // administration entry itself.
        if (restPath == null) {
          restPath = path.relativeTo(workingTreePath);
          if (restPath != null && restPath.equals(RepoContext2.GIT_DIR)) {
            // refreshing working tree, ignore
          } else {
            LOG.warn("Admin path " + path + " not located below " + adminPath);
          }
          continue;
        }

        if (svnAdminPath.contains(restPath)) {
          // ignore
          continue;
        }

        // Classification must be defined; only working-tree or state relevant files trigger a
        // refresh of the working tree.
        AdminPathKind mode = AdminPathClassifier.classify(restPath, rp.getAccess());
        Assertions.check(!mode.isUndefined());
        if (mode.isWorkingTreeRelevant() || mode.isStateRelevant()) {
          collectedPaths.add(workingTreePath, FileAccess.WORKING_TREE);
        }
        continue;
      }

      // For example a/b/.gitignore becomes a refresh of directory a/b.
      if (isSvnModulesFile(path, repository, resolver)) {
        collectedPaths.add(RepoPath.ROOT, FileAccess.DIRECTORY);
      } else {
        if (path.getName().equals(".gitignore")) {
          collectedPaths.add(path.getParent(), FileAccess.DIRECTORY);
        } else {
          collectedPaths.add(path, rp.getAccess());
        }
      }
      // Added for every non-admin path, so the model root is checked for an in-progress state too.
      admins.add(repository.getRootDirectory());
    }

    return new BlockResult(collectedPaths.build(), admins);
  }

  /**
   * True only for a .gitsvnextmodules file directly at the top of a working tree inside the model:
   * with a tree at lib, lib/.gitsvnextmodules qualifies but lib/x/.gitsvnextmodules does not.
   */
  private static boolean isSvnModulesFile(RepoPath path, LocalRefresher refresher, WorkingTreeResolver resolver) {
    if (!path.getName().equals(".gitsvnextmodules")) {
      return false;
    }

    File workingTree = resolver.getWorkingTreeRoot(path);
    if (workingTree == null) {
      return false;
    }

    RepoPath adminPath = PathUtil.getRelativePath(refresher.getRootDirectory(), workingTree);
    if (adminPath == null) {
      return false;
    }

    RepoPath restPath = path.relativeTo(adminPath);
    return restPath != null && restPath.equals(modulesPath);
  }

}
