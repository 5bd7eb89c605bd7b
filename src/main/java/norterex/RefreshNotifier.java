/*
 * On any change notification, schedules the panel's registerHandlers through Resolver.runLater
 * with the branches panel, so the branches toolbar handler is registered again.
 */
package norterex;

class RefreshNotifier implements ChangeListener {
    final RepositoryPanel owner;

    RefreshNotifier(RepositoryPanel owner) {
        this.owner = owner;
    }

    public void refreshOnChange(DropHandler handler) {
        Resolver.runLater(() -> {
            this.owner.registerHandlers();
        }, this.owner.branchesPanel);
    }

    @Override
    public void notifyChanged(Object value) {
        this.refreshOnChange((DropHandler)value);
    }
}
