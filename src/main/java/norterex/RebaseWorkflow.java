package norterex;

import org.jetbrains.annotations.NotNull;

// Settings of the interactive steps of a rebase/cherry-pick: whether to ask before committing and the commit source used.
public class RebaseWorkflow {
    public RebaseWorkflow(boolean confirmCommits, @NotNull CommitSource commitSource) {
    }
}
