package norterex;

import java.io.File;
import java.io.IOException;
import java.util.function.Supplier;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.NotNull;

// Debug action: writes the pull request refs known locally (refs/remotes/*/pr/*) with their commits to the log.
// Offered in the repository window (for the selected repository) and in the log window (for its root).
public final class ReviewDumpAction extends MenuBuilder {
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.review");
    private static final String TITLE = "Dump Reviews";

    private final Supplier<File> workTree;
    private final ActionOwner owner;

    public ReviewDumpAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        this(() -> {
            RepoModel repository = files.getSingleSelection();
            return repository != null ? repository.getDirectory() : null;
        }, host);
    }

    public ReviewDumpAction(@NotNull LogModel logModel, @NotNull CommandSource commands) {
        this(() -> {
            ConnectionSettings root = logModel.getRoot(false);
            return root != null ? root.getRoot() : null;
        }, commands);
    }

    private ReviewDumpAction(@NotNull Supplier<File> workTree, @NotNull ActionOwner owner) {
        super(TITLE);
        this.workTree = workTree;
        this.owner = owner;
    }

    @Override
    public boolean isEnabled() {
        return workTree.get() != null;
    }

    @Override
    protected void perform() {
        File directory = workTree.get();
        if (directory == null) {
            return;
        }
        owner.getRunner().runTask(TITLE, TITLE + " of " + directory.getName(), (progress, token) -> {
            try (Git git = Git.open(directory)) {
                StringBuilder text = new StringBuilder("Pull request refs of " + directory + ":");
                for (Ref ref : git.getRepository().getRefDatabase().getRefsByPrefix(Constants.R_REMOTES)) {
                    if (ref.getName().contains("/pr/")) {
                        text.append("\n  ").append(ref.getName()).append(" ")
                                .append(ref.getObjectId() != null ? ref.getObjectId().name() : "-");
                    }
                }
                LOG.info(text.toString());
                return null;
            } catch (IOException e) {
                return window -> Dialogs.showError(TITLE, TITLE + " failed.", e.getMessage(), true, window);
            }
        });
    }
}
