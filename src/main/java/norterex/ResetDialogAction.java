/*
 * Resets a Git working tree, either to HEAD or to a given commit, after asking which reset mode to
 * use. Both startReset overloads and performFor begin with a mode dialog. The three-argument
 * startReset and performFor then call reset, which runs ResetAction.reset through JGit as a
 * background task. The five-argument startReset instead builds a ResetStartCallback that schedules
 * a ResetTaskBase. A hard reset needs a second confirmation on every path; resetOptions and
 * callback are package-visible because ResetFinishCallback reads them.
 */
package norterex;

import java.io.File;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Resets a repository with a choice of mode: from the log to a commit (startReset), from the files view to HEAD.
public final class ResetDialogAction extends SelectionAction {

  private final LogChooserContext dataSource;
  final ViewContext resetOptions;
  final OperationSet callback;
  /**
   * Holds the TaskRunner passed as callback, which performFor hands to reset as the runner; the
   * OperationSet passed as repoContext is kept in callback.
   */
  private final TaskRunner repoContext;

  /**
   * Resets to the commit's full id name; the dialog window comes from the source's context, and
   * the task runs on the source's runner.
   */
  public static void startReset(ProjectEntry2 repo, GitObjectId commitId, CommandSource callback) {
    CertificateStore credentials = windowOf(callback.getContext());
    reset(repo.getDirectory(), commitId.getName(), "Reset the current branch to commit " + shortName(commitId.getName()) + ".",
        callback.getRunner(), credentials);
  }

  // From the Branches and Outgoing views: resets the repository to the selected branch or commit with the mode asked for
  // (ResetStartCallback); the reset is listed in the operations while it runs.
  public static void startReset(@NotNull RepoModel repo, @NotNull GitObjectId commitId, ViewContext options, @NotNull OperationSet callback,
                                @NotNull ActionHost context) {
    // A null mode means the dialog was cancelled or a hard reset was not confirmed, and then
    // nothing is scheduled.
    ResetMode mode = chooseCommitMode(repo.getDirectory(), commitId.getName(), context.getCredentials());
    if (mode != null) {
      // The lambda serves as the ResetWorker whose getSelectedMode returns the mode chosen above;
      // the task that ResetStartCallback builds does not fetch.
      new ResetStartCallback(() -> mode, repo, commitId, options, callback, context.getCredentials(), context).run();
    }
  }

  public ResetDialogAction(CommitSelectionModel selection, LogChooserContext dataSource, ViewContext options, CommandSource helper, @NotNull OperationSet repoContext, TaskRunner callback) {
    super(selection, helper);
    if(repoContext == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
    } else {
      this.dataSource = dataSource;
      this.resetOptions = options;
      this.callback = repoContext;
      this.repoContext = callback;
      this.init();
    }
  }

  protected boolean isEnabledFor(@NotNull CommitSelectionModel aCommitSelectionModel) {
    if(aCommitSelectionModel == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      return aCommitSelectionModel.getSingleSelection() != null;
    }
  }

  // From the files view: resets the selected repository to HEAD (mixed: unstages all, hard: discards all changes).
  protected void performFor(@NotNull CommitSelectionModel aCommitSelectionModel) {
    if(aCommitSelectionModel == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      RepoModel repo = Assertions.notNull(aCommitSelectionModel.getSingleSelection());
      CertificateStore credentials = windowOf(this.owner.getContext());
      if(!this.canExecute(repo, "Reset", credentials)) {
        return;
      }

      // Passing Constants.HEAD makes reset offer only Mixed and Hard, through chooseMode.
      reset(repo.getModel().getDirectory(), Constants.HEAD, "Reset the Index (and optionally the working tree) to HEAD.",
          this.repoContext, credentials);
    }
  }

  @NotNull
  static Operation newProgressMonitor() {
    Operation monitor = new Operation("Resetting");
    if(monitor == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    } else {
      return monitor;
    }
  }

