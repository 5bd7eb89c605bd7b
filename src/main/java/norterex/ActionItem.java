package norterex;

import org.jetbrains.annotations.NotNull;

final class ActionItem implements MenuNode {
	private ActionKey action;

	public ActionItem() {
	}

	public ActionItem(@NotNull ActionKey action) {
		this.action = action;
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
