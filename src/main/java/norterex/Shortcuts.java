package norterex;

import java.util.Map;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;

// The key bindings of the tabs open in a window: a log adds its actions and its Tools menu when it opens, so the
// window's shortcuts reach the actions of that tab, and the tools get their actions for it.
public final class Shortcuts {
    private final Map<Tab, ActionLookup> lookups = new WeakHashMap<>();

    public synchronized void add(@NotNull ActionLookup lookup, @NotNull ToolsMenu tools, @NotNull Tab tab) {
        lookups.put(tab, lookup);
        tools.refresh();
    }
}
