package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The selected commit of the Outgoing view: a commit of the current branch of a repository that its upstream lacks.
final class OutgoingCommitRow implements CommitRow, CommitRow.RepositoryRow {
    @NotNull
    private final RepoModel repository;
    @NotNull
    private final CommitDescriptor descriptor;

    OutgoingCommitRow(@NotNull RepoModel repository, @NotNull RevCommit commit) {
        this.repository = repository;
        this.descriptor = new CommitDescriptor(commit);
    }

    @NotNull
    @Override
    public CommitId getCommitId() {
        return (CommitId) descriptor.getId();
    }

    @Nullable
    @Override
    public Tag getTag() {
        return descriptor.getAuthor();
    }

    @Nullable
    @Override
    public String getMessage() {
        return descriptor.getSubjectLine();
    }

    // an outgoing commit has no rows below it
    @NotNull
    @Override
    public List getChildRows() {
        return Collections.emptyList();
    }

    // the Outgoing view lists no branches of its commits
    @NotNull
    @Override
    public Collection getBranches() {
        return Collections.emptyList();
    }

    // the repository root in the commit
    @NotNull
    @Override
    public PathChain getPath() {
        return PathChain.ofRoot(new PathPart(repository.getFile()), new PathSegment(descriptor.getId(), RepoPath.ROOT));
    }

    @NotNull
    @Override
    public CommitDescriptor getDescriptor() {
        return descriptor;
    }

    // the Outgoing view lists only commits that are not pushed yet
    @NotNull
    @Override
    public CommitState getState() {
        return CommitState.AHEAD;
    }

    // not pushed yet; a merge commit is not changed
    @Override
    public boolean isSelectable() {
        return descriptor.getParents().size() < 2;
    }

    @NotNull
    @Override
    public RepositoryEntry getRepository() {
        return repository;
    }

    @NotNull
    @Override
    public RepositoryRow getRepositoryRef() {
        return this;
    }

    @NotNull
    @Override
    public ConnectionSettings getSettings() {
        return repository;
    }

    // the current branch the commit is outgoing on
    @NotNull
    @Override
    public Branch getBranch() {
        BranchRef2 branch = repository.getBranch();
        return branch != null ? Branch.of(branch.getName()) : Branch.of(Constants.HEAD);
    }
}
