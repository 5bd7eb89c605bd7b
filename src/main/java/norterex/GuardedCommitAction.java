/*
 * Starts editing the last commit's message for the single selected repository in the commit view.
 * performFor takes the selection, passes it through checkRepository and then through runIfClean,
 * which reads the root state. A normal or rebasing repository gets a ReadLastCommitMessageTask
 * submitted to the host's task queue. A merging, cherry-picking, reverting or bisecting one gets a
 * message naming that state instead. The action is enabled exactly when one repository is
 * selected.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class GuardedCommitAction extends SelectionAction {

  private final TaskRunner tracker;
  private final ViewRegistry rebaseOptions;
  private final EditOptions mergeOptions;

  public static void runIfClean(ConnectionSettings settings, ActionHost helper, ViewRegistry rebaseOptions, EditOptions mergeOptions, TaskRunner tracker) {
    RootState state = settings.getRootState();
    // Worked case: MERGING skips the submit and passes "merging" to getWrongStateMessage; a state
    // outside the six listed here throws UnexpectedStateException.
    if(state != RootState.NORMAL && state != RootState.REBASING) {
      String why;
      if(state == RootState.MERGING) {
        why = "merging";
      } else if(state == RootState.CHERRY_PICKING) {
        why = "cherry-picking";
      } else if(state == RootState.REVERTING) {
        why = "reverting";
      } else {
        if(state != RootState.BISECTING) {
          throw new UnexpectedStateException("unexpected root state " + state);
        }

        why = "bisecting";
      }

      Dialogs.showAsyncMessage(EditLastCommitTexts.getEditTitle(), EditLastCommitTexts.getCantEditMessage(), EditLastCommitTexts.getWrongStateMessage(why), false, helper.getCredentials());
    } else {
      // rebaseOptions becomes the task's repoState, mergeOptions its editOptions and tracker its
      // commitTarget.
      helper.getTaskQueue().submit(new ReadLastCommitMessageTask(settings, tracker, helper, rebaseOptions, mergeOptions));
    }

  }

  public GuardedCommitAction(CommitSelectionModel selection, TaskRunner tracker, ActionHost helper, ViewRegistry rebaseOptions, EditOptions mergeOptions) {
    super(selection, helper);
    this.tracker = tracker;
    this.rebaseOptions = rebaseOptions;
    this.mergeOptions = mergeOptions;
    this.updateEnabledState();
  }

  /**
   * Returns true for any repository, so performFor always continues to runIfClean, and the
   * root-state check there is the only gate.
   */
  @Override  // runIfClean's states: a rebase stop's commit is amended, as by git commit --amend
  protected boolean checkRepository(RepoModel repository, String label, CertificateStore window) {
    return true;
  }

  protected boolean isEnabledFor(@NotNull CommitSelectionModel aCommitSelectionModel) {
    if(aCommitSelectionModel == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      return aCommitSelectionModel.getSingleSelection() != null;
    }
  }

  protected void performFor(@NotNull CommitSelectionModel aCommitSelectionModel) {
    if(aCommitSelectionModel == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      RepoModel repo = aCommitSelectionModel.requireSingleSelection();
      CertificateStore credentials = this.context.getCredentials();
      if(!this.checkRepository(repo, EditLastCommitTexts.getEditTitle(), credentials)) {
        return;
      }

      runIfClean(repo, this.context, this.rebaseOptions, this.mergeOptions, this.tracker);
    }
  }

  @Override
  protected boolean isEnabled(@NotNull SelectionModel model) {
    if(model == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      // The cast assumes a CommitSelectionModel; any other model type fails with
      // ClassCastException.
      return this.isEnabledFor((CommitSelectionModel) model);
    }
  }

  @Override
  protected void perform(@NotNull Object model) {
    if(model == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      this.performFor((CommitSelectionModel) model);
    }
  }
}
