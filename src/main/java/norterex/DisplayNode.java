package norterex;

import org.jetbrains.annotations.NotNull;

// The repository node a view currently displays.
public interface DisplayNode {
    @NotNull
    RepoPath getPath();
}
