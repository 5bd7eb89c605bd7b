package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A main window showing repositories: its toolbar, the state of its repositories view, and what it updates when
// settings or repositories change (the window classes implement these).
public abstract class MainFrame {
    // the window's toolbar, set when the window created it
    protected ToolbarHolder toolbarHolder;
    // a Git window (else a Mercurial one): its toolbar follows the Git toolbar settings
    protected final boolean isGit;

    protected MainFrame(boolean isGit) {
        this.isGit = isGit;
    }

    @NotNull
    public abstract ViewState getRepositoryState();

    public abstract void refreshRepositories();

    public abstract void updateAccelerators();

    public abstract void updateToolbar();

    // The repositories view of a window: its selected items and the actions of its toolbar.
    public interface ViewState {
        @NotNull
        Set getSelectedItems();

        @Nullable
        NavigationMenu getNavigationMenu();
    }
}
