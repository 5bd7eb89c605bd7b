package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// What the Changes view needs from the repository window that hosts it; as an ActionHost it runs the actions
// of the window (RepositoryPanel hands it to FilesViewActions).
public interface ChangesViewAccess extends ActionHost {
    @NotNull
    ChangesTable getChangesTable();

    @NotNull
    PanelState getPanelState();

    @NotNull
    ThemeSource getConfig();

    @NotNull
    CertificateStore getRepository();

    @NotNull
    Display getDisplay();

    @NotNull
    EdtExecutor getLogger();

    @NotNull
    ToolSession getTableView();

    // the file operations of the view's actions run in its changes table
    @NotNull
    @Override
    default ToolSession getSession() {
        return getTableView();
    }
}
