package norterex;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A commit row of the outgoing commits view: the commit and the repository (and branch) it belongs to; in the
// blame window's navigation tree a revision of the file with the commit's author, message and branches.
public interface CommitRow extends GraphRow {
    @NotNull
    CommitId getCommitId();

    // the commit's author (name, e-mail, date); null while not loaded
    @Nullable
    Tag getTag();

    // the commit message; null while not loaded
    @Nullable
    String getMessage();

    // the rows shown below this one in the tree
    @NotNull
    List getChildRows();

    // the branches (BranchItem) containing the commit
    @NotNull
    Collection getBranches();

    // the file the row is a revision of
    @NotNull
    PathChain getPath();

    @NotNull
    CommitDescriptor getDescriptor();

    @NotNull
    CommitState getState();

    // a placeholder row (as the working tree's) rather than a commit of its own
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
