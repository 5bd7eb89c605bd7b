package norterex;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.submodule.SubmoduleWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The submodules registered in the index of a Git repository.
public final class GitModules {
    private final Set<File> directories;

    private GitModules(@NotNull Set<File> directories) {
        this.directories = directories;
    }

    // the submodules of the repository with the .git directory, null if it has none
    @Nullable
    public static GitModules read(@NotNull File gitDir) throws ApiException3 {
        try (Repository repository = new FileRepositoryBuilder().setWorkTree(gitDir.getParentFile()).setMustExist(true).build();  // follows a .git file
             SubmoduleWalk walk = SubmoduleWalk.forIndex(repository)) {
            Set<File> directories = new LinkedHashSet<>();
            while (walk.next()) {
                directories.add(walk.getDirectory());
            }
            return directories.isEmpty() ? null : new GitModules(directories);
        } catch (IOException e) {
            throw new ApiException3(e);
        }
    }

    // the working trees of the submodules
    @NotNull
    public Set<File> getDirectories() {
        return directories;
    }
}
