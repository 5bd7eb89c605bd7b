package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

// A revision of the blamed file in the blame window's navigation tree: a commit that changed the file, with the
// file's path in it.
final class BlameRevisionRow extends PathRow {
    @NotNull
    private final PathChain path;
    @NotNull
    private final CommitDescriptor descriptor;

    BlameRevisionRow(@NotNull PathChain path, @NotNull RevCommit commit, @NotNull RepoPath file) {
        super((CommitId) ObjectIds.of(commit), new PathSegment(ObjectIds.of(commit), file));
        this.path = path;
        this.descriptor = new CommitDescriptor(commit);
    }

    @Override
    public long getTimestamp() {
        return descriptor.getDate().getTime();
    }

    @Override
    public Tag getTag() {
        return descriptor.getAuthor();
    }

    @Override
    public String getMessage() {
        return descriptor.getSubjectLine();
    }

    // a revision has no rows below it
    @NotNull
    @Override
    public List getChildRows() {
        return Collections.emptyList();
    }

    // the navigation tree lists no branches
    @NotNull
    @Override
    public Collection getBranches() {
        return Collections.emptyList();
    }

    @NotNull
    @Override
    public PathChain getPath() {
        return path;
    }

    @NotNull
    @Override
    public CommitDescriptor getDescriptor() {
        return descriptor;
    }

    // the revisions of the blame are in the history already checked out
    @NotNull
    @Override
    public CommitState getState() {
        return CommitState.PUSHED;
    }

    // a blamed revision is not edited
    @Override
    public boolean isSelectable() {
        return false;
    }

    // the blame window has no repository model of the outgoing view's rows
    @NotNull
    @Override
    public RepositoryEntry getRepository() {
        throw new IllegalStateException("a blame revision row has no repository entry");
    }

    @NotNull
    @Override
    public RepositoryRow getRepositoryRef() {
        throw new IllegalStateException("a blame revision row has no repository row");
    }
}
