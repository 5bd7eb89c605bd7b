package norterex;

import java.io.File;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

// A path inside a repository model (the repository root, a submodule, a file), by model and path.
public abstract class ModelRefBase implements ToolItem {
    private final RepoModel model;
    private final RepoPath path;

    protected ModelRefBase(@NotNull RepoModel model, @NotNull RepoPath path) {
        this.model = model;
        this.path = path;
    }

    // the repository model the path belongs to
    @NotNull
    public RepoModel getModel() {
        return model;
    }

    @NotNull
    public RepoModel getRepository() {
        return model;
    }

    // how a commit of the path's repository is made, after the repository's state
    @NotNull
    public CommitOptions getCommitOptions() {
        return CommitOptions.of(model.getState());
    }

    @NotNull
    @Override
    public RepoPath getPath() {
        return path;
    }

    @NotNull
    @Override
    public ProjectEntry2 getEntry() {
        return model.getEntry();
    }

    @NotNull
    @Override
    public RepoPath getRepoPath() {
        return model.getRepoPath();
    }

    // the file or directory of the path in the working tree
    @NotNull
    @Override
    public File getFile() {
        File root = model.getEntry().getDirectory();
        return path.getPath().isEmpty() ? root : new File(root, path.getPath());
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        ModelRefBase other = (ModelRefBase) o;
        return model.equals(other.model) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(model, path);
    }

    @Override
    public String toString() {
        return model + ":" + path;
    }
}
