package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// Identifies a repository (or submodule) by its working tree directory.
public interface ProjectEntry2 extends GitRepo {
    @NotNull
    File getDirectory();

    // the directory as the file that identifies the entry
    @NotNull
    default File getFile() {
        return getDirectory();
    }

    // the repository itself (e.g. to name it in messages)
    @NotNull
    default ProjectEntry2 getRepository() {
        return this;
    }

    // the kind of the entry's node in the repositories view (ROOT for a repository root); null if it is no node there
    @org.jetbrains.annotations.Nullable
    default NodeKind getRootNode() {
        return null;
    }

    // The file of a path of the working tree.
    @NotNull
    default File resolveFile(@NotNull RepoPath path) {
        return new File(getDirectory(), path.getPath());
    }

    // where temporary files that take part in Git commands on this repository are created: its working tree
    @NotNull
    default File getTempDirectory() {
        return getDirectory();
    }

    // the path of the entry with the given name directly below the root
    @NotNull
    default RepoPath resolve(@NotNull String name) {
        return RepoPath.of(name);
    }

    // the path of a file of the working tree, relative to its root
    @NotNull
    default RepoPath toRepoPath(@NotNull File file) {
        return RepoPath.of(getDirectory().getAbsoluteFile().toPath().relativize(file.getAbsoluteFile().toPath()).toString().replace(File.separatorChar, '/'));
    }
}
