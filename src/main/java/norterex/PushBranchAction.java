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
		updateState();
	}

	@Override
	protected boolean isAlwaysVisible() {
		return true;
	}

	protected boolean canPush(@NotNull CommitSelectionModel model) {
		return Commits.hasCommits(SelectionSnapshot.of(model.getCommitMode()));
	}

	protected void push(@NotNull CommitSelectionModel model) {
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
