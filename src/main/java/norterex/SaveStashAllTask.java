package norterex;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.StashCreateCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Saves all local changes of a repository to a new stash and reverts them in the working tree (git stash push).
final class SaveStashAllTask extends StashGitOperation {
    private final boolean includeUntracked;
    private final StashMode mode;
    private final boolean keepIndex;
    @Nullable
    private final String message;

    SaveStashAllTask(@NotNull ProjectEntry2 repo, boolean includeUntracked, @NotNull StashMode mode, boolean keepIndex, @Nullable String message) {
        super(repo);
        this.includeUntracked = includeUntracked;
        this.mode = mode;
        this.keepIndex = keepIndex;
        this.message = message;
    }

    @Override
    protected boolean run(@NotNull Git git, @NotNull RepoHandle repo, @NotNull ToolContextArg context) throws GitAPIException {
        java.util.Set<String> removed = keepIndex ? git.status().call().getRemoved() : java.util.Set.of();  // the staged deletions
        StashCreateCommand command = git.stashCreate().setIncludeUntracked(includeUntracked || mode == StashMode.UNTRACKED);
        if (message != null && !message.isEmpty()) {
            // a MessageFormat pattern: the message quoted after the branch ({0}), as git stash push -m names it
            command.setWorkingDirectoryMessage("On {0}: '" + message.replace("'", "''") + "'");
        }
        RevCommit stash = command.call();
        if (stash == null) {
            context.getFetchMode().onInfo("No local changes to save");
            return false;
        }
        if (keepIndex) {
            // the stash keeps the index as its second parent: bring the staged state back
            git.checkout().setAllPaths(true).setStartPoint(stash.getParent(1)).call();
            for (String path : removed) {
                git.rm().addFilepattern(path).call();
            }
        }
        context.getFetchMode().onMessage("Saved working directory and index state " + stash.getShortMessage());
        return true;
    }
}
