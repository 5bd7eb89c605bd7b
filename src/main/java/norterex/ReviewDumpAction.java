package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.NotNull;

// Debug action: writes the pull request refs known locally (refs/pulls/*) and the review database's refs
// (refs/review/*, see ReviewStore) with their commits to the log.
// Offered in the repository window (for the selected repository) and in the log window (for its root).
public final class ReviewDumpAction extends WorkTreeGitAction {
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.review");
    private static final String TITLE = "Dump Reviews";

    public ReviewDumpAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        super(TITLE, " of ", files, host);
    }

    public ReviewDumpAction(@NotNull LogModel logModel, @NotNull CommandSource commands) {
        super(TITLE, " of ", logModel, commands);
    }

    @Override
    protected void run(@NotNull Git git, @NotNull File directory) throws IOException {
        StringBuilder text = new StringBuilder("Pull request refs of " + directory + ":");
        for (Ref ref : git.getRepository().getRefDatabase().getRefsByPrefix("refs/pulls/", "refs/review/")) {
            text.append("\n  ").append(ref.getName()).append(" ")
                    .append(ref.getObjectId() != null ? ref.getObjectId().name() : "-");
        }
        LOG.info(text.toString());
    }
}
