package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

// A file path at a certain commit: which object (commit) and which path to read the file's content from.
public final class PathSegment {
    @NotNull
    private final GitObjectId objectId;
    @NotNull
    private final RepoPath repository;

    public PathSegment(@NotNull GitObjectId objectId, @NotNull RepoPath repository) {
        this.objectId = objectId;
        this.repository = repository;
    }

    @NotNull
    public GitObjectId getObjectId() {
        return objectId;
    }

    // the revision the file's history is read back from (a commit id, or a name still to resolve, e.g. "HEAD")
    @NotNull
    public GitObjectId getChain() {
        return objectId;
    }

    // the commit of the revision
    @NotNull
    public CommitId getCommitId() {
        return objectId instanceof CommitId ? (CommitId) objectId : (CommitId) ObjectIds.of(objectId);
    }

    @NotNull
    public RepoPath getRepository() {
        return repository;
    }

    // the file's path, as getRepository()
    @NotNull
    public RepoPath getEntry() {
        return repository;
    }

    @NotNull
    public RepoPath getPath() {
        return repository;
    }

    // the file's name, as views title it
    @NotNull
    public String getDisplayName() {
        return repository.getName();
    }

    // the commit, as getObjectId()
    @NotNull
    public GitObjectId getId() {
        return objectId;
    }

    // the commit, as getObjectId()
    @NotNull
    public GitObjectId getRevision() {
        return objectId;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PathSegment
               && objectId.getName().equals(((PathSegment) other).objectId.getName())
               && repository.equals(((PathSegment) other).repository);
    }

    @Override
    public int hashCode() {
        return Objects.hash(objectId.getName(), repository);
    }

    @Override
    public String toString() {
        return repository + "@" + objectId.getName();
    }
}
