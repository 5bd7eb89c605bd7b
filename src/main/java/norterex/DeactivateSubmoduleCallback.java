/*
 * Runs the deactivation confirmed in DeactivateSubmoduleAction: it wraps the stored NodeRef in a
 * one-element list and hands a SubmoduleUnregisterOperation to the action owner's runner.
 */
package norterex;

import java.util.Collections;

class DeactivateSubmoduleCallback extends BackgroundAction {
    final NodeRef submodule;
    final DeactivateSubmoduleAction action;

    DeactivateSubmoduleCallback(DeactivateSubmoduleAction action, NodeRef submodule) {
        this.action = action;
        this.submodule = submodule;
    }

    @Override
    protected void execute() {
        Operation operation = new Operation("Deactivate Submodule");
        this.action.owner.getRunner().run(new SubmoduleUnregisterOperation(Collections.singletonList(this.submodule)), operation);
    }
}
