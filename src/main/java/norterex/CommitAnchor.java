package norterex;

import org.jetbrains.annotations.NotNull;

// A view that keeps a commit in focus; told about refs that moved so it can follow them.
public interface CommitAnchor {
    void refsChanged(@NotNull ConnectionSettings repository);
}
