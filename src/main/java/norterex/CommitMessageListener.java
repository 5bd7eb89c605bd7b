/*
 * Moves changes from the commit message history into the window's message input on the UI thread.
 */
package norterex;

import java.util.Objects;

import org.eclipse.swt.widgets.Shell;

class CommitMessageListener implements ChangeListener {

    final Shell shell;
    final CommitHistoryController controller;

    CommitMessageListener(CommitHistoryController controller, Shell shell) {
        this.controller = controller;
        this.shell = shell;
    }

    public void applyMessage(final String message) {
        // A call from another thread is handed to Resolver.run with the shell and returns at once.
        // The new call then goes through the same checks.
        if (!Resolver.isEdt()) {
            Resolver.run(()->applyMessage(message),shell);
            return;
        }
        if (shell.isDisposed()) return;
        // Skips setText when the input already holds the normalized message, so identical text is
        // not written again.
        if (Objects.equals(controller.messageInput.getText(), StringUtil.normalize(message))) {
            return;
        }
        controller.messageInput.setText(message);
    }

    @Override
    public void notifyChanged(Object o) {
        applyMessage(StringUtil.notNull((String)o));
    }
}
