/*
 * On each change from the comment runner, re-registers the tab's key handler contributor through
 * Resolver.invokeLater keyed on the toolbar, so the toolbar reflects whether the runner is active.
 */
package norterex;

class LogTabActionListener implements ChangeListener {
    final LogTab logTab;

    LogTabActionListener(LogTab reloadable) {
        logTab = reloadable;
    }

    public void onReload(ReloadEvent event) {
        Resolver.invokeLater(() -> {
            this.logTab.registerKeyHandler();
        }, this.logTab.toolbar);
    }

    @Override
    public void notifyChanged(Object object) {
        this.onReload((ReloadEvent) object);
    }
}
