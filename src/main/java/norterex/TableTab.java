package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

// A tool window (log, blame ...) showing rows in a table; the rows are loaded off the UI thread.
public abstract class TableTab implements Tab, LineTarget {
    private final String title;
    private final String[] columns;
    private List<String[]> rows;
    private boolean following;
    private int line = -1;
    private Shell shell;
    private Table table;

    protected TableTab(@NotNull String title, @NotNull String[] columns, @NotNull List<String[]> rows, boolean following) {
        this.title = title;
        this.columns = columns;
        this.rows = rows;
        this.following = following;
    }

    // Loads the rows again (off the UI thread).
    @NotNull
    protected abstract List<String[]> load() throws CancelledException;

    // Creates the window; on the UI thread.
    @Override
    public void initialize() {
        shell = new Shell(Resolver.getDisplay(), SWT.SHELL_TRIM);
        shell.setLayout(new FillLayout());
        table = new Table(shell, SWT.FULL_SELECTION | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
        table.setHeaderVisible(true);
        table.addListener(SWT.Selection, e -> line = table.getSelectionIndex());
        for (String column : columns) {
            new TableColumn(table, SWT.LEFT).setText(column);
        }
        Menu menu = new Menu(table);
        menu.addListener(SWT.Show, e -> {
            for (MenuItem item : menu.getItems()) {
                item.dispose();
            }
            for (MenuBuilder action : getLineActions()) {
                MenuItem item = new MenuItem(menu, SWT.PUSH);
                item.setText(action.getLabel());
                item.setEnabled(action.isEnabled());
                item.addListener(SWT.Selection, event -> action.run());
            }
        });
        table.setMenu(menu);
        fill();
        updateTitle();
        shell.setSize(900, 600);
        TabModel.APPLICATION.add(this);
        shell.addDisposeListener(e -> TabModel.APPLICATION.remove(this));
        shell.open();
    }

    private void fill() {
        table.removeAll();
        for (String[] row : rows) {
            new TableItem(table, SWT.NONE).setText(row);
        }
        for (TableColumn column : table.getColumns()) {
            column.pack();
        }
    }

    private void updateTitle() {
        shell.setText(title + (following ? " (following)" : "") + " - " + ProductInfo.getName());
    }

    // the actions of the context menu for the row of the line (0-based, -1 for none); none by default
    @NotNull
    public List<MenuBuilder> getLineActions() {
        return List.of();
    }

    // Brings the window to front.
    public void show() {
        if (shell != null && !shell.isDisposed()) {
            shell.setMinimized(false);
            shell.forceActive();
        }
    }

    // Selects the line (0-based), also once rows that are still loading are shown.
    @Override
    public void goToLine(int line) {
        this.line = line;
        if (table != null && !table.isDisposed() && line >= 0 && line < table.getItemCount()) {
            table.setSelection(line);
            table.showSelection();
        }
    }

    public void setFollowing(boolean following) {
        this.following = following;
        if (shell != null && !shell.isDisposed()) {
            updateTitle();
        }
    }

    // Reloads the rows in the background and shows them, keeping the selected line.
    public void refresh() {
        Thread thread = new Thread(() -> {
            try {
                List<String[]> loaded = load();
                Resolver.asyncExec(() -> {
                    if (table == null || table.isDisposed()) {
                        return;
                    }
                    rows = loaded;
                    fill();
                    goToLine(line);
                    show();
                });
            } catch (CancelledException e) {
                // nothing to show
            } catch (ApiException3 e) {
                ErrorReporter2.report(e, false, getContext());
            }
        }, "Refresh " + title);
        thread.setDaemon(true);
        thread.start();
    }

    // The window dialogs of this tab are shown for.
    @NotNull
    public CertificateStore getContext() {
        return new CertificateStore(shell);
    }
}
