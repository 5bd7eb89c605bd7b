package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.jetbrains.annotations.NotNull;

// A column of an SWT table whose cells show a text label for each row object.
public abstract class LabelColumn extends Column {
    private final TableColumn column;

    protected LabelColumn(@NotNull String title, @NotNull Composite table) {
        super(title);
        column = new TableColumn((Table) table, SWT.LEFT);
        column.setText(title);
    }

    @NotNull
    protected abstract String getText(@NotNull Object element);
}
