/*
 * A selection action that offers submodule synchronization in a non-bare repository, either for
 * all submodules (when a state reference is selected) or for one changed submodule entry.
 * Applicability is checked through checkResetApplicable. Performing the action opens a ResetDialog
 * whose texts depend on the case and hands a SyncSubmoduleCallback the model and path; a null path
 * stands for all submodules.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class SubmoduleSyncAction extends SelectionAction {
  /**
   * Eight of the fourteen SubmoduleState values. It is checked with containsNone on the file
   * selection, so only entries in the other six states are offered.
   */
  private static final Set SKIPPED_STATES;
  final ActionContext repository;
  final LabelMapper repositoryState;

  public SubmoduleSyncAction( CommitSelectionModel selection, ActionOwner owner, @NotNull ActionContext repository, @NotNull LabelMapper repositoryState ) {
    super( selection, owner );
    this.repository = repository;
    this.repositoryState = repositoryState;
    // Sets the initial enabled state once, after the fields are assigned.
    this.updateEnabledState();
  }

  protected boolean checkResetApplicable( @NotNull CommitSelectionModel selection ) {
    RepoModel model = selection.getSingleSelection();
    if (model != null && !model.isBare()) {
      // A selected state reference makes the action applicable without any file check.
      if( selection.getChangeSelection().getStateRef() != null ) {
        return true;
      } else {
        ChangeSelection changeSelection = selection.getFileSelection();
        FileEntry change = changeSelection.getSingleChange();
        // A single change whose kind is known is required; otherwise the action is not applicable.
        return change != null && change.getKind() != null?changeSelection.containsNone( SKIPPED_STATES ):false;
      }
    } else {
      return false;
    }
  }

  protected void showResetDialog( @NotNull CommitSelectionModel selection ) {
    String title;
    String message;
    String actionLabel;
    RepoModel model;
    RepoPath path;
    FileEntry change = selection.getFileSelection().getSingleChange();
    CertificateStore messages = this.owner.getContext();
    // The single-change case is tested first here, the reverse of the order in
    // checkResetApplicable, so a selection holding both gets the single-entry dialog.
    if( change != null ) {
      title = SubmoduleMessages.getSyncQuestion( change.getFilePath() );
      message = SubmoduleMessages.getUpdatedEntryMessage();
      actionLabel = SubmoduleMessages.getPullRepositoryLabel();
      NodeRef nodeRef = change.getNodeRef();
      model = nodeRef.getModel();
      path = nodeRef.getPath();
    } else {
      // Reached only when there is no single change, so applicability guarantees that a state
      // reference exists.
      ModelRefBase modelRef = ( ModelRefBase )Assertions.notNull(selection.getChangeSelection().getStateRef());
      title = SubmoduleMessages.getSyncAllTitle();
      message = SubmoduleMessages.getUpdatedEntriesMessage();
      actionLabel = SubmoduleMessages.getPullRepositoriesLabel();
      model = modelRef.getModel();
      // A null path tells the callback to act on every submodule of the model.
      path = null;
    }

    ResetDialog dialog = new ResetDialog( title, message, actionLabel, messages );
    dialog.show( new SyncSubmoduleCallback( this, dialog, model, path ) );
  }

  @Override
  protected boolean isApplicable( @NotNull Object item ) {
    CommitSelectionModel model = (CommitSelectionModel)item;
    return this.checkResetApplicable( model );
  }

  @Override
  protected void performAction( @NotNull Object target ) {
    this.showResetDialog( (CommitSelectionModel)target );
  }

  static {
    SKIPPED_STATES = java.util.EnumSet.of( SubmoduleState.UNCHANGED, SubmoduleState.MODIFIED, SubmoduleState.FLAGGED, SubmoduleState.NEW_COMMITS, SubmoduleState.DETACHED_HEAD, SubmoduleState.OUTDATED, SubmoduleState.NOT_CHECKED_OUT, SubmoduleState.MISSING );
  }
}
