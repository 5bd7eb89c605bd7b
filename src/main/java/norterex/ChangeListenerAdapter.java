/*
 * Wraps a ChangeListener so that each change notification is passed on with the provider as its
 * source, not the plugin that changed; any argument must cast to HostingPlugin.
 */
package norterex;

class ChangeListenerAdapter implements ChangeListener
{
    final ChangeListener listener;
    final BitbucketServerCommentProvider source;

    ChangeListenerAdapter(final BitbucketServerCommentProvider provider, ChangeListener listener)
    {
        super();
        this.source = provider;
        this.listener = listener;
    }

    public void dispatchChange(HostingPlugin change)
    {
        this.listener.notifyChanged(this.source);
    }

    @Override
    public void notifyChanged(Object o)
    {
        this.dispatchChange((HostingPlugin)o);
    }
}
