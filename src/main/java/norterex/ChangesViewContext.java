package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

final class ChangesViewContext implements ChangesViewAccess {

    final RepositoryPanel context;

    public ChangesViewContext(RepositoryPanel panel) {
        context = panel;
    }

    @NotNull
    @Override
    public ChangesTable getChangesTable() {
        ChangesTreeTable changesTreeTable = context.navigator;
        if (changesTreeTable == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return changesTreeTable;
    }

    @NotNull
    @Override
    public PanelState getPanelState() {
        PanelState panelState = context.getAppSettings().getState();
        if (panelState == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return panelState;
    }

    @NotNull
    @Override
    public ThemeSource getConfig() {
        ThemeSource themeSource = context.appContext.getThemeSource();
        if (themeSource == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return themeSource;
    }

    @NotNull
    @Override
    public CertificateStore getRepository() {
        CertificateStore certificateStore = context.getRepoLocation();
        if (certificateStore == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return certificateStore;
    }

    @NotNull
    @Override
    public Display getDisplay() {
        Display display = context.getSidebarState().getDisplay();
        if (display == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return display;
    }

    @NotNull
    @Override
    public EdtExecutor getLogger() {
        EdtExecutor edtExecutor = context.statusFetcher;
        if (edtExecutor == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return edtExecutor;
    }

    @NotNull
    @Override
    public ToolSession getTableView() {
        ChangesTable changesTable = getChangesTable();
        if (changesTable == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return changesTable;
    }

}
