package norterex;

import org.jetbrains.annotations.NotNull;

// How the log's rebases and cherry-picks go on from commit to commit: they ask before committing unless the window's
// options say otherwise, and take the commits from the log.
public class LinkTable extends RebaseWorkflow {
    public LinkTable(@NotNull RefStore commits) {
        super();
    }
}
