/*
 * Selects the welcome page's reopen option when the event fires. The page attaches it to the
 * table's focus-in, so clicking into the list switches to reopening.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ReopenSelectionListener implements Listener {
    final WelcomePage welcomePage;

    ReopenSelectionListener(WelcomePage welcomePage) {
        this.welcomePage = welcomePage;
    }

    @Override
    public void handleEvent(Event event) {
        welcomePage.reopenOption.select();
    }
}
