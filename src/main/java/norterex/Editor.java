package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

// Base of the input editors of dialogs (text fields, check boxes, choosers), which notify listeners about changes.
public abstract class Editor {
    private final List<EditorListener> listeners = new CopyOnWriteArrayList<>();
    private KeyStroke keystroke;

    public abstract boolean isEnabled();

    public void addListener(@NotNull EditorListener listener) {
        listeners.add(listener);
    }

    // the listener is told the editor whenever its value changed
    public void addChangeListener(@NotNull ChangeListener listener) {
        addListener(editor -> listener.notifyChanged(editor));
    }

    // the listener (a dialog's validation) is told whenever the value changed
    public void addValidationListener(@NotNull ChangeListener listener) {
        addChangeListener(listener);
    }

    // the key stroke assigned to this editor (shown by a KeystrokeTracker)
    public KeyStroke getKeystroke() {
        return keystroke;
    }

    // To be called by subclasses whenever the edited value changed.
    protected void fireChanged() {
        for (EditorListener listener : listeners) {
            listener.editorChanged(this);
        }
    }
}
