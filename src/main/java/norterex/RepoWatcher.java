package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Watches what the hosting plugins report for the repository of a log window (pull request branches ...)
// and tells its listeners with a BranchChange when the branches changed.
public class RepoWatcher {
    @NotNull
    private final PullRequestProvider pullRequests;
    @NotNull
    private final LogState state;
    @NotNull
    private final LogTab logTab;
    @NotNull
    private final PluginHost plugins;
    @NotNull
    private final RefTreeModel refTree;
    private final List<ChangeListener> listeners = new ArrayList<>();
    // reveals the commits of changed branches in the log
    @Nullable
    private RevealCommitHandler navigator;

    public RepoWatcher(@NotNull PullRequestProvider pullRequests, @NotNull LogState state, @NotNull LogTab logTab, @NotNull PluginHost plugins,
                       @NotNull RefTreeModel refTree) {
        this.pullRequests = pullRequests;
        this.state = state;
        this.logTab = logTab;
        this.plugins = plugins;
        this.refTree = refTree;
    }

    public void setNavigator(@NotNull RevealCommitHandler navigator) {
        this.navigator = navigator;
    }

    // told with a BranchChange
    public void addListener(@NotNull ChangeListener listener) {
        listeners.add(listener);
    }

    // the branches of the repository changed (source: what changed them)
    public void branchesChanged(@NotNull Object source) {
        if (logTab.isDisposed()) {
            return;
        }
        BranchChange change = new BranchChange(source);
        for (ChangeListener listener : new ArrayList<>(listeners)) {
            listener.notifyChanged(change);
        }
    }
}
