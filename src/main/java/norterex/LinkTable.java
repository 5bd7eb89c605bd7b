package norterex;

import org.jetbrains.annotations.NotNull;

// How the log's rebases and cherry-picks go on from commit to commit: they ask before committing unless the window's
// options say otherwise, and take the commits from the log.
public class LinkTable extends RebaseWorkflow {
    // the option under which the user turned the question off
    static final String NO_CONFIRM_KEY = "log.rebase.noConfirmCommits";

    public LinkTable(@NotNull ThemeSource options, @NotNull RefStore commits) {
        super(!options.isOptionEnabled(NO_CONFIRM_KEY));
    }
}
