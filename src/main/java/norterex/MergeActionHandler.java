/*
 * Repository command whose decisions are all made by a SelectionPolicy. It is available only while
 * the policy is active and the model's ref state is set. It is enabled only for a working tree
 * that has a head whose branch and computed target the policy matches. Performing it gives the
 * policy the root, the selected branch's ref and that branch's target. findTarget serves both
 * paths: a local branch is its own target, a branch neither local nor remote has none, and a
 * remote branch maps to its tracked branch when the root knows its ref.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MergeActionHandler extends BaseRepoCommand {
	/**
	 * Does all matching and acting; this class only gathers the branch and its target.
	 */
	private final SelectionPolicy policy;

	public MergeActionHandler(@NotNull SelectionPolicy policy, @NotNull LogModel model, @NotNull ActionBinder actionBinder) {
		super(model, actionBinder);
		if(policy == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if(model == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else if(actionBinder == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		} else {
			this.policy = policy;
			this.initialize();
		}
	}

	protected boolean canPerform(@NotNull LogModel model) {
		if(model == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if(!model.isWorkingTree()) {
			return false;
		} else {
			RepoRoot tree = model.getRoot(true);
			BranchListEntry head = model.getRefState().getHead();
			// Without a head there is no branch to match, so the action stays disabled.
			if(head == null) {
				return false;
			} else {
				BranchId target = findTarget(head, tree);
				// target is null for a branch that is neither local nor remote, and the policy
				// receives that null.
				return this.policy.matches(head.getBranch(), target);
			}
		}
	}

	protected boolean isAvailable(@NotNull LogModel model) {
		if(model == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if(!this.policy.isActive()) {
			return false;
		} else {
			return model.getRefState().isSet();
		}
	}

	protected void perform(@NotNull LogModel model) {
		if(model == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			RepoRoot tree = model.getRoot(true);
			BranchListEntry selected = model.getRefState().getSelectedBranch();
			selected = selected != null ? selected : model.getRefState().getHead();  // no branch selected (e.g. a tag): the head, as enabled
			// Unlike canPerform, which always uses the head, this path prefers the selected
			// branch, so the target can differ from the one that enabled the action.
			BranchId target = findTarget(selected, tree);
			this.policy.acceptsTarget(tree, selected.getRefEntry().getRef(), target);
		}
	}

	@Nullable
    private static BranchId findTarget(@NotNull BranchListEntry entry, @NotNull RepoRoot tree) {
		if(entry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if(tree == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else {
			BranchId branch = entry.getBranch();
			// A branch that counts as local is its own target.
			if(branch.isLocal(true)) {
				return branch;
			} else if(!branch.isRemote()) {
				return null;
			} else {
				// a remote branch resolves to its tracked branch only if the ref is known
				RefListEntry refEntry = tree.getRefs().find(entry.getBranch());
				// Example: a remote branch whose ref the root lists and which tracks a branch
				// yields the tracked branch; if the root has no such ref, refEntry is null and the
				// remote branch itself is returned.
				BranchId tracked = refEntry == null ? null : entry.getTrackedBranch();
				return tracked != null ? tracked : branch;  // a remote branch tracks none: it is the pull request's source itself
			}
		}
	}

	@Override
	protected boolean matches(@NotNull ActionModel item) {
		if(item == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			return this.canPerform((LogModel)item);
		}
	}

	@Override
	protected boolean isAvailable(@NotNull Object item) {
		if(item == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			return this.isAvailable((LogModel)item);
		}
	}

	@Override
	protected void perform(@NotNull Object item) {
		if(item == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			this.perform((LogModel)item);
		}
	}
}
