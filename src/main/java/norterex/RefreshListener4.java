/*
 * Relays change notifications to a delegate with the owning BitbucketHosting as source.
 * notifyChanged casts its source to HostingPlugin, so any other non-null source type throws
 * ClassCastException.
 */
package norterex;

class RefreshListener4 implements ChangeListener {
    final ChangeListener delegate;
    final BitbucketHosting owner;

    RefreshListener4(BitbucketHosting owner, ChangeListener delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    public void notifyPluginChanged(HostingPlugin source) {
        this.delegate.notifyChanged(this.owner);
    }

    @Override
    public void notifyChanged(Object source) {
        this.notifyPluginChanged((HostingPlugin) source);
    }
}
