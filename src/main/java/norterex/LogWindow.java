package norterex;

import org.jetbrains.annotations.NotNull;

// The repositories of a project window, as the log sees them.
public interface LogWindow extends PanelHost {
    // the window's binding of the repository the entry belongs to
    @NotNull
    RepoBinding findRepository(@NotNull ProjectEntry2 entry);

    // binds the repository of the given root to the window (or returns its existing binding)
    @NotNull
    RepoBinding bind(@NotNull ProjectEntry2 root);
}
