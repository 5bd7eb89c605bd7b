package norterex;

import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// Passes the pull requests of each page read by a project refresh on to its result sink, on the UI thread.
public final class ProjectCallback implements PullRequestCallback {
    private final BitbucketProjectRefresher owner;

    public ProjectCallback(@NotNull BitbucketProjectRefresher owner) {
        this.owner = owner;
    }

    @Override
    public void accept(@NotNull List pullRequests) {
        HashSet items = new HashSet(pullRequests);
        Resolver.asyncExec(() -> owner.resultHandler.complete(owner.context, items, true, null));
    }
}
