/*
 * Resets the single selected repository to the commit of the selected branch entry. getResetTarget
 * turns the primary and secondary branch-list entries into one commit id. isEnabledFor and
 * performFor both use it, so the action is enabled, and runs, only when a target is found.
 * performFor passes that id to ResetDialogAction.startReset once checkRepository agrees.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ResetCommitAction extends SelectionAction {

  private final ViewContext options;
  private final OperationSet callback;

  public ResetCommitAction(CommitSelectionModel selection, ViewContext options, ActionOwner helper, @NotNull OperationSet callback) {
    super(selection, helper);
    if(callback == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
    } else {
      this.options = options;
      this.callback = callback;
      this.updateEnabledState();
    }
  }

  protected boolean isEnabledFor(@NotNull CommitSelectionModel aCommitSelectionModel) {
    if(aCommitSelectionModel == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else if(aCommitSelectionModel.getSingleSelection() == null) {
      return false;
    } else {
      RefState model = aCommitSelectionModel.getRefState();
      return this.getResetTarget(model) != null;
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

      RefState model = aCommitSelectionModel.getRefState();
      // Computed from the current ref state; a null target ends the action without a dialog.
      GitObjectId resetTo = this.getResetTarget(model);
      if(resetTo == null) {
        return;
      }

      ResetDialogAction.startReset(repo, resetTo, this.options, this.callback, this.context);
    }
  }

  // Only a single selected branch entry yields a target commit.
  @Nullable
  private GitObjectId getResetTarget(RefState selection) {
    // Cases: with neither entry, the result is null. With only the secondary entry, it is that
    // entry's commit id. With both entries, it is null. With only the primary entry, it is that
    // entry's commit id.
    BranchListEntry primary = selection.getPrimaryEntry();
    BranchListEntry secondary = selection.getSecondaryEntry();
    if(primary == null) {
      if(secondary == null) {
        return null;
      } else {
        return secondary.getRefEntry().getCommitId();
      }
    } else if(secondary != null) {
      return null;
    } else {
      GitObjectId commitId = primary.getRefEntry().getCommitId();
      // When the primary entry shows its symbol, a non-null tracking id replaces the ref's own
      // commit id; a null tracking id keeps the ref's id.
      if(primary.isShowSymbol()) {
        GitObjectId tracked = primary.getTrackingInfo();
        if(tracked != null) {
          commitId = tracked;
        }
      }

      return commitId;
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
