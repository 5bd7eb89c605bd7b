package norterex;

import org.jetbrains.annotations.NotNull;

// A busy flag of a tab, set while its source (e.g. the tab's task scheduler) works.
public class ColumnSpec extends ColumnFlag {
    ColumnSpec(@NotNull ColumnFactory factory, int priority) {
        super(factory, priority);
    }
}
