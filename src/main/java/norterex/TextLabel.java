package norterex;

import java.util.Map;
import java.util.TreeMap;

import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A label showing several text parts, in the order of their keys; a null text removes the part.
public final class TextLabel {
    private final Label label;
    private final Map<Comparable, String> parts = new TreeMap<>();

    public TextLabel(@NotNull Label label) {
        this.label = label;
    }

    @NotNull
    public Label getControl() {
        return label;
    }

    // sets the part of the key (from any thread: the label is changed on the UI thread)
    public void set(@NotNull Comparable key, @Nullable String text) {
        if (!Resolver.isEdt()) {
            Resolver.asyncExec(() -> set(key, text), label);
            return;
        }
        if (text == null || text.isEmpty()) {
            parts.remove(key);
        } else {
            parts.put(key, text);
        }
        if (!label.isDisposed()) {
            label.setText(String.join("  ", parts.values()));
            label.getParent().layout();
        }
    }
}
