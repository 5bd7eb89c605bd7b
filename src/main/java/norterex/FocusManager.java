/*
 * Holds the name of the focused view and notifies listeners only when it changes. Listeners get no
 * argument and read getFocusedName.
 */
package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Tracks which named view of the window (e.g. "files", "branches", "outgoing") has the focus.
public class FocusManager {
    private final List<FocusListener> listeners = new CopyOnWriteArrayList<>();
    private String focusedName;

    @Nullable
    public String getFocusedName() {
        return focusedName;
    }

    public void setFocusedName(@Nullable String name) {
        // Equal names, or null followed by null, return early, so a repeated name notifies no one.
        if (name == null ? focusedName == null : name.equals(focusedName)) {
            return;
        }
        focusedName = name;
        // The copy-on-write list lets a listener be added while this loop runs.
        for (FocusListener listener : listeners) {
            listener.focusedComponentChanged();
        }
    }

    public void addListener(@NotNull FocusListener listener) {
        listeners.add(listener);
    }
}
