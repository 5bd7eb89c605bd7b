package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

// The remotes (BranchConfig) a repository exchanges its review data with.
final class ReviewRemotes {
    private final Set<BranchConfig> remotes;

    ReviewRemotes(@NotNull Set<BranchConfig> remotes) {
        this.remotes = remotes;
    }

    @NotNull
    Set getRemotes() {
        return remotes;
    }

    // the remotes, to compare with other remote sets
    @NotNull
    Set getNames() {
        return remotes;
    }
}
