/*
 * Wraps a change listener so each notification reaches it with the owning BitbucketHosting as
 * source, whatever the original source was.
 */
package norterex;

class ForwardingListener implements ChangeListener {
    final ChangeListener delegate;
    final BitbucketHosting owner;

    ForwardingListener(BitbucketHosting owner, ChangeListener delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public void notifyChanged(Object source) {
        this.delegate.notifyChanged(this.owner);
    }
}
