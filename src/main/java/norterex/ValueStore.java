package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A store of text values: takes the current value, reads a value by key, and binds a key to a control and the
// context menu offering its values.
public interface ValueStore {
    void setValue(@NotNull String value);

    @Nullable
    String getValue(@NotNull String key);

    void bindValue(@NotNull String key, @NotNull MenuHolder menuHolder, @NotNull Control control);
}
