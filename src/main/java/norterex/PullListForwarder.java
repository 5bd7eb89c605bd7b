/*
 * Forwards a loaded pull request list to the owner's listener through Resolver.schedule, not by
 * calling the listener directly.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * PullListForwarder hands loaded pull requests over to the owner's listener.
 */
class PullListForwarder implements PullRequestListener
{
    final ProjectRefresh owner;

    PullListForwarder(ProjectRefresh owner)
    {
        this.owner = owner;
    }

    @Override
    public void onResult(@NotNull final List pulls)
    {
        Resolver.schedule(new Runnable()
        {
            @Override
            public void run()
            {
                // Publishes for the owner's repository, always with false and a null last
                // argument.
                owner.listener.publish(owner.repository, pulls, false, null);
            }
        }, owner.listener);
    }
}
