/*
 * Menu item that pushes one branch through its owning PushToAction's workflow, passing false for
 * the extra flag just as PushToAction.pushCommits does.
 */
package norterex;

import java.util.Collections;

class PushToJob extends ActionItem {

    final ConnectionSettings target;
    final BranchRef2 branch;
    final PushToAction owner;

    PushToJob(final PushToAction owner, String label, ConnectionSettings target, BranchRef2 branch) {
        super(label);
        this.owner = owner;
        this.target = target;
        this.branch = branch;
    }

    @Override
    protected void run() {
        owner.pushWorkflow.push(target, Collections.singletonList(branch),
                false, owner.repository);
    }
}
