package norterex;

import org.jetbrains.annotations.NotNull;

// Shows a LogTab busy while its task scheduler works (the scheduler tells it when it starts and stops).
final class SearchSetup implements ChangeListener {
    private final LogTab tab;
    private final ColumnSpec busyFlag;

    SearchSetup(@NotNull LogTab tab, @NotNull ColumnSpec busyFlag) {
        this.tab = tab;
        this.busyFlag = busyFlag;
    }

    @Override
    public void notifyChanged(Object source) {
        busyFlag.set(!tab.isDisposed() && ((TaskScheduler) source).isBusy());
    }
}
