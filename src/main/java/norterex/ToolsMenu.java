package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// The Tools menu: the external tools the user configured; refresh tells the menus showing them to rebuild.
public class ToolsMenu extends LogRequest {
    private final List<ToolOption> tools = new ArrayList<>();
    private final List<ChangeListener> listeners = new ArrayList<>();

    @NotNull
    public List<ToolOption> getTools() {
        return Collections.unmodifiableList(tools);
    }

    public void addListener(@NotNull ChangeListener listener) {
        listeners.add(listener);
    }

    public void refresh() {
        for (ChangeListener listener : new ArrayList<>(listeners)) {
            listener.notifyChanged(this);
        }
    }
}
