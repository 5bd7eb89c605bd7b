/*
 * Listens for key events on the message editor and, when the up arrow is pressed while the editor
 * reports no message (null), asks the owning commit dialog to load the HEAD commit's message.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class AmendKeyListener implements Listener {
    private final ShortcutKey keyMatcher;
    final CommitDialog dialog;

    AmendKeyListener(CommitDialog cd) {
        dialog = cd;
        keyMatcher = ShortcutKey.create(0, SWT.ARROW_UP);//arrow up
    }

    @Override
    public void handleEvent(Event event) {
        if (keyMatcher.matches(event) && dialog.commitPanel.getMessage() == null) {
            dialog.loadHeadMessage();
        }
    }
}
