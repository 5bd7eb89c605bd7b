/*
 * Resets the single selected repository to the commit chosen in the commit view. The action is
 * enabled when exactly one repository and a commit row are selected. performFor checks the
 * repository, takes that commit's id and passes it, with the stored options and operation set, to
 * ResetDialogAction.startReset, which asks for the mode.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ResetAllCommitAction extends SelectionAction {

  private final ViewContext options;
  /**
   * Holds the OperationSet passed as taskRunner; the ActionOwner passed as callback goes only to
   * the superclass.
   */
  private final OperationSet callback;

  public ResetAllCommitAction(CommitSelectionModel selection, ViewContext options, ActionOwner callback, @NotNull OperationSet taskRunner) {
    super(selection, callback);
    if(taskRunner == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
    } else {
      this.options = options;
      this.callback = taskRunner;
      this.updateEnabledState();
    }
  }

  protected boolean isEnabledFor(@NotNull CommitSelectionModel aCommitSelectionModel) {
    if(aCommitSelectionModel == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      return aCommitSelectionModel.getSingleSelection() == null?false:aCommitSelectionModel.getCommitMode().getSelectedCommit() != null;
    }
  }

  protected void performFor(@NotNull CommitSelectionModel aCommitSelectionModel) {
    if(aCommitSelectionModel == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      RepoModel repo = Assertions.notNull(aCommitSelectionModel.getSingleSelection());
      CertificateStore credentials = this.context.getCredentials();
      if(!this.checkRepository(repo, ResetStrings.getResetLabel(), credentials)) {
        return;
      }

      CommitRow commit = aCommitSelectionModel.getCommitMode().getSelectedCommit();
      // The selected commit is read again here; if none is selected, the action ends without
      // showing any dialog.
      if(commit == null) {
        return;
      }

      GitObjectId resetTo = commit.getCommitId();
      // Calls the five-argument overload, which asks for the mode and schedules nothing when the
      // choice is cancelled.
      ResetDialogAction.startReset(repo, resetTo, this.options, this.callback, this.context);
    }
  }

  @Override
  protected boolean isEnabled(@NotNull SelectionModel model) {
    if(model == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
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
