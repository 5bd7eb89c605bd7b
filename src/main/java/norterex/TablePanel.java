/*
 * Builds a TableHost on the given parent through a private constructor and hands out its inner
 * fill-layout composite, the one tables are created in, as getTableParent.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

// The table holder of the Files view (a TableHost).
public final class TablePanel extends TableHost {

    private TablePanel(@NotNull Composite parent) {
        super(parent);
    }

    @NotNull
    public static TablePanel create(@NotNull Composite parent) {
        return new TablePanel(parent);
    }

    @NotNull
    public Composite getTableParent() {
        return getStyleDefaults();
    }
}
