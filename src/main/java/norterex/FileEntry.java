package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A file of the Files view with its Index, working tree and submodule state.
public class FileEntry extends ListEntry implements SelectedNode {
    private final ToolItem file;
    private final IndexState indexState;
    private final WorktreeState worktreeState;
    private final SubmoduleState submoduleState;
    private final StatusCode statusCode;
    private final ConflictKind conflictKind;
    private final RenameInfo rename;
    private final StatusInfo status;
    private final EntryInfo info;
    private final boolean duplicate;

    public FileEntry(@NotNull ToolItem file, @Nullable IndexState indexState,
                     @Nullable WorktreeState worktreeState, @Nullable SubmoduleState submoduleState,
                     @Nullable StatusCode statusCode, @Nullable ConflictKind conflictKind, @Nullable RenameInfo rename,
                     @Nullable StatusInfo status, @Nullable EntryInfo info, boolean duplicate) {
        this.file = file;
        this.indexState = indexState;
        this.worktreeState = worktreeState;
        this.submoduleState = submoduleState;
        this.statusCode = statusCode;
        this.conflictKind = conflictKind;
        this.rename = rename;
        this.status = status;
        this.info = info;
        this.duplicate = duplicate;
    }

    @NotNull
    public ToolItem getFile() {
        return file;
    }

    @Nullable
    public IndexState getIndexState() {
        return indexState;
    }

    @Nullable
    public WorktreeState getWorktreeState() {
        return worktreeState;
    }

    @Nullable
    public SubmoduleState getSubmoduleState() {
        return submoduleState;
    }

    @Nullable
    public StatusCode getStatusCode() {
        return statusCode;
    }

    @Nullable
    public ConflictKind getConflictKind() {
        return conflictKind;
    }

    @Nullable
    public RenameInfo getRename() {
        return rename;
    }

    @Nullable
    public StatusInfo getStatus() {
        return status;
    }

    @Nullable
    public EntryInfo getInfo() {
        return info;
    }

    // the repository the file belongs to
    @NotNull
    public ProjectEntry2 getRoot() {
        return file.getEntry();
    }

    // a submodule when it has a submodule state, else a plain file (no kind)
    @Nullable
    @Override
    public NodeKind getKind() {
        return submoduleState != null ? NodeKind.SUBMODULE : null;
    }

    // the file as a node of its repository (the root is the repository's model)
    @NotNull
    @Override
    public NodeRef getRef() {
        return new NodeRef((RepoModel) getRoot(), getFilePath());
    }

    // the file as a node of its repository, as the submodule actions name it
    @NotNull
    public NodeRef getNodeRef() {
        return getRef();
    }

    // The state of the entry as a whole, from its Index, working tree and submodule state (the strongest wins);
    // null when Git reports no state for it, or it is no submodule (nor a nested repository), as hasSubmodule of the
    // submodule actions reads it
    @Nullable
    public NodeState getState() {
        if (submoduleState == null && !new java.io.File(file.getFile(), ".git").exists()) {
            return null;
        }
        if (conflictKind != null || indexState == IndexState.CONFLICT || worktreeState == WorktreeState.CONFLICT) {
            return NodeState.UNMERGED;
        }
        if (worktreeState == WorktreeState.UNTRACKED || worktreeState == WorktreeState.UNVERSIONED
                || submoduleState == SubmoduleState.UNTRACKED) {
            return NodeState.UNTRACKED;
        }
        if (worktreeState == WorktreeState.IGNORED || worktreeState == WorktreeState.IGNORED_DIRECTORY
                || submoduleState == SubmoduleState.IGNORED || submoduleState == SubmoduleState.IGNORED_DIRECTORY) {
            return NodeState.IGNORED;
        }
        if (indexState == IndexState.ADDED || indexState == IndexState.INTENT_TO_ADD || worktreeState == WorktreeState.ADDED) {
            return NodeState.ADDED;
        }
        if (indexState == IndexState.REMOVED || worktreeState == WorktreeState.REMOVED) {
            return NodeState.DELETED;
        }
        if (worktreeState == WorktreeState.MISSING || submoduleState == SubmoduleState.MISSING) {
            return NodeState.MISSING;
        }
        if (rename != null || worktreeState == WorktreeState.RENAMED) {
            return rename != null && rename.isCopy() ? NodeState.COPIED : NodeState.RENAMED;
        }
        if (indexState == IndexState.MODIFIED || WorktreeState.isModified(worktreeState)
                || worktreeState == WorktreeState.TYPE_CHANGED || !SubmoduleState.isClean(submoduleState, true)) {
            return NodeState.MODIFIED;
        }
        if (indexState == null && worktreeState == null && submoduleState == null) {
            return null;
        }
        return NodeState.UNMODIFIED;
    }

    public boolean isDuplicate() {
        return duplicate;
    }

    // an entry is valid while Git knows it or the file is still on disk
    public boolean isValid() {
        return indexState != null || file.getFile().exists();
    }

    // the file as shown: the path relative to the repository root
    @NotNull
    public RepoPath getDisplayPath() {
        return file.getPath();
    }

    // the path of the file itself relative to the repository root
    @NotNull
    public RepoPath getFilePath() {
        return file.getPath();
    }

    @NotNull
    public String getName() {
        return file.getFile().getName();
    }

    @Override
    public String toString() {
        return file.getPath().getPath() + " [" + indexState + "/" + worktreeState + "]";
    }

    // the row of the same file: the views keep a selected file selected when a refresh brings new entries
    @Override
    public boolean equals(Object o) {
        return o instanceof FileEntry && file.getFile().equals(((FileEntry) o).file.getFile());
    }

    @Override
    public int hashCode() {
        return file.getFile().hashCode();
    }
}
