/*
 * Listener that refreshes its owning action on every add or remove event, and detaches itself from
 * the observed source when a removal event matches that source.
 */
package norterex;

class RepositoryChangeListener2 implements ItemChangeListener {
    final ChangeSource model;
    final RepositoryListeningAction owner;

    RepositoryChangeListener2(RepositoryListeningAction owner, ChangeSource model) {
        this.owner = owner;
        this.model = model;
    }

    @Override
    public void onAdded(ChangeEvent event) {
        this.owner.refresh();
    }

    @Override
    public void onRemoved(ChangeEvent event) {
        // Stops listening when the event concerns the observed source.
        if (this.model.matches(event)) {
            // The refresh below still runs after the listener detaches.
            this.model.getListeners().removeListener(this);
        }

        this.owner.refresh();
    }
}
