package norterex;

import java.io.File;

import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Where the parts of a repository lie: working tree, .git directory, config directory and index file.
public final class RepositoryLayout {
    private final Repository repository;

    public RepositoryLayout(@NotNull Repository repository) {
        this.repository = repository;
    }

    @NotNull
    public File getWorkingDirectory() {
        return repository.getWorkTree();
    }

    @NotNull
    public File getGitDirectory() {
        return repository.getDirectory();
    }

    // The directory holding the "config" file: for a linked worktree the common .git directory.
    @NotNull
    public File getConfigDirectory() {
        File commonDir = new File(getGitDirectory(), "commondir");
        if (commonDir.isFile()) {
            try {
                String path = new String(java.nio.file.Files.readAllBytes(commonDir.toPath()), java.nio.charset.StandardCharsets.UTF_8).trim();
                File dir = new File(path);
                return dir.isAbsolute() ? dir : new File(getGitDirectory(), path);
            } catch (java.io.IOException e) {
                return getGitDirectory();
            }
        }
        return getGitDirectory();
    }

    // The index file (also of a new repository, which has none yet); null if there can be none (a bare repository) and mustExist is set.
    @Nullable
    public IndexFile getIndexFile(boolean mustExist) {
        if (repository.isBare()) {
            return mustExist ? null : new IndexFile(new File(getGitDirectory(), "index"));
        }
        return new IndexFile(repository.getIndexFile());
    }
}
