/*
 * Wraps a listener registered on the RootsManager so it is notified with the CommitRootsModel
 * instead; notifyChanged casts its argument to RootsManager, and forwardChange passes the model
 * on.
 */
package norterex;

class ForwardingChangeListener implements ChangeListener {

    final ChangeListener listener;
    final CommitRootsModel model;

    ForwardingChangeListener(final CommitRootsModel model, final ChangeListener listener) {
        this.model = model;
        this.listener = listener;
    }

    public void forwardChange(final RootsManager rootsManager) {
        this.listener.notifyChanged(this.model);
    }

    @Override
    public void notifyChanged(final Object o) {
        this.forwardChange((RootsManager)o);
    }
}
