package norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Links the local branches with the remote-tracking branches they track (branch.NAME.remote / .merge);
// knows the HEAD branch the links were collected for.
public final class RemoteMapper {
    private final BranchRef2 head;
    private final Map<BranchRef2, BranchRef2> upstreams = new HashMap<>();
    private final Map<BranchRef2, BranchRef2> locals = new HashMap<>();

    public RemoteMapper(@NotNull BranchRef2 head) {
        this.head = head;
    }

    // Reads the upstreams of the local branches from the repository configuration.
    @NotNull
    public static RemoteMapper read(@NotNull BranchRef2 head, @NotNull Config config) {
        RemoteMapper mapper = new RemoteMapper(head);
        for (String branch : config.getSubsections(ConfigConstants.CONFIG_BRANCH_SECTION)) {
            String upstream = new BranchConfig(config, branch).getRemoteTrackingBranch();
            if (upstream != null) {
                mapper.link(new BranchRef2(Constants.R_HEADS + branch), new BranchRef2(upstream));
            }
        }
        return mapper;
    }

    // the local branch tracks the upstream
    public void link(@NotNull BranchRef2 local, @NotNull BranchRef2 upstream) {
        upstreams.put(local, upstream);
        locals.putIfAbsent(upstream, local);
    }

    @NotNull
    public BranchRef2 getHead() {
        return head;
    }

    public boolean isTracked(@NotNull BranchRef2 ref) {
        return upstreams.containsKey(ref);
    }

    // the remote-tracking branch the local branch tracks; null when it tracks none
    @Nullable
    public BranchRef2 map(@NotNull BranchRef2 ref) {
        return upstreams.get(ref);
    }

    // the remote-tracking branch the local branch tracks; null when it tracks none
    @Nullable
    public BranchRef2 findTrackedBranch(@NotNull BranchRef2 ref) {
        return map(ref);
    }

    // the upstream of a local branch, or the (first) local branch tracking a remote branch
    @Nullable
    public BranchRef2 getCounterpart(@NotNull BranchRef2 ref) {
        BranchRef2 upstream = upstreams.get(ref);
        return upstream != null ? upstream : locals.get(ref);
    }
}
