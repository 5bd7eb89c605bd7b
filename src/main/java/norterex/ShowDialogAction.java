/*
 * Opens a confirmation dialog for the controller, titled from its window, whose content comes from
 * the given content kind and whose options go to a DialogOptionListener holding the data.
 */
package norterex;

class ShowDialogAction extends ControllerAction {


	final RequestController owner;
	final ContentKind contentFactory;
	final byte[] data;

	ShowDialogAction(RequestController owner, ContentKind contentFactory, byte[] data) {
		super(owner);
		this.owner = owner;
		this.contentFactory = contentFactory;
		this.data = data;
	}

	@Override
	protected void execute() {
		ConfirmDialog2 dialog = new DialogContent(this,
				268437600, owner.store);
		dialog.setTitle(owner.getWindow());
		dialog.show(new DialogOptionListener(this));
	}
}
