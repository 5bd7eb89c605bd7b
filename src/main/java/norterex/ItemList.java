package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

// The message handlers registered on behalf of one item, by topic.
public final class ItemList {
    private final Map<String, List<Handler>> handlers = new LinkedHashMap<>();

    public ItemList(@NotNull ItemSource item) {
    }

    public synchronized void register(@NotNull String topic, @NotNull Handler handler) {
        handlers.computeIfAbsent(topic, t -> new ArrayList<>()).add(handler);
    }
}
