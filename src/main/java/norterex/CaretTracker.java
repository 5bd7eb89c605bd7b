package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Follows the caret (the line) of the text views it is attached to and tells its listeners when it moves.
public class CaretTracker {
    private final ListenerList listeners = new ListenerList();
    private Object caret;

    // a text view: the caret is the line it is on
    public void attach(@NotNull DiffView view) {
        view.text.addCaretListener(e -> setCaret(view.text.getLineAtOffset(e.caretOffset)));
    }

    // the status bar of the window: when it goes away, the listeners are no longer told
    public void attach(@NotNull DialogFactory statusBar) {
        statusBar.getControl().addDisposeListener(e -> listeners.clear());
    }

    public void setCaret(@Nullable Object caret) {
        if (java.util.Objects.equals(caret, this.caret)) {
            return;
        }
        this.caret = caret;
        listeners.fire(this);
    }
}
