package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The selection of the repositories view, as the view provides it: the repositories shown and selected, the selected
// files or directory and the item under focus.
public abstract class RepositorySelection implements ActionContext {
    // all repositories of the view
    @NotNull
    public abstract List<LocalRefresher> getRoots();

    @NotNull
    public abstract Set<LocalRefresher> getSelectedRoots();

    public abstract boolean hasFileSelection();

    @NotNull
    public abstract ChangeSelection getFileSelection();

    @NotNull
    public abstract DirectorySelection getDirectorySelection();

    @Nullable
    public abstract RepositoryItem getSelectedItem();
}
