package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// A file or directory inside a repository that a tool (log, blame, diff ...) is opened for.
public interface ToolItem {
    // the repository the item belongs to
    @NotNull
    ProjectEntry2 getEntry();

    // the repository root
    @NotNull
    RepoPath getRepoPath();

    // the item's path relative to the repository root
    @NotNull
    RepoPath getPath();

    // the item's file
    @NotNull
    File getFile();

    // the repository the item belongs to, as getEntry()
    @NotNull
    default ProjectEntry2 getRepository() {
        return getEntry();
    }

    @NotNull
    default ProjectEntry2 getProject() {
        return getEntry();
    }

    // the repository root, as getRepoPath()
    @NotNull
    default RepoPath getRootPath() {
        return getRepoPath();
    }

    // the directory of the repository the item belongs to
    @NotNull
    default File getRepo() {
        return getEntry().getDirectory();
    }

    // the item's file name (the last segment of its path)
    @NotNull
    default String getName() {
        return getPath().getName();
    }
}
