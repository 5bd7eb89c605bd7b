package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// The review database of a repository, kept in its configuration: the remotes the review data is exchanged with
// are the values of review.remote.
final class ReviewStore {
    static final String SECTION = "review";
    static final String REMOTE = "remote";

    private final RepoHandle repo;

    ReviewStore(@NotNull RepoHandle repo) {
        this.repo = repo;
    }

    @NotNull
    ReviewRemotes getRemotes() {
        Set<BranchConfig> remotes = new LinkedHashSet<>();
        for (String name : repo.getConfig().getStringList(SECTION, null, REMOTE)) {
            remotes.add(new BranchConfig(name));
        }
        return new ReviewRemotes(remotes);
    }
}
