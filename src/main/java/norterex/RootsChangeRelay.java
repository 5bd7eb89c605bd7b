/*
 * Listener that the model registers on its manager: every notification, cast to RootsManager,
 * makes the model recompute through onRootsChanged.
 */
package norterex;

class RootsChangeRelay implements ChangeListener {

    final CommitRootsModel model;

    RootsChangeRelay(final CommitRootsModel model) {
        this.model = model;
    }

    public void onChange(final RootsManager rootsManager) {
        this.model.onRootsChanged();
    }

    @Override
    public void notifyChanged(final Object o) {
        this.onChange((RootsManager)o);
    }
}
