/*
 * Back and forward navigation over blame targets. Each model data change records the pending
 * target on the back stack, whose last element is the current location; going back moves it to the
 * front of the forward stack and selects the new last element. navigationDepth stops recording
 * while the history itself selects a target, and a new model version empties both stacks. The two
 * actions are refreshed after every change to the stacks.
 */
package norterex;

import java.util.LinkedList;

public class NavigationHistory {
	final LinkedList backStack;
	final LinkedList forwardStack = new LinkedList();
	private final BlameModel model;
	private final ActionItem backAction;
	private final ActionItem forwardAction;
	private int navigationDepth;
	private int lastVersion;

	public NavigationHistory(BlameModel model, GraphIndex index, RowCollector rowCollector) {
		this.backStack = new LinkedList();
		this.lastVersion = 0;
		this.model = model;
		model.getEventBus().subscribe((topics) -> {
			if (this.navigationDepth <= 0) {
				int version = model.getVersion();
				if (version != this.lastVersion) {
					this.backStack.clear();
					this.forwardStack.clear();
					this.lastVersion = version;
				}

				NavTarget current = model.getPendingTarget();
				if (current != null) {
					this.recordVisit(current);
				}

			}
		}, new String[]{"model-data-changed"});
		// The actions are created before the first updateActions, which calls update on both.
		this.backAction = new BackAction(this, "Back", index, rowCollector);
		this.forwardAction = new ForwardAction(this, "Forward");
		this.updateActions();
	}

	public void goBack() {
		// Two entries are needed because the last one is the current location: with [A, B], going
		// back moves B to the forward stack and selects A.
		if (this.backStack.size() >= 2) {
			NavTarget current = (NavTarget)this.backStack.removeLast();
			this.forwardStack.add(0, current);
			NavTarget previous = (NavTarget)this.backStack.getLast();
			this.navigateTo(previous);
		}
	}

	public void goForward() {
		if (this.forwardStack.size() >= 1) {
			NavTarget target = (NavTarget)this.forwardStack.removeFirst();
			this.backStack.add(target);
			this.navigateTo(target);
		}
	}

	public ActionItem getBackAction() {
		return this.backAction;
	}

	public ActionItem getForwardAction() {
		return this.forwardAction;
	}

	final void navigateTo(NavTarget target) {
		// Events delivered during select see navigationDepth above zero and do not record the
		// target again, since the stacks were already adjusted.
		++this.navigationDepth;

		try {
			this.model.select(target, null, false, false);
		} finally {
			--this.navigationDepth;
		}

		this.updateActions();
	}

	private void recordVisit(NavTarget target) {
		// A target equal to the current last entry is ignored, and any new target discards the
		// forward history.
		if (this.backStack.size() <= 0 || !((NavTarget)this.backStack.get(this.backStack.size() - 1)).equals(target)) {
			this.backStack.add(target);
			this.forwardStack.clear();
			this.updateActions();
		}

	}

	private void updateActions() {
		this.backAction.update();
		this.forwardAction.update();
	}
}
