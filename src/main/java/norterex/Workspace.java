package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// A Mercurial working copy: the repository that runs hg commands and its root directory.
public final class Workspace {
    private final Repository repository;

    public Workspace(@NotNull Repository repository) {
        this.repository = repository;
    }

    @NotNull
    public Repository getRepository() {
        return repository;
    }

    @NotNull
    public File getRootDir() {
        return repository.getDirectory();
    }
}
