package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

// The queued operation of "Open Diff" in the log: computes the changes a commit made (against its first parent)
// in the background and shows them as a unified diff.
public final class DropOperation implements Runnable {
    private final ConnectionSettings repository;
    private final RefLabel commit;
    private final TaskRunner runner;

    public DropOperation(@NotNull ConnectionSettings repository, @NotNull ActionEnvironment environment, @NotNull Operations operations,
                         @NotNull RefLabel commit, @NotNull TaskRunner runner) {
        this.repository = repository;
        this.commit = commit;
        this.runner = runner;
    }

    @Override
    public void run() {
        File directory = repository.getDirectory();
        String name = commit.getName();
        runner.runTask("Open Diff", "Computing the changes of " + name, (progress, token) -> {
            try (Git git = RepoContext2.openGit(directory); RevWalk walk = new RevWalk(git.getRepository())) {
                ObjectId id = git.getRepository().resolve(name);
                if (id == null) {
                    throw new IOException("Unknown commit: " + name);
                }
                RevCommit revCommit = walk.parseCommit(id);
                RevCommit parent = revCommit.getParentCount() > 0 ? walk.parseCommit(revCommit.getParent(0)) : null;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (DiffFormatter formatter = new DiffFormatter(out)) {
                    formatter.setRepository(git.getRepository());
                    formatter.format(parent != null ? parent.getTree() : null, revCommit.getTree());
                }
                String diff = revCommit.getFullMessage() + "\n" + out.toString(StandardCharsets.UTF_8);
                return window -> GitSelectionAction.showText(window, "Diff of " + revCommit.abbreviate(8).name(), diff);
            } catch (IOException e) {
                return window -> Dialogs.showError("Open Diff", "The changes of " + name + " could not be computed.", e.getMessage(), true, window);
            }
        });
    }
}
