package norterex;

// Reloads the graph of a LogTab when the refs it starts from (its roots) were changed, from the commits added as roots
// too (e.g. one revealed from a link): the view model's anchors leave them out.
final class LogTabRootListener implements ChangeListener {
    private final LogTab logTab;

    LogTabRootListener(LogTab logTab) {
        this.logTab = logTab;
    }

    @Override
    public void notifyChanged(Object source) {
        logTab.logModel.reload(LoadMode.FORCE, logTab.logModel.getViewModel().getAdditionalRoots());
    }
}
