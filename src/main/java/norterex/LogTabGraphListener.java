package norterex;

// Updates the actions of a LogTab when its graph changes.
final class LogTabGraphListener implements ChangeListener {
    private final LogTab logTab;

    LogTabGraphListener(LogTab logTab) {
        this.logTab = logTab;
    }

    @Override
    public void notifyChanged(Object source) {
        Resolver.asyncExec(() -> {
            if (!logTab.isDisposed()) {
                logTab.updateToolbar();
            }
        });
    }
}
