/*
 * Carries what the repository dialog's completion needs and, when executed, hands all of it to
 * RepositoryOpenHandler.finishOpen. RepositoryOpenHandler builds one per dialog and passes it to
 * that dialog's open call, so the dialog held here is the one whose selection is read.
 */
package norterex;

class FinishOpenAction extends BackgroundAction {

	final ProjectBase parent;
	final RepositoryTracker parentSelection;
	final ClientGlobals vcsContext;
	final AddRepositoryPage openDialog;
	final ActionContext context;
	final RepositoryOpenHandler opener;

	FinishOpenAction(
			RepositoryOpenHandler opener,
			ProjectBase parent,
			RepositoryTracker parentSelection,
			ClientGlobals vcsContext,
			AddRepositoryPage openDialog,
			ActionContext context) {
		this.opener = opener;
		this.parent = parent;
		this.parentSelection = parentSelection;
		this.vcsContext = vcsContext;
		this.openDialog = openDialog;
		this.context = context;
	}

	@Override
	protected void execute() {
		opener.finishOpen(parent, parentSelection, vcsContext, openDialog, context);
	}
}
