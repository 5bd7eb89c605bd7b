/*
 * Points at a node within a repository model and answers what is staged there. pathsOf maps
 * references to the set of their repositories, so several references into one repository collapse.
 * getStagingInfo opens the model's directory with JGit, runs a status, and reports the added,
 * changed and removed paths for this reference's path.
 */
package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class NodeRef
extends ModelRefBase {
    public static Set pathsOf(Collection nodes) {
        // A HashSet, so references to the same repository yield one element, and its iteration
        // order is not defined.
        HashSet<RepoModel> paths = new HashSet<RepoModel>();
        for (NodeRef nodeRef : (Collection<NodeRef>)nodes) {
            paths.add(nodeRef.getRepository());
        }
        return paths;
    }

    public NodeRef(@NotNull RepoModel model, @NotNull RepoPath path) {
        super(model, path);
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
    }

    // the staged changes of the repository, read from its Index, seen from this node
    @NotNull
    public StagingInfo getStagingInfo() {
        java.util.Set<String> staged = new java.util.HashSet<>();
        java.io.File dir = getModel().getDirectory();
        // readEnvironment lets the standard Git environment variables such as GIT_DIR take effect,
        // and findGitDir searches upward from the directory for the Git folder.
        try (org.eclipse.jgit.lib.Repository repository = new org.eclipse.jgit.storage.file.FileRepositoryBuilder().setWorkTree(dir).readEnvironment().findGitDir(dir).build();
             org.eclipse.jgit.api.Git git = org.eclipse.jgit.api.Git.wrap(repository)) {
            org.eclipse.jgit.api.Status status = git.status().call();
            // In JGit these three sets compare the index with HEAD, so modified and untracked
            // work-tree files, which are not staged, are left out.
            staged.addAll(status.getAdded());
            staged.addAll(status.getChanged());
            staged.addAll(status.getRemoved());
        } catch (java.io.IOException | org.eclipse.jgit.api.errors.GitAPIException e) {
            // unreadable: nothing is known to be staged
        }
        return new StagingInfo(getPath(), staged);
    }
}
