package norterex;

import org.jetbrains.annotations.NotNull;

// Told about each commit of a walk in turn; returns whether the walk goes on.
public interface CommitProcessor {
    boolean process(@NotNull CommitWithParents commit);
}
