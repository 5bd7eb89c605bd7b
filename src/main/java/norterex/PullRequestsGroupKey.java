package norterex;

import org.jetbrains.annotations.NotNull;

// The group of the pull requests in the branches view.
public final class PullRequestsGroupKey implements RefGroupKey {
    @Override
    @NotNull
    public String getName() {
        return "Pull Requests";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PullRequestsGroupKey;
    }

    @Override
    public int hashCode() {
        return PullRequestsGroupKey.class.hashCode();
    }
}
