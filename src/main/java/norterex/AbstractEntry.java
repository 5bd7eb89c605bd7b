package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A pull request as listed for one hosting repository: the pull request, the repository and which side the repository is on.
// Pull requests are fetched into the local refs "refs/pulls/<number>".
public abstract class AbstractEntry {
    private static final String PULLS_PREFIX = "refs/pulls/";

    // the local ref a pull request is fetched to
    @NotNull
    public static BranchRef2 getBranchRef(@NotNull PullRequestData pullRequest) {
        return new BranchRef2(PULLS_PREFIX + pullRequest.getNumber());
    }

    // the local ref a pull request is fetched to
    @NotNull
    public static BranchRef2 branchOf(@NotNull PullRequestData pullRequest) {
        return getBranchRef(pullRequest);
    }

    // the pull request number of a local pull request ref, null if it is none
    @Nullable
    public static Long fromRef(@NotNull BranchRef2 ref) {
        String name = ref.getName();
        if (!name.startsWith(PULLS_PREFIX)) {
            return null;
        }
        try {
            return Long.parseLong(name.substring(PULLS_PREFIX.length()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // true if the pull request comes into the repository (the repository is its base/target side; its source commits
    // are fetched from the pull request refs): GitHubRefresh creates entries with true for the pull requests of the
    // repository itself and with false for those it sent to its upstream; isIncoming() is the same
    public abstract boolean isSource();

    @NotNull
    public abstract RepositoryHandle getRepositoryHandle();

    @NotNull
    public abstract PullRequestData getItem();

    @NotNull
    public PullRequestData getPullRequest() {
        return getItem();
    }

    @NotNull
    public PullRequestData getRequest() {
        return getItem();
    }

    public boolean isIncoming() {
        return isSource();
    }

    public long getNumber() {
        return getItem().getNumber();
    }

    // true if the pull request comes from another repository than this one (e.g. a fork), as isUnmatched()
    public boolean isRemote() {
        return isUnmatched();
    }

    // true if the pull request comes from another repository than this one (e.g. a fork)
    public boolean isUnmatched() {
        return !getItem().getHeadRef().getRepositoryHandle().equals(getRepositoryHandle());
    }
}
