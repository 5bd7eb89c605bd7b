package norterex;

import java.util.List;

import com.miratra.sc.markdown.LinkResolver;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A pull request fetched into the local repository (refs/pulls/<number>) as a ref of the branches tree: the fetched
// pull request, its commit and, once read from the hosting server, the information about the pull request.
// The review provider shows its pull requests as such refs too, with their commits (LineCommentRef) below them.
public class PullRequestRef implements BranchRef {
    @Nullable
    private final RemoteUser entry;
    @Nullable
    private PullRequestInfo info;
    @Nullable
    private PullRequest pullRequest;

    public PullRequestRef(@NotNull RemoteUser entry, @Nullable CommitDescriptor commit) {
        this.entry = entry;
    }

    public PullRequestRef(@NotNull PullRequest pullRequest, @NotNull LinkResolver options) {
        this.entry = null;
        this.pullRequest = pullRequest;
        this.info = pullRequest;
    }

    // the review provider's pull request; null for a fetched pull request ref
    @Nullable
    public synchronized PullRequest getPullRequest() {
        return pullRequest;
    }

    // takes the newer state of the same pull request
    public synchronized void update(@NotNull PullRequest pullRequest) {
        this.pullRequest = pullRequest;
        this.info = pullRequest;
    }

    public synchronized void setChildren(@NotNull List children, @NotNull Class childType) {
    }

    public RemoteUser getPullRequestEntry() {
        return entry;
    }

    @Nullable
    public synchronized PullRequestInfo getInfo() {
        return info;
    }

    public synchronized void setInfo(@Nullable PullRequestInfo info) {
        this.info = info;
    }

    @Override
    public String getName() {
        if (entry == null) {
            PullRequest request = getPullRequest();
            return "#" + request.getNumber() + " " + request.getTitle();
        }
        return entry.getBranch().getShortName();
    }

    @Override
    public String getLocation() {
        if (entry == null) {
            return PullRequestRefs.of(getPullRequest()).getLocation();
        }
        return entry.getBranch().getName();
    }

    @Override
    public String toString() {
        return getLocation();
    }
}
