package norterex;

import org.jetbrains.annotations.NotNull;

// A commit row of the outgoing commits view: the commit and the repository (and branch) it belongs to.
public interface CommitRow extends GraphRow {
    @NotNull
    ObjectId2 getCommitId();

    @NotNull
    CommitDescriptor getDescriptor();

    @NotNull
    CommitState getState();

    // whether the commit may be changed (not yet pushed, not a merge)
    boolean isSelectable();

    @NotNull
    RepositoryEntry getRepository();

    @NotNull
    RepositoryRow getRepositoryRef();

    // The repository settings and branch a commit row was listed for.
    interface RepositoryRow {
        @NotNull
        ConnectionSettings getSettings();

        @NotNull
        Branch getBranch();
    }
}
