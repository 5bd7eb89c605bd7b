package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

// What the Repository menu does with the repositories of the RepositoryManager: open them in a window, close them.
public interface RepositoryOperations {
    @NotNull
    RepositoryManager getManager();

    // opens the repositories in this window, or with newWindow in a new one
    void openRepositories(@NotNull Set repositories, boolean newWindow);

    // closes the repositories in the windows showing them
    void closeRepositories(@NotNull Set repositories);
}
