/*
 * start() is the entry point. With a single source it passes the whole set to the subclass's
 * handleSelection. With more, it builds a modal SWT shell over the tool's window, runs the
 * display's event loop until that shell is disposed, and passes on the one picked source.
 * Cancelling or closing the dialog yields an empty set, so handleSelection is not called, and its
 * boolean result is ignored here.
 */
package norterex;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

// Runs an action on one of several selected repositories: with one it acts at once,
// with more it first lets the user pick the repository in a small dialog.
public abstract class SelectionDialogHandler {
    @NotNull
    private final Set sources;
    @NotNull
    private final ToolContext tool;
    @NotNull
    private final MenuBuilder action;

    protected SelectionDialogHandler(@NotNull Set sources, @NotNull CommitSelectionModel view, @NotNull ToolContext tool,
                                     @NotNull Object dialogFactory, @NotNull MenuBuilder action) {
        this.sources = sources;
        this.tool = tool;
        this.action = action;
    }

    // performs the action on the chosen sources; false if it could not be performed
    protected abstract boolean handleSelection(@NotNull Set selectedSources);

    public void start() {
        // With no sources nothing is run and no dialog opens.
        if (sources.isEmpty()) {
            return;
        }
        if (sources.size() == 1) {
            handleSelection(sources);
            return;
        }
        // choose blocks until the dialog is closed and creates SWT widgets, so start has to be
        // called on the display's UI thread.
        Set chosen = choose();
        if (!chosen.isEmpty()) {
            handleSelection(chosen);
        }
    }

    @NotNull
    private Set choose() {
        // The copy gives the sources a fixed order, so a row index of the list widget maps back to
        // the source it shows.
        List items = new ArrayList(sources);
        Shell parent = tool.getCertificateStore().getWindow();
        Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
        shell.setText(action.getLabel());
        shell.setLayout(new GridLayout(2, true));
        Label label = new Label(shell, SWT.NONE);
        label.setText("Select the repository to work on:");
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(shell, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
        for (Object item : items) {
            // A row shows the display name of connection settings, and the string form of any
            // other item.
            list.add(item instanceof ConnectionSettings ? ((ConnectionSettings) item).getDisplayName() : String.valueOf(item));
        }
        // The first row is preselected, so pressing OK at once picks the first source.
        list.select(0);
        list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        // Filled only by the OK listener; it stays empty on Cancel or when the window is closed.
        Set result = new LinkedHashSet();
        Button ok = new Button(shell, SWT.PUSH);
        ok.setText("OK");
        ok.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        ok.addListener(SWT.Selection, e -> {
            int index = list.getSelectionIndex();
            if (index >= 0) {
                result.add(items.get(index));
            }
            shell.close();
        });
        // A double-click or Enter in the list acts like pressing OK.
        list.addListener(SWT.DefaultSelection, e -> ok.notifyListeners(SWT.Selection, null));
        Button cancel = new Button(shell, SWT.PUSH);
        cancel.setText("Cancel");
        cancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        cancel.addListener(SWT.Selection, e -> shell.close());
        shell.setDefaultButton(ok);
        shell.setSize(400, 300);
        shell.open();
        Display display = shell.getDisplay();
        // This nested event loop returns only after close has disposed the shell, so result is
        // final when it is returned.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        return result;
    }
}
