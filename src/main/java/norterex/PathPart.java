package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// A repository entry given by its directory.
public final class PathPart implements ProjectEntry2 {
    private final File directory;

    public PathPart(@NotNull File directory) {
        this.directory = directory.getAbsoluteFile();
    }

    // the repository directory's name
    @NotNull
    public String getName() {
        return directory.getName();
    }

    // The entry of a submodule at the given path below the repository.
    @NotNull
    public static PathPart resolve(@NotNull ProjectEntry2 repository, @NotNull String path) {
        return new PathPart(new File(repository.getDirectory(), path));
    }

    // The entry of the submodule at path below the repository.
    @NotNull
    public static PathPart of(@NotNull ProjectEntry2 repository, @NotNull RepoPath path) {
        return resolve(repository, path.getPath());
    }

    @Override
    @NotNull
    public File getDirectory() {
        return directory;
    }

    // the directory's path
    @NotNull
    public String getPath() {
        return directory.getPath();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PathPart && directory.equals(((PathPart) o).directory);
    }

    @Override
    public int hashCode() {
        return directory.hashCode();
    }

    @Override
    public String toString() {
        return directory.getPath();
    }
}
