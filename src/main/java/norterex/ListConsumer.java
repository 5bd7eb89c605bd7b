package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// Receives a loaded list (e.g. the pull requests of a repository).
public interface ListConsumer {
    void accept(@NotNull List list);
}
