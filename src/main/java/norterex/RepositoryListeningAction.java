/*
 * Action whose enabling and execution are both delegated to a ChangeSource. The constructor
 * registers a RepositoryChangeListener2 on the source before initialize, so later add and remove
 * events on the source call this action's refresh.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class RepositoryListeningAction extends SelectionAction {
    private final ChangeSource source;

    public RepositoryListeningAction(@NotNull RepositoryTracker tracker, @NotNull ChangeSource source) {
        super(tracker);
        this.source = source;
        source.getListeners().addListener(new RepositoryChangeListener2(this, source));
        this.initialize();
    }

    protected boolean isApplicable(@NotNull RepositoryTracker tracker) {
        // Enabled exactly when the source reports that it can perform.
        return this.source.canPerform();
    }

    protected void runAction(@NotNull RepositoryTracker tracker) {
        this.source.perform();
    }

    @Override
    protected void performAction(@NotNull Object target) {
        this.runAction((RepositoryTracker)target);
    }

    @Override
    protected boolean isApplicable(@NotNull Object target) {
        return this.isApplicable((RepositoryTracker)target);
    }
}
