package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A row of the Outgoing view: a commit of the current branch (full name) of a repository that its upstream lacks.
final class OutgoingCommitRow extends Commit implements CommitRow, CommitRow.RepositoryRow {
    @NotNull
    private final RepoModel repository;
    @NotNull
    private final CommitDescriptor descriptor;
    @NotNull
    private final String branch;

    OutgoingCommitRow(@NotNull RepoModel repository, @NotNull RevCommit commit, @NotNull String branch) {
        super(ObjectIds.of(commit));
        this.repository = repository;
        this.descriptor = new CommitDescriptor(commit);
        this.branch = branch;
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

    // a real commit, no placeholder row (as the working tree's): its own message is edited
    @Override
    public boolean isSelectable() {
        return false;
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
        return Branch.of(branch);
    }

    // the short name of the branch and the commit's message
    @Override
    public BlockResult getRefName() {
        return new BlockResult(BranchRef2.of(branch).getShortName(), descriptor.getMessage());
    }

    @Override
    public GitObjectId getPersonIdent() {
        return descriptor.getId();
    }

    @Override
    public String getShortMessage() {
        return descriptor.getSubjectLine();
    }

    @Override
    public Date getCommitDate() {
        return descriptor.getDate();
    }

    // (as CommitDropHandler and SquashAction ask it) whether the commit may be moved or squashed: no merge commit
    @Override
    public boolean isMergeCommit() {
        return descriptor.getParents().size() < 2;
    }

    // why the commit may not be moved or squashed, null if it may
    @Nullable
    @Override
    public String getNote() {
        return isMergeCommit() ? null : "The merge commit " + descriptor.getId().getName().substring(0, 7) + " can't be moved.";
    }

    // the other commit is the child of this one
    @Override
    public boolean canSquashWith(Commit other) {
        return other instanceof OutgoingCommitRow && ((OutgoingCommitRow) other).descriptor.getParents().contains(descriptor.getId());
    }
}
