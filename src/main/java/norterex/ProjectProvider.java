package norterex;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

// A project window's content: the repositories (files) it shows, its selection, its view state and
// menus, and how it is closed.
public interface ProjectProvider {
    // The items (repository roots and files) of the project's file table.
    @NotNull
    List getFiles();

    // The repository models among the items.
    @NotNull
    default List<RepositoryModel> getModels() {
        List<RepositoryModel> models = new java.util.ArrayList<>();
        for (Object item : getFiles()) {
            if (item instanceof RepositoryModel) {
                models.add((RepositoryModel) item);
            }
        }
        return models;
    }

    // The items the user works on now (the selected ones, or all).
    @NotNull
    List getActiveItems();

    @NotNull
    CertificateStore getRepoLocation();

    void reloadAll();

    void refreshFile(File file);

    boolean isBusy();

    @NotNull
    Set getSelection();

    void updateSelection(@NotNull Set newSelection, boolean showSpecialDirectoriesTab);

    void applySelection(@NotNull Set selection);

    void clearSelection();

    ViewState getSidebarState();

    void hideView();

    boolean isShowing();

    boolean isOwnedBy(@NotNull ProjectKey projectKey);

    // The window content has been created (restore the layout).
    void contentCreated();

    void activateView(Shell shell, MenuBuilder menuBuilder);

    CloseMode getCloseMode();

    void requestClose(boolean force);

    ActionLookup getPopupMenu();

    Collection getToolbarItems();

    NavigationMenu getMenuBar();

    ToolSource createSession(@NotNull ToolOption option);
}
