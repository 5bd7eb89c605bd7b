package norterex;

import java.io.File;

import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Follows the working tree walk of one repository for its node tree: tells the status tracker about changed files,
// the listener about nested repositories found among the untracked files, and records the directories of changed
// files as nodes below the repository's node. Changed: the node tree has to be updated (or the refresh was forced).
public class ScanTracker extends EntryVisitor {
    @NotNull
    private final RepoContext2 context;
    @NotNull
    private final ModelNode repoIndex;
    @NotNull
    private final Node walk;
    @Nullable
    private final StatusTracker statusTracker;
    @Nullable
    private final ScanListener listener;
    private boolean changed;

    // monitor, lookup, callback and scanFlags belong to the refresh the walk is part of; the tracker needs none of them
    public ScanTracker(@NotNull RepoContext2 context, @NotNull ProgressMonitor monitor, boolean forceRefresh, @NotNull ModelNode repoIndex, @Nullable NodeBuilder lookup, @NotNull Node walk, @Nullable ScanCallback callback, @Nullable StatusTracker statusTracker, @Nullable ScanListener listener, int scanFlags) {
        super(CancellationToken.NEVER);
        this.context = context;
        this.repoIndex = repoIndex;
        this.walk = walk;
        this.statusTracker = statusTracker;
        this.listener = listener;
        this.changed = forceRefresh;
    }

    @Override
    public void accept(@NotNull ChangeEntry entry) {
        changed = true;
        if (statusTracker != null) {
            statusTracker.accept(entry);
        }
        WorktreeState state = entry.getWorkTreeStatus().getState();
        if (listener != null && state == WorktreeState.UNTRACKED) {
            File file = new File(context.getFile(), entry.getPath().getPath());
            // a nested repository that is no submodule: its files are hidden from this repository
            if (file.isDirectory() && new File(file, Constants.DOT_GIT).exists()) {
                listener.onHiddenRepository(file, RepoPath.join(repoIndex.getPath(), entry.getPath()));
            }
        }
    }

    @Override
    public void accept(@NotNull TreeEntry entry) {
    }

    // Records the result of the repository (key: its path in the model): the directories of changed files get nodes.
    public void record(@NotNull RepoPath key, @NotNull ScanResult result) {
        for (RepoPath path : result.getChangesByPath().keySet()) {
            RepoPath parent = path.getParent();
            if (parent != null && !parent.isRoot()) {
                changed |= createNodes(parent);
            }
        }
    }

    // creates the missing nodes of the directory below the repository's node; true if one was created
    private boolean createNodes(@NotNull RepoPath directory) {
        boolean created = false;
        Node node = walk;
        for (String name : directory.getPath().split("/")) {
            Node child = node.getChild(name);
            if (child == null) {
                child = new Node(node, name);
                created = true;
            }
            node = child;
        }
        return created;
    }

    public boolean isChanged() {
        return changed;
    }
}
