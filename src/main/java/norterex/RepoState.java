/*
 * Reduces JGit's finer repository states to six states, each with a lowercase label for display;
 * the resolved and sub-variant states of a merge, rebase, cherry-pick or revert collapse onto one
 * constant.
 */
package norterex;

import org.eclipse.jgit.lib.RepositoryState;
import org.jetbrains.annotations.NotNull;

// The state a repository is in (normal, or in the middle of a merge, rebase, cherry-pick...).
public enum RepoState {
    NORMAL("normal"),
    MERGING("merging"),
    REBASING("rebasing"),
    CHERRY_PICKING("cherry-picking"),
    REVERTING("reverting"),
    BISECTING("bisecting");

    private final String label;

    RepoState(String label) {
        this.label = label;
    }

    @NotNull
    public String getLabel() {
        return label;
    }

    // Maps JGit's repository state to ours.
    @NotNull
    public static RepoState of(@NotNull RepositoryState state) {
        // APPLY (applying mailbox patches) counts as REBASING; any state not listed, such as SAFE
        // or BARE, falls through to NORMAL.
        switch (state) {
            case MERGING:
            case MERGING_RESOLVED:
                return MERGING;
            case REBASING:
            case REBASING_REBASING:
            case REBASING_MERGE:
            case REBASING_INTERACTIVE:
            case APPLY:
                return REBASING;
            case CHERRY_PICKING:
            case CHERRY_PICKING_RESOLVED:
                return CHERRY_PICKING;
            case REVERTING:
            case REVERTING_RESOLVED:
                return REVERTING;
            case BISECTING:
                return BISECTING;
            default:
                return NORMAL;
        }
    }
}
