/*
 * Commit-view action that offers garbage collection for one repository. canRun enables it when the
 * selection model yields a single selected repository. execute then asks for confirmation and, if
 * accepted, opens the cleanup options dialog with a CleanupRunTask that later reads the dialog's
 * choices and starts the collection.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class CleanupTrigger extends CommitActionBase {
	
	private final CertificateStore settings;
	
	public CleanupTrigger(CommitSelectionModel commitselectionmodel, @NotNull CertificateStore certificateStore, ActionHost actionContext) {
		super(commitselectionmodel, actionContext);
		settings = certificateStore;
		refresh();
	}
	
	protected boolean hasRepository(@NotNull CommitSelectionModel commitselectionmodel) {
		return commitselectionmodel.getSingleSelection() != null;
	}
	
	protected void checkRepository(@NotNull CommitSelectionModel commitselectionmodel) {
		RepoModel repoModel = commitselectionmodel.getSingleSelection();
		// Declining the confirmation ends here, so no dialog opens and no task is created.
		if (!confirm((ConnectionSettings) repoModel, settings)) {
			return;
		}
		
		CleanupOptionsDialog dialog = new CleanupOptionsDialog(settings);
		// The dialog instance also goes into the task, so the options are read when the task
		// executes, not when it is built.
		dialog.open(new CleanupRunTask(this, dialog, repoModel));
	}
	
	// asks before the (long running) garbage collection of the repository
	private static boolean confirm(@NotNull ConnectionSettings repository, @NotNull CertificateStore window) {
		return Dialogs.showConfirm("Cleanup", "Run the garbage collector for " + repository.getDirectory().getName() + "?",
				"This packs and prunes the objects of " + repository.getDirectory().getAbsolutePath() + "; it may take a while.", null, true, window);
	}
	
	@Override
	protected boolean canRun(@NotNull Object item2) {
		return hasRepository((CommitSelectionModel) item2);
	}
	
	@Override
	protected void execute(@NotNull Object obj) {
		checkRepository((CommitSelectionModel) obj);
	}
}
