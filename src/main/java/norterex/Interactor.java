package norterex;

import org.jetbrains.annotations.NotNull;

// Shows a pull request to the user (e.g. its page on the hosting service).
interface Interactor {
    void show(@NotNull PullRequest pullRequest);
}
