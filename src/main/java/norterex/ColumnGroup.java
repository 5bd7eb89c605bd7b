package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

// The busy flags of a view (loading, refreshing ...), each with a priority: while one is set the attached
// controls show the busy cursor. Groups can be joined, a joined group counting as one flag of the other. The group
// also gives the view's links their hover cursor (ToolTipSupport).
public class ColumnGroup extends ToolTipSupport {
    private final List<ColumnFlag> flags = new ArrayList<>();
    private final List<Control> controls = new ArrayList<>();
    private final List<Runnable> watchers = new ArrayList<>();

    @NotNull
    public ColumnFlag createFlag(int priority) {
        ColumnFlag flag = new ColumnFlag(this, priority);
        add(flag);
        return flag;
    }

    protected final void add(@NotNull ColumnFlag flag) {
        flags.add(flag);
    }

    // the control shows the busy cursor while a flag is set
    public void attach(@NotNull Control control) {
        controls.add(control);
        control.addListener(SWT.Dispose, event -> controls.remove(control));
        update();
    }

    // the other group's flags count as one flag of this group with the given priority
    public void join(@NotNull ColumnGroup other, int priority) {
        ColumnFlag flag = createFlag(priority);
        other.watchers.add(() -> flag.set(other.isBusy()));
        flag.set(other.isBusy());
    }

    public boolean isBusy() {
        return getLevel() > 0;
    }

    // the highest priority of the set flags, 0 when none is set
    public int getLevel() {
        int level = 0;
        for (ColumnFlag flag : flags) {
            if (flag.isSet()) {
                level = Math.max(level, flag.getPriority());
            }
        }
        return level;
    }

    void update() {
        for (Runnable watcher : new ArrayList<>(watchers)) {
            watcher.run();
        }
        boolean busy = isBusy();
        Resolver.runAsync(() -> {
            for (Control control : new ArrayList<>(controls)) {
                if (!control.isDisposed()) {
                    control.setCursor(busy ? control.getDisplay().getSystemCursor(SWT.CURSOR_WAIT) : null);
                }
            }
        });
    }
}
