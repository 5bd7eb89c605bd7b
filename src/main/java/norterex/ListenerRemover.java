/*
 * Removes the given repository listener from the welcome page's repository manager when its event
 * fires. The page attaches it to the table's dispose event, so the manager stops calling into a
 * closed dialog.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ListenerRemover implements Listener {
    final WelcomePage welcomePage;
    final RepositoryListener listener;

    ListenerRemover(WelcomePage welcomePage, RepositoryListener listener) {
        this.welcomePage = welcomePage;
        this.listener = listener;
    }

    @Override
    public void handleEvent(Event event) {
        welcomePage.repositoryModel.removeListener(listener);
    }
}
