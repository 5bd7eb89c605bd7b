/*
 * Each change notice posts work to Resolver.asyncExec rather than acting at once. That work walks
 * every action id the lookup lists and fires an "Enabled" property change on each action it
 * resolves, so the menus and buttons bound to them query their state again.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// Told when the selection of a LogTab's graph changed: the log's actions check again whether they are enabled.
final class LogTabSelectionHandler implements ChangeListener {
    @NotNull
    private final ActionLookup actions;
    @NotNull
    private final LogTab logTab;

    LogTabSelectionHandler(@NotNull LogModel model, @NotNull CompositeHandler handlers, @NotNull ActionLookup actions, @NotNull LogTab logTab,
                           @NotNull LogContext context, @NotNull LogGraphLoader loader) {
        this.actions = actions;
        this.logTab = logTab;
    }

    @Override
    public void notifyChanged(Object source) {
        Resolver.asyncExec(() -> {
            // The tab may be disposed between the notice and the queued run, so nothing is fired
            // then.
            if (logTab.isDisposed()) {
                return;
            }
            for (Object id : actions.getActionIds()) {
                MenuBuilder action = actions.findAction((ActionKey) id);
                // An id the lookup no longer resolves yields null and is skipped.
                if (action != null) {
                    action.firePropertyChanged("Enabled");
                }
            }
        });
    }
}
