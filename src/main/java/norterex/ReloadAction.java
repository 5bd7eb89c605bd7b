/*
 * Shows a message dialog without waiting for it, its close ignored through DialogCallback.DUMMY,
 * and reloads the controller straight away.
 */
package norterex;

class ReloadAction extends ControllerAction {

	final ControllerPart owner;


	ReloadAction(ControllerPart owner) {
		super(owner.controller);
		this.owner = owner;
	}

	@Override
	protected void execute() {
		AsyncDialogs.showAsync(owner.controller.getWindow(),
                Messages.getTitle(),
				Messages.getMessage(), false, owner.controller.store).whenClosed(DialogCallback.DUMMY);

		owner.controller.reload(true, "");
	}
}
