package norterex;

import org.jetbrains.annotations.NotNull;

class ActionItem implements MenuNode {
	private ActionKey action;
	private String label;
	private final java.util.List<MenuBuilder> actions = new java.util.ArrayList<>();

	public ActionItem() {
	}

	public ActionItem(@NotNull ActionKey action) {
		this.action = action;
	}

	// an item that runs itself (run()) when chosen, shown with the given label (e.g. "Push to origin")
	protected ActionItem(@NotNull String label) {
		this.action = ActionKey.create(label);
		this.label = label;
	}

	// the work of an item that runs itself; subclasses created with a label override it
	protected void run() {
	}

	// a menu action that runs this item
	@NotNull
	public MenuBuilder toAction() {
		MenuBuilder builder = new MenuBuilder() {
			@Override
			protected void perform() {
				ActionItem.this.run();
			}
		};
		builder.setActionId(action);
		builder.setName(label);
		builder.setEnabled(isEnabled());
		actions.add(builder);
		return builder;
	}

	// whether the item can run now; items tied to some state override it
	protected boolean isEnabled() {
		return true;
	}

	// re-reads isEnabled() into the menu actions made from this item
	public void update() {
		for (MenuBuilder builder : actions) {
			builder.setEnabled(isEnabled());
		}
	}

	@Override
	public void accept(@NotNull MenuVisitor visitor) {
		visitor.visitAction(action);
	}

	@Override
	public String toString() {
		return "action " + action.toString();
	}

	@Override
	public void write(@NotNull PropWriter output) {
		action.write("action", output);
	}

	@Override
	public void read(@NotNull PropReader input) throws PropertyException {
		action = ActionKey.read("action", input);
	}
}
