package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// Preference change events: handlers registered for a preference key are told when that preference changed; a graph
// loader gets them to follow the settings of its graph.
public class GraphSettings {
    private final Map<String, List<ChangeHandler>> handlers = new LinkedHashMap<>();

    public synchronized void register(@NotNull String key, @NotNull ChangeHandler handler) {
        handlers.computeIfAbsent(key, k -> new ArrayList<>()).add(handler);
    }

    // removes the handler from all keys
    public synchronized void unregister(@NotNull ChangeHandler handler) {
        for (List<ChangeHandler> list : handlers.values()) {
            list.remove(handler);
        }
    }

    // Tells the handlers of the changed keys and of their sub-keys ("settings.preferences" reaches those of
    // "settings.preferences.tools", as in EventBus), each handler once, with all of its keys.
    public void fireChanged(@NotNull Set<String> changedKeys) {
        Map<ChangeHandler, Set<String>> toNotify = new LinkedHashMap<>();
        synchronized (this) {
            for (String key : changedKeys) {
                handlers.forEach((k, list) -> list.forEach(handler -> {
                    if (k.equals(key) || k.startsWith(key + ".")) {
                        toNotify.computeIfAbsent(handler, h -> new java.util.LinkedHashSet<>()).add(k);
                    }
                }));
            }
        }
        for (Map.Entry<ChangeHandler, Set<String>> entry : toNotify.entrySet()) {
            entry.getKey().event(entry.getValue());
        }
    }
}
