/*
 * A git-flow step that rebases one feature branch: it builds the arguments "rebase" and the branch
 * name and hands them to the owning flow's feature command with the given fetch mode.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

class FeatureRebaseStep implements GitFlowStep {

	final BranchRef2 branch;

	final GitFlow owner;

	FeatureRebaseStep(GitFlow owner, BranchRef2 branch) {
		this.owner = owner;
		this.branch = branch;
	}

	@Override public void execute(FetchMode fetchMode, ProgressListener progress) throws ApiException3 {
		List<String> args = new ArrayList<String>();
		args.add("rebase");
		args.add(branch.getName());
		owner.execute("feature", args, fetchMode);
	}
}
