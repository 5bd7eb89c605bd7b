/*
 * Handles the dialog from ShowDialogAction: perform passes the action's data to the controller's
 * handleData, and a chosen option reloads unless the controller is busy.
 */
package norterex;

class DialogOptionListener extends BackgroundAction {

	final ShowDialogAction owner;

	DialogOptionListener(ShowDialogAction owner) {
		this.owner = owner;
	}

	@Override
	protected void perform() {
		owner.owner.handleData(owner.data, false);
	}

    @Override
    public void handleOption(int button) {
        super.handleOption(button);
        if (owner.owner.isBusy()) {
            return;
        }
        owner.owner.reload(true, "");
    }
}
