package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// What a repository-wide tool (e.g. Git-flow) works on: the repository and the remote it talks to.
public interface RepoDelegate {
    @NotNull
    ProjectEntry2 getRepo();

    // the name of the remote, null when the repository has none
    @Nullable
    String getRemote();
}
