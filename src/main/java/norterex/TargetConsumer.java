package norterex;

import org.jetbrains.annotations.NotNull;

// Receives the commit target (branch to check out or commit to) the user chose.
@FunctionalInterface
public interface TargetConsumer {
    void consume(@NotNull CommitTarget target);
}
