package norterex;

import org.jetbrains.annotations.NotNull;

// Where the status headers of the blame window's panes are refreshed from and laid out again when their text changes.
public interface StatusSink {
    void addHeader(@NotNull StatusHeader header);
}
