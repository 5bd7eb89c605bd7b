package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// Receives a loaded list.
public interface ListCallback {
    void onResult(@NotNull List list);
}
