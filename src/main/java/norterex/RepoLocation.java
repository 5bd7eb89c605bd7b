/*
 * Identifies a repository by its Git directory, while its display text is the working tree.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// Where a repository lives: its Git directory and its working tree.
public final class RepoLocation {
    private final File gitDirectory;
    private final File workTree;

    private RepoLocation(@NotNull File gitDirectory, @NotNull File workTree) {
        this.gitDirectory = gitDirectory;
        this.workTree = workTree;
    }

    @NotNull
    public static RepoLocation of(@NotNull RepoContext2 context) {
        File gitDir = context.getGitDirectory();
        // A bare repository has no working tree, so its Git directory stands in for it.
        File workTree = context.getRepository().isBare() ? gitDir : context.getRepository().getWorkTree();
        return new RepoLocation(gitDir, workTree);
    }

    @NotNull
    public File getGitDirectory() {
        return gitDirectory;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode use only the Git directory, so two locations with the same Git
        // directory match even if their working trees differ.
        return o instanceof RepoLocation && gitDirectory.equals(((RepoLocation) o).gitDirectory);
    }

    @Override
    public int hashCode() {
        return gitDirectory.hashCode();
    }

    @Override
    public String toString() {
        return workTree.getPath();
    }
}
