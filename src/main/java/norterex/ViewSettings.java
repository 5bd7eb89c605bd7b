package norterex;

import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

// The settings of one view's toolbar and table, stored under a key of their own.
public final class ViewSettings {
    private static final AtomicInteger counter = new AtomicInteger();

    private final String key;

    private ViewSettings(@NotNull String key) {
        this.key = key;
    }

    // Settings with a new key.
    @NotNull
    public static ViewSettings create() {
        return new ViewSettings("view." + counter.incrementAndGet());
    }

    @NotNull
    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return key;
    }
}
