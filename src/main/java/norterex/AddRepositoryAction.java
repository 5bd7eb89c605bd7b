package norterex;

import org.jetbrains.annotations.NotNull;

// Repository > Add or Create: the RepositoryOpenHandler asks for the directory (AddRepositoryPage),
// adds the repository, or initializes a new one there, and opens it in the window.
public final class AddRepositoryAction extends MenuBuilder {
    private final RepositoryPanel panel;
    private final CommitSelectionModel files;
    private final RepositoryOpenHandler opener;

    public AddRepositoryAction(@NotNull RepositoryPanel panel, @NotNull CommitSelectionModel files, @NotNull RepositoryOpenHandler opener) {
        this.panel = panel;
        this.files = files;
        this.opener = opener;
    }

    @Override
    protected void perform() {
        opener.open(panel, files);
    }
}
