package norterex;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

// A file that may be one side of a rename: its path, the path its content is shown under, its side and its blob.
public final class RenameCandidate {
    @NotNull
    private final RepoPath contentPath;
    @NotNull
    private final CandidateKind kind;
    @NotNull
    private final ObjectId blobId;

    public RenameCandidate(@NotNull RepoPath path, @NotNull RepoPath contentPath, @NotNull CandidateKind kind, @NotNull ObjectId blobId) {
        this.contentPath = contentPath;
        this.kind = kind;
        this.blobId = blobId;
    }

    // the path of the content, as a rename's from or to path
    @NotNull
    public RepoPath getContentId() {
        return contentPath;
    }

    @NotNull
    public CandidateKind getKind() {
        return kind;
    }

    @NotNull
    public ObjectId getBlobId() {
        return blobId;
    }
}
