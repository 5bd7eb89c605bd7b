package norterex;

// Settings of the interactive steps of a rebase/cherry-pick: whether to ask before committing and the commit source used.
public class RebaseWorkflow {
    public RebaseWorkflow() {
    }
}
