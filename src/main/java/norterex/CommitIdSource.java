package norterex;

import org.jetbrains.annotations.NotNull;

// Where the commit of a pull request end point comes from: known directly, or to be looked up at the hosting service.
public interface CommitIdSource {
    @NotNull
    GitObjectId loadCommit() throws ApiException3;

    @NotNull
    default GitObjectId getObjectId() {
        return loadCommit();
    }

    // the id of the commit, as getObjectId()
    @NotNull
    default GitObjectId getId() {
        return loadCommit();
    }
}
