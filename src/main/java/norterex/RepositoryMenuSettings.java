package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

// The actions the user added to the context menu of the repositories table (action ids, in menu order), kept
// with the application settings. The actions themselves are handled by the window's action lookup.
public final class RepositoryMenuSettings implements ActionSource, Storable {
    private final List<String> actionIds = new ArrayList<>();
    private Menu menu;

    // the actions are handled by the windows' own actions; there are no extra handlers to register
    @Override
    public void populate(@NotNull ActionRegistry registry) {
    }

    // the pop-up menu (on the active window) the added actions are shown in
    @NotNull
    @Override
    public MenuProvider getContext() {
        return () -> {
            if (menu == null || menu.isDisposed()) {
                Display display = Display.getDefault();
                Shell shell = display.getActiveShell();
                if (shell == null) {
                    Shell[] shells = display.getShells();
                    shell = shells.length > 0 ? shells[0] : new Shell(display);
                }
                menu = new Menu(shell);
            }
            return menu;
        };
    }

    @NotNull
    @Override
    public synchronized List<ActionKey> getActions(@NotNull RepoModel repository) {
        List<ActionKey> actions = new ArrayList<>();
        for (String id : actionIds) {
            actions.add(ActionKey.of(id));
        }
        return actions;
    }

    @Override
    public synchronized void writeSettings(@NotNull PropWriter writer) throws PropertyException {
        writer.writeList("actions", actionIds);
    }

    @Override
    public synchronized void readSettings(@NotNull PropReader reader) throws PropertyException {
        actionIds.clear();
        reader.readList("actions", actionIds);
    }
}
