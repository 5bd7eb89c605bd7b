package norterex;

import java.util.Collection;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;

// Deinitializes submodules: their working trees are emptied and they are unregistered from the repository's config,
// but they stay registered in .gitmodules and the index (git submodule deinit).
public final class SubmoduleDeinitOperation extends EntryOperation {
    public SubmoduleDeinitOperation(Collection submodules) {
        super(submodules);
    }

    @Override
    protected void unregisterEntries(List paths, ClientSession session, ToolContextArg context, ToolStateArg state,
                                     ProgressListener progress, CancellationToken cancellation) {
        Git git = Git.wrap(session.getContext().getRepository());
        for (Object path : paths) {
            if (cancellation.isCancelled()) {
                return;
            }
            RepoPath repoPath = (RepoPath) path;
            progress.setText("Deinit " + repoPath.getPath());
            try {
                git.submoduleDeinit().addPath(repoPath.getPath()).call();
                state.record(repoPath, FileAccess.CHANGED, true);
            } catch (GitAPIException e) {
                context.addError(repoPath.getPath() + ": " + e.getMessage());
            }
        }
    }
}
