/*
 * Builds a resizable modal window with an icon, the message, a check table of the staged entries
 * and two buttons, then opens it when setAction is called. Confirming copies the checked rows into
 * selected, closes the window and calls the action with BaseDialog.OK; getSelectedEntry then turns
 * selected into a StagedItem. The calls therefore go: construct, setAction, and getSelectedEntry
 * from within the action. Cancel only closes the window, so the action is not called.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Asks which of the staged files to unstage (all checked at first); the action runs when confirmed.
public final class UnstageConfirmDialog {
    private final List<StatusDiffEntry> entries;
    private final List<StatusDiffEntry> selected = new ArrayList<>();
    private final Shell shell;
    private final Table table;
    private OptionListener action;

    public UnstageConfirmDialog(@NotNull String appTitle, @NotNull String title, @NotNull String message, @NotNull String buttonLabel,
                                @NotNull StatusEntryList entries, @NotNull TaskRunner runner, @NotNull String helpId,
                                @Nullable Image icon, @NotNull CertificateStore context) {
        // A copy of the list, taken once, so the rows stay fixed while the dialog is open.
        this.entries = new ArrayList<>(entries.getEntries());
        Shell parent = context.getShell();
        // Attached to the context's shell when it has one, otherwise opened directly on the
        // display.
        shell = parent != null ? new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL)
                : new Shell(context.getDisplay(), SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
        shell.setText(title + " - " + appTitle);
        shell.setLayout(new GridLayout(2, false));

        Label iconLabel = new Label(shell, SWT.NONE);
        if (icon != null) {
            iconLabel.setImage(icon);
        }
        // In the two-column grid the icon spans two rows, beside both the message and the table;
        // the buttons then span both columns below them.
        iconLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 2));
        Label messageLabel = new Label(shell, SWT.WRAP);
        messageLabel.setText(message);
        messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

        table = new Table(shell, SWT.CHECK | SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION);
        GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true);
        // Size hints of 400 by 200 pixels; pack uses them, and the table grows with the window.
        tableData.heightHint = 200;
        tableData.widthHint = 400;
        table.setLayoutData(tableData);
        for (StatusDiffEntry entry : this.entries) {
            TableItem item = new TableItem(table, SWT.NONE);
            item.setText(entry.getPath().getPath());
            item.setChecked(true);
            // The row keeps its entry, which confirm reads back for each checked row.
            item.setData(entry);
        }

        Composite buttons = new Composite(shell, SWT.NONE);
        buttons.setLayout(new GridLayout(2, true));
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
        Button ok = new Button(buttons, SWT.PUSH);
        ok.setText(buttonLabel);
        ok.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        Button cancel = new Button(buttons, SWT.PUSH);
        cancel.setText("Cancel");
        cancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        shell.setDefaultButton(ok);
        ok.addListener(SWT.Selection, e -> confirm());
        cancel.addListener(SWT.Selection, e -> shell.close());
        // Toggling a check box sends Selection too, so OK is disabled whenever no row is checked.
        table.addListener(SWT.Selection, e -> ok.setEnabled(hasChecked()));
    }

    // Sets what runs when the dialog is confirmed and opens the dialog.
    public void setAction(@NotNull OptionListener action) {
        this.action = action;
        // The window is sized and shown only now, after the action is set.
        shell.pack();
        shell.open();
    }

    // The files checked when the dialog was confirmed.
    @NotNull
    public StagedItem getSelectedEntry() {
        // Before a confirmation selected is empty, and this gives a StagedItem with no items.
        List<ToolItem> items = new ArrayList<>();
        for (StatusDiffEntry entry : selected) {
            items.add(entry.getItem());
        }
        return new StagedItem(items);
    }

    private boolean hasChecked() {
        for (TableItem item : table.getItems()) {
            if (item.getChecked()) {
                return true;
            }
        }
        return false;
    }

    private void confirm() {
        // Cleared first, so a second confirmation does not add the same entries twice.
        selected.clear();
        for (TableItem item : table.getItems()) {
            if (item.getChecked()) {
                selected.add((StatusDiffEntry) item.getData());
            }
        }
        shell.close();
        // With no row checked nothing runs.
        if (action != null && !selected.isEmpty()) {
            action.handleOption(BaseDialog.OK);
        }
    }
}
