package norterex;

import org.jetbrains.annotations.NotNull;

// The keyboard shortcuts page: lists the actions of the menus with their shortcuts and lets the user change them.
public interface ContextMenuOwner {
    // the context changed: the tracker shows its editor's current key stroke again
    static void refreshKeystroke(@NotNull ContextMenuOwner owner, @NotNull KeystrokeTracker tracker) {
        tracker.refresh();
    }
}
