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

    public void dispatchChange(PullRequestProvider2 change)
    {
        this.listener.notifyChanged(this.source);
    }

    @Override
    public void notifyChanged(Object o)
    {
        this.dispatchChange((PullRequestProvider2)o);
    }
}
