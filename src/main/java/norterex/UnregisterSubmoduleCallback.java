/*
 * Runs the deinit confirmed in UnregisterSubmoduleAction: the stored NodeRef goes in a one-element
 * list to a SubmoduleDeinitOperation, which the action owner's runner runs under the deinit title.
 */
package norterex;

import java.util.Collections;

class UnregisterSubmoduleCallback extends BackgroundAction {
    final NodeRef submodule;
    final UnregisterSubmoduleAction action;

    UnregisterSubmoduleCallback(UnregisterSubmoduleAction action, NodeRef submodule) {
        this.action = action;
        this.submodule = submodule;
    }

    @Override
    protected void execute() {
        Operation operation = new Operation(MessagesBase.getDeinitTitle());
        this.action.owner.getRunner().run(new SubmoduleDeinitOperation(Collections.singletonList(this.submodule)), operation);
    }
}
