package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The tool bars the user customized while the application runs, shared by the windows of a kind: the actions of
// each tool bar (by its settings key), in order; a tool bar that was not customized has none here.
public final class DefaultState {
    private final Map<String, List<ActionKey>> toolbars = new HashMap<>();

    // the actions chosen for the tool bar, null if it was not customized
    @Nullable
    public synchronized List<ActionKey> getItems(@NotNull String toolbarKey) {
        List<ActionKey> items = toolbars.get(toolbarKey);
        return items != null ? Collections.unmodifiableList(new ArrayList<>(items)) : null;
    }

    public synchronized void setItems(@NotNull String toolbarKey, @NotNull List<ActionKey> items) {
        toolbars.put(toolbarKey, new ArrayList<>(items));
    }
}
