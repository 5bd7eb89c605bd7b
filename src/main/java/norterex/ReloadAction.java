package norterex;

class ReloadAction extends ControllerAction {

	final ControllerPart owner;


	ReloadAction(ControllerPart owner) {
		super(owner.controller);
		this.owner = owner;
	}

	@Override
	protected void execute() {
		OperationFactory.create(owner.controller.getWindow(),
                Messages.getTitle(),
				Messages.getMessage(), false, owner.controller.store).execute(ExecutionMode.DUMMY);

		RequestController.access$800(owner.controller, true, "");
	}
}
