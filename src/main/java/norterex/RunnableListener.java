/*
 * An SWT listener that runs its stored action for every event it receives and ignores the event's
 * contents. It also holds its TrayController owner.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class RunnableListener implements Listener {
    final Runnable action;

    final TrayController owner;

    RunnableListener(TrayController owner, Runnable action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void handleEvent(Event event) {
        action.run();
    }
}
