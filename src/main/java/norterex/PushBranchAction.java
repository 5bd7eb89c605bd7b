/*
 * Menu action built by two factories as a forced or an unforced variant, and it is always visible.
 * The unforced variant copies to the clipboard the commit of a ref selected alone in the focused
 * Branches view. In every other case, both variants copy the messages of the commits in the
 * current selection snapshot, passing the forced flag to Commits.copyMessages.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class PushBranchAction extends CommitModelAction {
	public static MenuBuilder createForced(@NotNull CommitSelectionModel model, @NotNull ActionContext context) {
		return new PushBranchAction(model, true, context);
	}

	public static MenuBuilder createUnforced(@NotNull CommitSelectionModel model, @NotNull ActionContext context) {
		return new PushBranchAction(model, false, context);
	}

	private final boolean forced;

	private PushBranchAction(@NotNull CommitSelectionModel model, boolean forced, @NotNull ActionContext context) {
		super(model, context);

		this.forced = forced;
		// Called after forced is set, because enablement through canPush depends on that flag.
		updateState();
	}

	@Override
	protected boolean isAlwaysVisible() {
		return true;
	}

	protected boolean canPush(@NotNull CommitSelectionModel model) {
		// Example: with no commits selected and one ref selected in Branches, the unforced variant
		// is enabled and the forced one is not.
		return Commits.hasCommits(SelectionSnapshot.of(model.getCommitMode())) || !forced && selectedRef(model) != null;
	}

	// the commit of the ref selected alone in the focused Branches view (its own Copy ID copies it), else null
	private static String selectedRef(@NotNull CommitSelectionModel model) {
		java.util.List items = model.isBranchesSelected() ? model.getBranchModel().getSelectedItems() : java.util.Collections.emptyList();
		// Each selected Branches item is cast to CommitTree.RefItem; a selection of zero or
		// several items gives null.
		return items.size() == 1 ? ((CommitTree.RefItem) items.get(0)).commit : null;
	}

	protected void push(@NotNull CommitSelectionModel model) {
		// This is the same test that canPush uses, so for the unforced variant a selected ref
		// takes priority over selected commits.
		if (!forced && selectedRef(model) != null) {
			Clipboard.setText(selectedRef(model), Callbacks.getDefault());
			return;
		}
		Commits.copyMessages(SelectionSnapshot.of(model.getCommitMode()), forced, Callbacks.getDefault());
	}

	@Override
	protected boolean isEnabledFor(@NotNull Object item) {
		return canPush((CommitSelectionModel) item);
	}

	@Override
	protected void execute(@NotNull Object o) {
		push((CommitSelectionModel) o);
	}
}
