package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;

// The commits of the repository with this working tree, read with JGit; open() opens it once, before the first read.
public final class CommitRepository implements AutoCloseable {
    private final File directory;
    private Repository repository;

    public CommitRepository(@NotNull File directory) {
        this.directory = directory;
    }

    public synchronized void open() throws ApiException3 {
        if (repository == null) {
            try {
                repository = new FileRepositoryBuilder().findGitDir(directory).setMustExist(true).build();
            } catch (IOException | IllegalArgumentException e) {
                throw new ApiException3(e);
            }
        }
    }

    // the opened repository (see open)
    @NotNull
    synchronized Repository getGitRepository() {
        return repository;
    }

    @Override
    public synchronized void close() {
        if (repository != null) {
            repository.close();
            repository = null;
        }
    }
}
