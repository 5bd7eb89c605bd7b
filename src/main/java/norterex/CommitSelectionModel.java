/*
 * Works out which repositories are selected from the focused component and the nodes selected in a
 * tree, and builds the file, change, status, diff and commit-mode models that go with them.
 * refresh is the one place where all of this is recomputed. It runs on focus, tree-selection and
 * row-selection events through listeners added in the constructor, and on repository and
 * branch-model events once registerListeners has been called. The getters only read what refresh
 * last wrote, and branch and stash selection calls go on to the CommitTree.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitSelectionModel extends RepositoryTracker implements SelectionModel, StatusItem {

    private final Context tree;
    private final CommitTree branchModel;
    private final RepoStateModel repositoryModel;
    private final FocusManager focusModel;

    /**
     * After refresh at most one of these six flags is true, the one whose literal equals the
     * focused component's name; all stay false for any other name or for null.
     */
    private boolean directoriesSelected;
    private boolean filesSelected;
    private boolean changesSelected;
    private boolean branchesSelected;
    private boolean outgoingSelected;
    private boolean messageSelected;

    /**
     * Repositories whose root node is not NodeKind.ROOT; any entry here rules out a single
     * selection and leaves the file, change, status and diff models EMPTY.
     */
    private Set otherSelections = Collections.emptySet();
    /**
     * Repositories whose root node is exactly NodeKind.ROOT.
     */
    private Set primarySelections = Collections.emptySet();
    /**
     * Filled alongside the selections with the parent's value for a repository node, or the
     * child's key for a group member.
     */
    private Set selectedModels = Collections.emptySet();

    /**
     * These start EMPTY and are only replaced inside refresh, so they keep these defaults until
     * start or the first event runs it.
     */
    private ChangeSelection fileSelection = ChangeSelection.EMPTY;
    private SelectedChanges changeSelection = SelectedChanges.EMPTY;
    private StatusModel statusModel = StatusModel.EMPTY;
    private DiffModel diffModel = DiffModel.EMPTY;
    private CommitMode commitMode = CommitMode.EMPTY;

    /**
     * A null argument is rejected with IllegalArgumentException naming its position, 0 to 3.
     * Nothing is computed here, and repository and branch-model listeners are added only by
     * registerListeners.
     */
    public CommitSelectionModel(@NotNull Context tree, @NotNull CommitTree branchModel, @NotNull RepoStateModel repositoryModel, @NotNull FocusManager focusModel) {
        if (tree == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (branchModel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (repositoryModel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (focusModel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        this.tree = tree;
        this.branchModel = branchModel;
        this.repositoryModel = repositoryModel;
        this.focusModel = focusModel;
        focusModel.addListener(new FocusedComponentListener(this));
        tree.addListener(new SelectionChangeListener(this));
        tree.addListener(new RowSelectionListener2(this));
    }

    /**
     * Set by attach and cleared by detach; the listeners added by attach read this field each time
     * they run.
     */
    @Nullable
    private WatchSettings watchSettings;

    // the selected directories (repositories view) and files
    @NotNull
    public SelectedChanges getDirectories() {
        return getChangeSelection();
    }

    @NotNull
    public ChangeSelection getFiles() {
        return getFileSelection();
    }

    // the repositories selected in the tree are remembered as the open ones
    public void attach(@NotNull WatchSettings settings) {
        this.watchSettings = settings;
        // Each call adds one more listener and this class removes none. After detach the listeners
        // do nothing, and after a later attach with other settings every one of them writes to the
        // newest settings.
        addListener(() -> {
            if (this.watchSettings != null) {
                this.watchSettings.storeOpenRepositories(getPrimarySelections());
            }
        });
    }

    public void detach(@NotNull WatchSettings settings) {
        // The field is cleared only when the stored instance is passed, so detaching a settings
        // object that was already replaced leaves the current one attached.
        if (this.watchSettings == settings) {
            this.watchSettings = null;
        }
    }

    // computes the first selection once the window is built
    public void start() {
        refresh();
    }

    public ChangeSelection getFileSelection() {
        return this.fileSelection;
    }

    public SelectedChanges getChangeSelection() {
        return this.changeSelection;
    }

    // what the diff view shows: the diff of the file selected there, if any (no file until the view reports one)
    private DiffSelection diffSelection = new DiffSelection(null, null, false, false, false, false);

    @NotNull
    public DiffSelection getDiffSelection() {
        return this.diffSelection;
    }

    // the single selected repository; only asked for when there is one
    @NotNull
    public RepoModel getSelectedRepository() {
        // Fails unless exactly one ROOT repository and no other repository is selected; see
        // getSingleSelection.
        return requireSingleSelection();
    }

    public boolean isDirectoriesSelected() {
        return this.directoriesSelected;
    }

    public boolean isFilesSelected() {
        return this.filesSelected;
    }

    public boolean isBranchesSelected() {
        return this.branchesSelected;
    }

    @Override
    public void refresh() {
        Resolver.checkThread();
        // New sets are assigned instead of clearing the old ones, so read-only views handed out
        // earlier keep showing the previous selection.
        this.primarySelections = new HashSet();
        this.otherSelections = new HashSet();
        this.selectedModels = new HashSet();
        this.directoriesSelected = false;
        this.filesSelected = false;
        this.changesSelected = false;
        this.branchesSelected = false;
        this.outgoingSelected = false;
        this.messageSelected = false;
        // On a disposed tree the method stops here with empty sets and false flags, but the file,
        // change, status, diff and commit-mode models keep their previous values and super.refresh
        // is not reached.
        if (this.tree.isDisposed()) {
            return;
        }
        String focused = this.focusModel.getFocusedName();
        this.directoriesSelected = "directories".equals(focused);
        this.filesSelected = "files".equals(focused);
        this.changesSelected = "changes".equals(focused);
        this.branchesSelected = "branches".equals(focused);
        this.outgoingSelected = "outgoing".equals(focused);
        this.messageSelected = "message".equals(focused);
        Set set = this.tree.getSelectedNodes();
        boolean allValid = true;
        // Each selected node is a repository node, a group node, or anything else; anything else
        // makes the whole selection invalid.
        for (TreeNode node : (Set<TreeNode>)set) {
            RepoModel repoNode = (RepoModel)node.getData();
            if (repoNode != null) {
                TreeNode parent = node.getParent();
                // A repository node without a parent is skipped, and it neither counts toward the
                // selection nor makes it invalid.
                if (parent == null) continue;
                this.addSelection(repoNode.getRepository());
                this.selectedModels.add(parent.getValue());
                continue;
            }
            // A group counts only as a whole. If any child repository has a null root node, none
            // of its children is added and allValid becomes false; a group whose children have
            // roots ROOT and null adds nothing and empties every model below.
            if (node.getGroup() != null) {
                boolean groupValid = true;
                for (TreeNode child : (List<TreeNode>)node.getChildren()) {
                    RepoModel childNode = (RepoModel)child.getData();
                    if (childNode == null) continue;
                    groupValid &= childNode.getRepository().getRootNode() != null;
                }
                if (groupValid) {
                    for (TreeNode child : (List<TreeNode>)node.getChildren()) {
                        RepoModel childNode = (RepoModel)child.getData();
                        if (childNode == null) continue;
                        this.addSelection(childNode.getRepository());
                        this.selectedModels.add(child.getKey());
                    }
                }
                allValid &= groupValid;
                continue;
            }
            allValid = false;
        }
        // Models are built only when every node was valid and at least one ROOT repository was
        // found. Example: two ROOT repositories, focus on files and a non-empty tree;
        // fileSelection comes from the tree roots, single is false, statusModel is created with
        // false and diffModel stays EMPTY.
        if (allValid && this.primarySelections.size() > 0) {
            // commitMode is set before the otherSelections check, so it survives when non-root
            // repositories empty the other models.
            this.commitMode = this.outgoingSelected ? this.repositoryModel.getCommitMode() : CommitMode.EMPTY;
            if (this.otherSelections.isEmpty()) {
                List list = this.tree.getRoots();
                if (list.size() > 0 && (this.filesSelected || this.changesSelected)) {
                    this.fileSelection = new ChangeSelection(list);
                } else {
                    this.fileSelection = ChangeSelection.EMPTY;
                }
                // Wraps every selected node, groups included, not only the repositories.
                this.changeSelection = this.directoriesSelected || this.messageSelected ? new SelectedChanges(set) : SelectedChanges.EMPTY;
                boolean single = this.primarySelections.size() == 1;
                this.statusModel = this.branchModel.createStatusModel(this.branchesSelected && single);
                this.diffModel = single ? this.branchModel.createDiffModel() : DiffModel.EMPTY;
            } else {
                this.fileSelection = ChangeSelection.EMPTY;
                this.changeSelection = SelectedChanges.EMPTY;
                this.statusModel = StatusModel.EMPTY;
                this.diffModel = DiffModel.EMPTY;
            }
        } else {
            this.fileSelection = ChangeSelection.EMPTY;
            this.changeSelection = SelectedChanges.EMPTY;
            this.statusModel = StatusModel.EMPTY;
            this.diffModel = DiffModel.EMPTY;
            this.commitMode = CommitMode.EMPTY;
            this.primarySelections = Collections.emptySet();
            this.selectedModels = Collections.emptySet();
        }
        // Runs only after every field has been recomputed, so anything it reaches reads the new
        // state.
        super.refresh();
    }

    @Nullable
    public RepoNode getCurrentItem() {
        return (RepoNode)this.tree.getCurrent();
    }

    @NotNull
    public List getItems() {
        // A null list from the tree becomes an IllegalStateException rather than being passed on.
        List list = this.tree.getItems();
        if (list == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return list;
    }

    // the selected refs of the branches view and the state of the repository
    @NotNull
    public RefState getRefState() {
        return this.branchModel.getRefState();
    }

    /**
     * Returns the StatusModel built in refresh, unlike getStatusModel, which gives the change
     * selection to the StatusItem interface.
     */
    @NotNull
    public StatusModel getStatusModel2() {
        StatusModel statusModel = this.statusModel;
        if (statusModel == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return statusModel;
    }

    @NotNull
    public DiffModel getDiffModel() {
        DiffModel diffModel = this.diffModel;
        if (diffModel == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return diffModel;
    }

    @NotNull
    public Set getPrimarySelections() {
        // The view wraps the set held now; because refresh assigns new sets, a view taken before a
        // refresh keeps the earlier selection.
        Set set = Collections.unmodifiableSet(this.primarySelections);
        if (set == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return set;
    }

    // the window's selection of repositories and groups (ProjectBase.createTracker), by which Add or Create takes the group
    @Nullable
    private RepositoryTracker repositories;

    /**
     * Once this is set, getStateSnapshot ignores this model's own selection and returns the
     * tracker's snapshot.
     */
    void setRepositories(@Nullable RepositoryTracker repositories) {
        this.repositories = repositories;
    }

    // the single selected repository (as a repositories-list entry), or no target if none or several are selected
    @Override
    @NotNull
    public RepoListSelection getStateSnapshot() {
        if (repositories != null) {
            return repositories.getStateSnapshot();
        }
        RepoModel model = getSingleSelection();
        if (model == null) {
            // Both parts null means there is no target.
            return new RepoListSelection(null, null);
        }
        // The entry is named after the last element of the directory, so a repository at /work/app
        // is listed as app.
        java.io.File directory = model.getDirectory();
        return new RepoListSelection(new Repository2(directory.getName(), directory, true), null);
    }

    @Nullable
    public RepoModel getSingleSelection() {
        // Example: primary {A} with other {} gives A, while primary {A} with other {B}, or primary
        // {A, B}, gives null.
        if (this.primarySelections.size() == 1 && this.otherSelections.size() <= 0) {
            return (RepoModel)this.primarySelections.iterator().next();
        }
        return null;
    }

    // the selected repository if only one is selected
    @Override
    @Nullable
    public Object getFirstElement() {
        return getSingleSelection();
    }

    // the root node of the single selected repository, or null if none or several are selected
    @Nullable
    public NodeRef getSelectedNode() {
        RepoModel model = getSingleSelection();
        return model != null ? model.toNode() : null;
    }

    @NotNull
    public RepoModel requireSingleSelection() {
        // Whatever Assertions.notNull does, the check below turns a null result into
        // IllegalStateException whenever no single selection exists.
        RepoModel repoModel = Assertions.notNull(this.getSingleSelection());
        if (repoModel == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return repoModel;
    }

    /**
     * Needs no null check, because refresh only ever assigns a HashSet or an empty set here.
     */
    public Set getSelectedModels() {
        return Collections.unmodifiableSet(this.selectedModels);
    }

    @NotNull
    public Set getOtherSelections() {
        Set set = Collections.unmodifiableSet(this.otherSelections);
        if (set == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return set;
    }

    @NotNull
    public CommitMode getCommitMode() {
        // This may hold the repository model's mode while the other models are EMPTY; see refresh.
        CommitMode commitMode = this.commitMode;
        if (commitMode == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return commitMode;
    }

    // the branches view of the window
    @NotNull
    public CommitTree getBranchModel() {
        return this.branchModel;
    }

    /**
     * Called separately from the constructor; until then, changes in the repository and branch
     * models do not trigger refresh.
     */
    public void registerListeners() {
        this.repositoryModel.addListener(new ModelChangeListener(this));
        this.branchModel.addListener(new BranchModelListener(this));
    }

    /**
     * Returns true only when the requested kinds have pending work: local or remote with any file
     * in the status model, or stash with any stash. Example: local false, remote true and two
     * files gives true; with no files and no stash request it tries local, then remote, and
     * returns false whether or not anything was selected.
     */
    public boolean shouldSkipAction(String name, boolean local, boolean remote, boolean stash) {
        // Pending files or stashes take precedence; otherwise try to select the named entry instead.
        if ((local || remote) && this.statusModel.getFiles().size() > 0 || stash && this.statusModel.getStashes().size() > 0) {
            return true;
        }
        if (local) {
            boolean hasLocalBranches = false;
            // Every group key is scanned; the branch is selected only in a group named exactly
            // Local Branches.
            for (RefGroupKey refGroupKey : this.branchModel.getGroupKeys()) {
                hasLocalBranches |= "Local Branches".equals(refGroupKey.getName());
            }
            if (hasLocalBranches) {
                this.branchModel.select("Local Branches", name);
                return false;
            }
        }
        if (remote) {
            Set set = this.branchModel.getNames();
            if (set.size() > 0) {
                // Selects within the first name in the set's iteration order, which the set's own
                // type decides.
                this.branchModel.select((String)ListUtil.asList(set).get(0), name);
                return false;
            }
        }
        return false;
    }

    public void selectBranch(String name) {
        Set set = this.branchModel.getNames();
        if (set.isEmpty()) {
            return;
        }
        // Uses the first name of the set, as shouldSkipAction does; with no names nothing is
        // selected.
        this.branchModel.select((String)set.iterator().next(), name);
    }

    public void selectStash(String name) {
        this.branchModel.select("Stashes", name);
    }

    private void addSelection(@NotNull RepoModel repoModel) {
        if (repoModel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Only an exact NodeKind.ROOT root counts as primary; any other root, null included, goes
        // to otherSelections.
        if (repoModel.getRootNode() == NodeKind.ROOT) {
            this.primarySelections.add(repoModel);
        } else {
            this.otherSelections.add(repoModel);
        }
    }

    @Override
    public NodeSelection getStatusModel() {
        // StatusItem view: this is the change selection, not the StatusModel from getStatusModel2.
        return this.getChangeSelection();
    }

    @Override
    public FileSelection getModel() {
        // Gives the file selection to the interface as its FileSelection.
        return this.getFileSelection();
    }

}
