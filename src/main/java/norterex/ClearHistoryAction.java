/*
 * A menu item that empties the commit message history. Its enabled state is read once, when the
 * item is built.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ClearHistoryAction extends MenuBuilder {

    private final CommitMessageHistory history;

    public ClearHistoryAction(@NotNull CommitMessageHistory history) {
        this.history = history;
        setText("Clear History");
        // Not updated afterwards. A history that fills up later leaves this item disabled until
        // the menu is built again.
        setEnabled(!history.isHistoryEmpty());
    }

    @Override
    protected void perform() {
        history.clearHistory();
    }

    private void setText(String text) {
        setTitle(text);
    }
}
