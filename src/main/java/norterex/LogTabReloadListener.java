/*
 * Reloads the tab's root selector model on each BranchChange from the repo watcher, which the tab
 * constructor registers it on.
 */
package norterex;

class LogTabReloadListener implements ChangeListener {
    final LogTab logTab;

    LogTabReloadListener(LogTab toolbarBranchListener) {
        logTab = toolbarBranchListener;
    }

    public void onBranchChanged(BranchChange change) {
        logTab.commitLoader.reload();
    }

    @Override
    public void notifyChanged(Object object) {
        this.onBranchChanged((BranchChange) object);
    }
}
