package norterex;

import java.util.Set;

import org.jetbrains.annotations.Nullable;

// Told by the refreshers of the hosting providers when a refresh is done, with the state it left: the processor
// runner of the log.
public class RefreshStateSaver {
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.hosting.refresh");

    // a processor's refresh is done: the pull requests it shows (null if none), whether all its data could be read
    // (loaded) and whether the shown data is known to be incomplete, e.g. more pages were available (dirty)
    // a refresher is done: the pull requests and comments it left (null if it has none) and whether they are partial
    public void save(@Nullable Set pullRequests, boolean partial, @Nullable Set comments) {
        finish(pullRequests, pullRequests != null && comments != null, partial);
    }

    public void finish(@Nullable Set pullRequests, boolean loaded, boolean dirty) {
        LOG.debug("Hosting refresh finished: " + (pullRequests != null ? pullRequests.size() : 0) + " pull requests, loaded=" + loaded + ", dirty=" + dirty);
    }
}
