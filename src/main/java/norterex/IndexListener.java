package norterex;

import org.jetbrains.annotations.NotNull;

// Told of every entry an index walk found.
public interface IndexListener {
    void entryFound(@NotNull StatusEntry entry);
}
