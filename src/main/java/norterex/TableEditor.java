package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

// Edits the rows of a table through the buttons beside it.
public abstract class TableEditor {
    @NotNull
    public abstract SelectionModel getSelectionModel();

    // lays out the table and the editor's buttons (children of the same composite) side by side
    public static void attach(@NotNull Control table, @NotNull Control buttons) {
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        table.getParent().setLayout(layout);
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        buttons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
    }
}
