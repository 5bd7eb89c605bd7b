package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MessageBox;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The selection of a log window the log actions work on: the repository root, the selected commit rows of
// the graph and the selected branches/refs of the branches view.
public class LogModel implements ActionContext, SelectionContext, ActionModel {
    private final LogTab tab;
    private final CommitLogView graph;
    private final CommitTree branches;
    private final List<ContextListener> listeners = new ArrayList<>();
    private final List<TableSelectionListener> rowListeners = new ArrayList<>();
    // the graph's selection was made after the branches view's: the log actions take the graph's commit
    private boolean graphSelected;

    public LogModel(@NotNull LogTab tab, @NotNull RefreshListener refresher, @NotNull PanelGroup panels,
                    @NotNull CommitLogView graph, @NotNull GraphStyleDefaults files, @NotNull CommitTree branches,
                    @NotNull CommentsView comments, @NotNull CommitListModel changes, @NotNull LogChooserSettings refs) {
        this.tab = tab;
        this.graph = graph;
        this.branches = branches;
        graph.addSelectionListener(() -> {
            graphSelected = true;
            fireChanged();
        });
        branches.addSelectionListener(source -> {
            graphSelected = false;
            fireChanged();
        });
        files.addRowSelectionListener(this::fireChanged);
    }

    public void addListener(@NotNull ContextListener listener) {
        listeners.add(listener);
    }

    @Override
    public void addListener(@NotNull TableSelectionListener listener) {
        rowListeners.add(listener);
    }

    private void fireChanged() {
        for (ContextListener listener : new ArrayList<>(listeners)) {
            listener.contextChanged();
        }
        for (TableSelectionListener listener : new ArrayList<>(rowListeners)) {
            listener.rowSelectionChanged();
        }
    }

    // the services of the log window
    public LogContext getLogContext() {
        return tab.getLogContext();
    }

    // the file selected in the Files list, with its commit; null if none
    @Nullable
    public TreeDiff getSelectedFile() {
        return (TreeDiff) tab.changesPane.getCurrentItem();
    }

    // the files selected in the Files list, with their commit, in the list's order
    @NotNull
    public List<TreeDiff> getSelectedFiles() {
        List<TreeDiff> files = new ArrayList<>();
        GraphStyleDefaults list = tab.changesPane.selection;
        if (list != null && !list.isDisposed()) {
            for (Object row : list.getSelectedItems()) {
                files.add(TreeDiff.fromBuilder((GraphRowData) row));
            }
        }
        return files;
    }

    // the repository root of the log; required: there must be one
    public ConnectionSettings getRoot(boolean required) {
        RootSelection selection = ((LogState) tab.logModel.getRepository()).getRootSelection();
        ProjectEntry2 entry = selection != null ? selection.getRoot() : null;
        ConnectionSettings root = entry instanceof ConnectionSettings ? (ConnectionSettings) entry : null;
        if (required && root == null) {
            throw new IllegalStateException("no repository selected");
        }
        return root;
    }

    // the branch HEAD is on and its commit, as the log read them last (they change after the log opened); null when detached
    @Nullable
    public HeadRefState getHead() {
        RootSelection selection = ((LogState) tab.logModel.getRepository()).getRootSelection();
        return selection != null ? selection.getFilterState() : null;
    }

    // whether the log's repository has a working tree (is not bare)
    public boolean isWorkingTree() {
        ConnectionSettings root = getRoot(false);
        return root != null && new File(root.getRoot(), ".git").exists();
    }

    // the path the log is of; the root for the log of the repository
    @NotNull
    public RepoPath getPath() {
        return ((LogState) tab.logModel.getRepository()).getPath();  // getRepository() names the folder of a repository's log
    }

    public EntryMode getDisplayMode() {
        return tab.getDisplayMode();
    }

    // the branches view is shown for the log of a whole repository
    public boolean isBranchesView() {
        return getDisplayMode() == EntryMode.STANDARD;
    }

    @NotNull
    public RefState getRefState() {
        return branches.getRefState();
    }

    // the selected commit rows of the graph
    @NotNull
    public List getRows() {
        return graph.getSortedRefs();
    }

    // the number of selected commit rows
    public int getCommitCount() {
        int count = 0;
        for (Object row : getRows()) {
            if (row instanceof CommitItem) {
                count++;
            }
        }
        return count;
    }