  // Asks for the mode (Mixed keeps the working tree files, Hard discards all changes) and runs the reset in the background.
  private static void reset(@NotNull File workTree, @NotNull String target, @NotNull String message, @NotNull TaskStarter runner,
                            @NotNull CertificateStore window) {
    // The target, compared as a string, picks the dialog: HEAD gets the two-choice dialog, and any
    // other name gets the commit-mode dialog.
    ResetMode mode = Constants.HEAD.equals(target) ? chooseMode(workTree, message, window) : chooseCommitMode(workTree, target, window);
    if (mode == null) {
      return;
    }
    Operation operation = newProgressMonitor();
    // Runs on the runner. Git is opened for the working tree with try-with-resources, so it is
    // closed after the reset. Any exception becomes an asynchronous warning carrying its message,
    // shown as "null" when the exception has none, instead of escaping.
    runner.runTask(operation.getTitle(), "Resetting " + workTree.getName() + " to " + shortName(target), (progress, token) -> {
      try (Git git = RepoContext2.openGit(workTree)) {
        ResetAction.reset(git, mode.toResetType(), target);
      } catch (Exception e) {
        Dialogs.showAsyncWarning("Reset", "The reset failed.", String.valueOf(e.getMessage()), false, window);
      }
      return null;
    });
  }

  // the mode asked for (Mixed, or Hard once confirmed); null when cancelled
  @Nullable
  private static ResetMode chooseMode(@NotNull File workTree, @NotNull String message, @NotNull CertificateStore window) {
    int choice = Dialogs.showChoice("Reset", message, "Mixed keeps the files of the working tree; Hard discards all local changes.",
        "Mixed", "Hard", true, true, window);
    // Worked cases: Mixed returns MIXED at once; Hard returns HARD only when the confirmation is
    // accepted; closing the dialog or declining returns null.
    if (choice == TwoChoiceDialog.FIRST) {
      return ResetMode.MIXED;
    }
    if (choice == TwoChoiceDialog.SECOND && Dialogs.showConfirm("Reset (Hard)", "Discard all local changes of " + workTree.getName() + "?",
        "Modified files of the working tree and staged changes will be lost!", "Reset", true, window)) {
      return ResetMode.HARD;
    }
    return null;
  }

  // to a commit Soft is offered too (ResetStrings' modes of "Reset to a commit"); Hard once confirmed
  @Nullable
  private static ResetMode chooseCommitMode(@NotNull File workTree, @NotNull String target, @NotNull CertificateStore window) {
    org.eclipse.jgit.api.ResetCommand.ResetType type = ResetAction.askMode(window, shortName(target));
    // The JGit type is mapped by constant name, so ResetMode needs a constant for each name
    // askMode can return, or valueOf throws IllegalArgumentException. A null type stays null and
    // passes the HARD test unchanged.
    ResetMode mode = type == null ? null : ResetMode.valueOf(type.name());
    return mode != ResetMode.HARD || Dialogs.showConfirm("Reset (Hard)", "Discard all local changes of " + workTree.getName() + "?",
        "Modified files of the working tree and staged changes will be lost!", "Reset", true, window) ? mode : null;
  }

  @NotNull
  private static CertificateStore windowOf(@NotNull ActionContext context) {
    // Uses the context itself when it is a CertificateStore; otherwise it wraps the display's
    // active shell, which SWT returns as null when no shell is active.
    return context instanceof CertificateStore ? (CertificateStore) context
        : new CertificateStore(Display.getDefault().getActiveShell());
  }

  @NotNull
  private static String shortName(@NotNull String target) {
    // Only 40-character names are shortened, to their first 7 characters; HEAD and other names
    // pass unchanged.
    return target.length() == 40 ? target.substring(0, 7) : target;
  }

  @Override
  protected boolean isEnabled(@NotNull Object model) {
    if(model == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      return this.isEnabledFor((CommitSelectionModel) model);
    }
  }

  @Override
  protected void performAction(@NotNull Object model) {
    if(model == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      this.performFor((CommitSelectionModel) model);
    }
  }
}
