/*
 * Menu item that pushes one branch through its owning PushAction's workflow, using the root
 * captured at creation and the owner's repository.
 */
package norterex;

import java.util.Collections;

class PushJob extends ActionItem {

    final ConnectionSettings target;
    final BranchRef2 branch;
    final PushAction owner;

    PushJob(final PushAction owner, String label, ConnectionSettings target, BranchRef2 branch) {
        super(label);
        this.owner = owner;
        this.target = target;
        this.branch = branch;
    }

    @Override
    protected void run() {
        owner.pushWorkflow.push(target, Collections.singletonList(branch),
                owner.repository);
    }
}
