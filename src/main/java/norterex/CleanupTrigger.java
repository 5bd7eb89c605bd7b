package norterex;

import org.jetbrains.annotations.NotNull;

public final class CleanupTrigger extends RepositoryAction {
	
	private final CertificateStore settings;
	
	public CleanupTrigger(CommitSelectionModel commitselectionmodel, @NotNull CertificateStore certificateStore, ActionContext actionContext) {
		super(commitselectionmodel, actionContext);
		settings = certificateStore;
		updateEnabled();
	}
	
	protected boolean hasRepository(@NotNull CommitSelectionModel commitselectionmodel) {
		return commitselectionmodel.getSingleSelection() != null;
	}
	
	protected void checkRepository(@NotNull CommitSelectionModel commitselectionmodel) {
		RepoModel repoModel = commitselectionmodel.getSingleSelection();
		if (!confirm((ConnectionSettings) repoModel, WindowContext.getActive(), settings)) {
			return;
		}
		
		CleanupOptionsDialog dialog = new CleanupOptionsDialog(settings);
		dialog.open(new CleanupRunTask(this, dialog, repoModel));
	}
	
	@Override
	protected boolean accepts(@NotNull Item2 item2) {
		return hasRepository((CommitSelectionModel) item2);
	}
	
	@Override
	protected void handle(@NotNull Object obj) {
		checkRepository((CommitSelectionModel) obj);
	}
}