    // the single selected commit row; withUncommitted: also the row of the working tree changes, withStashes: also a stash
    @Nullable
    public CommitItem getSingleCommit(boolean withUncommitted, boolean withStashes) {
        Object row = getSingleRow();
        if (!(row instanceof CommitItem)) {
            return null;
        }
        CommitItem commit = (CommitItem) row;
        if (!withUncommitted && commit.isUncommitted()) {
            return null;
        }
        if (!withStashes && commit.getStash() != null) {
            return null;
        }
        return commit;
    }

    // the selected commit rows (CommitItem) in the graph's order; withUncommitted, withStashes: as getSingleCommit()
    @NotNull
    public List collect(boolean withUncommitted, boolean withStashes, boolean sorted) {
        List commits = new ArrayList();
        for (Object row : getRows()) {
            if (row instanceof CommitItem && (withUncommitted || !((CommitItem) row).isUncommitted())
                    && (withStashes || ((CommitItem) row).getStash() == null)) {
                commits.add(row);
            }
        }
        return commits;
    }

    // the selected commit rows, as the row tools work on them
    @NotNull
    public List getSelectedRows() {
        return getRows();
    }

    @Nullable
    public Object getSingleRow() {
        List rows = getRows();
        return rows.size() == 1 ? rows.get(0) : null;
    }

    @Override
    @Nullable
    public Object getItem() {
        return getSingleRow();
    }

    public boolean isEmpty() {
        return getRows().isEmpty();
    }

    // the single selected item of the branches view; anyKind=false only takes refs (branches, tags: no stash), or the
    // graph's single selected commit when it was selected after that
    @Nullable
    public CommitDecoration getSingleItem(boolean anyKind) {
        CommitItem commit = graphSelected ? getSingleCommit(false, anyKind) : null;
        if (commit != null && commit.getId() != null && (!anyKind || commit.getStash() != null)) {  // anyKind: a stash of the graph too
            return new GraphCommit(commit);
        }
        List items = branches.getSelectedItems();
        if (items.size() != 1 || graphSelected && !anyKind && !getRows().isEmpty()) {  // not the tree's ref for several commits (or a stash) selected after it
            return null;
        }
        CommitDecoration item = (CommitDecoration) items.get(0);
        return anyKind || item.getBranchName() != null || item.getTag() != null ? item : null;
    }

    // true if a single branch is selected, otherwise tells the user to select one
    public boolean selectBranch(@NotNull String message, boolean local, boolean remote, boolean detached) {
        RefState state = getRefState();
        boolean selected = local && state.getLocalBranches().size() == 1 && state.getRemoteBranches().isEmpty()
                || remote && state.getRemoteBranches().size() == 1 && state.getLocalBranches().isEmpty()
                || detached && state.getHead() == null && state.getCommit() != null;
        if (!selected) {
            Control control = graph.getControl();
            MessageBox box = new MessageBox(control.getShell(), SWT.ICON_INFORMATION | SWT.OK);
            box.setMessage(message);
            box.open();
        }
        return selected;
    }

    // selects the commit (and ref) of the selection in the graph and reveals it
    public void apply(@NotNull RefSelection selection) {
        tab.logModel.setSelection(selection, true);
    }

    // a commit row of the graph as the log actions take it: its id and the branches and tags (BranchItem) pointing to it
    private static final class GraphCommit implements CommitDecoration {
        private final CommitItem commit;

        GraphCommit(@NotNull CommitItem commit) {
            this.commit = commit;
        }

        @Override
        @Nullable
        public String getBranchName() {
            BranchItem branch = findRef(false);
            return branch != null ? branch.getShortName() : null;
        }

        @Override
        @Nullable
        public String getDescription() {
            return commit.getSummary();
        }

        @Override
        @NotNull
        public List getLabels() {
            List labels = new ArrayList();
            for (Object ref : commit.getRefs()) {
                labels.add(((BranchItem) ref).getLabel());
            }
            return labels;
        }

        @Override
        @NotNull
        public List getBranchItems() {
            return commit.getRefs();
        }

        @Override
        public boolean isSelectable() {
            return commit.isUncommitted();
        }

        @Override
        @Nullable
        public BranchItem getTag() {  // the ref Push pushes: a local branch of the commit, else a tag
            return findRef(false) != null && !findRef(false).isRemoteBranch() ? findRef(false) : findRef(true);
        }

        @Override
        @Nullable
        public GitObjectId getCommitId() {
            return commit.getStash() != null ? commit.getStash() : commit.getId();  // the stash of its index or untracked files' row
        }

        @Nullable
        private BranchItem findRef(boolean tag) {
            for (Object ref : commit.getRefs()) {
                if (((BranchItem) ref).isTag() == tag) {
                    return (BranchItem) ref;
                }
            }
            return null;
        }
    }
}
