package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class ResetCommitAction2 extends AbstractCommitAction {
  private static final Set SKIPPED_STATES;
  final OperationContext repository;
  final LabelMapper repositoryState;

  public ResetCommitAction2( CommitSelectionModel selection, ActionOwner owner, @NotNull OperationContext repository, @NotNull LabelMapper repositoryState ) {
    super( selection, owner );
    this.repository = repository;
    this.repositoryState = repositoryState;
    this.updateEnabledState();
  }

  protected boolean checkResetApplicable( @NotNull CommitSelectionModel selection ) {
    RepoModel model = selection.getSingleSelection();
    if (model != null && !model.isUnavailable()) {
      if( selection.getChangeSelection().getStateRef() != null ) {
        return true;
      } else {
        ChangeSelection changeSelection = selection.getFileSelection();
        ChangeEntry change = changeSelection.getSingleChange();
        return change != null && change.getKind() != ChangeKind.NONE?changeSelection.containsNone( SKIPPED_STATES ):false;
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
    ChangeEntry change = selection.getFileSelection().getSingleChange();
    CertificateStore messages = this.owner.getCertificateStore();
    if( change != null ) {
      title = SubmoduleMessages.getSyncQuestion( change.getRepoPath() );
      message = SubmoduleMessages.getUpdatedEntryMessage();
      actionLabel = SubmoduleMessages.getPullRepositoryLabel();
      NodeRef nodeRef = change.getNodeRef();
      model = ( RepoModel )nodeRef.getRepoModel();
      path = nodeRef.getPath();
    } else {
      ModelRef modelRef = ( ModelRef )Assertions.notNull(selection.getChangeSelection().getStateRef());
      title = SubmoduleMessages.getSyncAllTitle();
      message = SubmoduleMessages.getUpdatedEntriesMessage();
      actionLabel = SubmoduleMessages.getPullRepositoriesLabel();
      model = ( RepoModel )modelRef.getModel();
      path = null;
    }

    ResetDialog dialog = new ResetDialog( title, message, actionLabel, messages );
    dialog.show( new ResetCallback( this, dialog, model, path ) );
  }

  @Override
  protected boolean isApplicable( @NotNull Item2 item ) {
    CommitSelectionModel model = (CommitSelectionModel)item;
    return this.checkResetApplicable( model );
  }

  @Override
  protected void handleAction( @NotNull Object target ) {
    this.showResetDialog( (CommitSelectionModel)target );
  }

  static {
    SKIPPED_STATES = ResetStates.setOf( ResetStates.STATE_A, ResetStates.STATE_B, ResetStates.STATE_G, ResetStates.STATE_H, ResetStates.STATE_I, ResetStates.STATE_J, ResetStates.STATE_D, ResetStates.STATE_C );
  }
}
