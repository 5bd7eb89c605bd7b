package norterex;

import java.io.File;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

// The queued operation of the log's Add Tag (OpenDiffAction, registered for branchAddTag): asks for the name of the
// new tag and adds it (lightweight) at the selected commit in the background.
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
        runner.runTask("Add Tag", "Add Tag", (progress, token) -> window -> {
            String tag = GitSelectionAction.askText(window, "Add Tag", "Name of the tag to create at " + name.substring(0, 8) + ":", null);
            if (tag != null) {
                runner.runTask("Add Tag", "Adding the tag " + tag, (progress2, token2) -> {
                    try (Git git = RepoContext2.openGit(directory); RevWalk walk = new RevWalk(git.getRepository())) {
                        if (git.getRepository().exactRef("refs/tags/" + tag) != null) throw new org.eclipse.jgit.api.errors.RefAlreadyExistsException(tag);  // as AddHeadTagAction
                        git.tag().setName(tag).setObjectId(walk.parseCommit(ObjectId.fromString(name))).setAnnotated(false).call();
                        return null;
                    } catch (Exception e) {
                        String reason = e instanceof org.eclipse.jgit.api.errors.RefAlreadyExistsException ? "tag '" + tag + "' already exists" : e.getMessage();  // JGit names the tag object ("SimpleTag[v1 : commit …]"), git the tag
                        return window2 -> Dialogs.showError("Add Tag", "The tag " + tag + " could not be added.", reason, true, window2);
                    }
                });
            }
        });
    }
}
