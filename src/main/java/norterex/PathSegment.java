package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

// A file path at a certain commit: which object (commit) and which path to read the file's content from.
public final class PathSegment {
    @NotNull
    private final ObjectId2 objectId;
    @NotNull
    private final RepoPath repository;

    public PathSegment(@NotNull ObjectId2 objectId, @NotNull RepoPath repository) {
        this.objectId = objectId;
        this.repository = repository;
    }

    @NotNull
    public ObjectId2 getObjectId() {
        return objectId;
    }

    @NotNull
    public RepoPath getRepository() {
        return repository;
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
