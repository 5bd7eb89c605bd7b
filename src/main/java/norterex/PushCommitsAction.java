/*
 * Action that is enabled only when the selected commit row is in the AHEAD state; running it
 * dispatches a PushCommitsHandler for that row through the host's dispatcher. The package-visible
 * fields and helpers serve that handler. buildPushMapping turns one commit into a mapping from its
 * hash to the remote branch it should be pushed to. containsCommit checks whether a commit id
 * appears among the current branch's tracking commits.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PushCommitsAction extends CommitActionBase {

    final BranchList branches;
    final ProcessSettings remotes;
    final TaskRunner repository;
    final PushPreferences prefs;

    public PushCommitsAction(@NotNull CommitSelectionModel commitSelectionModel, @NotNull ActionHost actionHost, @NotNull BranchList branchList, @NotNull ProcessSettings processSettings, @NotNull TaskRunner taskRunner, @NotNull PushPreferences pushPreferences) {
        super(commitSelectionModel, actionHost);
        this.branches = branchList;
        this.remotes = processSettings;
        this.repository = taskRunner;
        this.prefs = pushPreferences;
        refresh();
    }

    protected boolean canRun(@NotNull CommitSelectionModel commitSelectionModel) {
        CommitRow commitRow = commitSelectionModel.getCommitMode().getSelected();
        if (commitRow == null) {
            return false;
        }
        // Rows in any other state leave the action disabled.
        return commitRow.getState() == CommitState.AHEAD;
    }

    protected void execute(@NotNull CommitSelectionModel commitSelectionModel) {
        CommitRow selected = commitSelectionModel.getCommitMode().getSelected();
        Assertions.assertNotNull(selected);
        // The handler receives this action, so it can reach the package-visible fields and
        // helpers.
        this.host.getDispatcher().dispatch(new PushCommitsHandler(this, selected));
    }


    @Nullable
    PushMapping buildPushMapping(ConnectionSettings connectionSettings, CommitDescriptor commitDescriptor, Map<ConnectionSettings, RemoteSetting> settings) throws ApiException3 {
        // No settings entry for this connection gives null rather than a mapping.
        RemoteSetting remoteEntry = settings.get(connectionSettings);
        if (remoteEntry == null) {
            return null;
        }
        RefLabelImpl commitHash = new RefLabelImpl(commitDescriptor.getId());
        BranchRef2 branch = connectionSettings.getBranch();
        if (branch == null) {
            // Without a current branch, the commit is mapped to a null target.
            return new PushMapping(Collections.singletonMap(commitHash, null), false);
        }
        BlockResult allBranches = null;
        RefCatalog refCatalog = connectionSettings.getRefCatalog();
        if (refCatalog != null) {
            // Asks the catalog for the branch's push refs; without a catalog the search is skipped
            // and the branch's own name is used.
            allBranches = refCatalog.findPushRefs(branch, null, true, true);
        }
        List remoteBranches = allBranches != null ? (List) allBranches.getSecond() : null;
        if (remoteBranches != null && remoteBranches.size() > 0) {
            // Two or more push targets are rejected with ApiException3.
            if (remoteBranches.size() >= 2) {
                throw new ApiException3("Can't push commits to multiple branches", "Your current Git configuration specifies to push to multiple branches at once. This is currently not possible.");
            }
            // Exactly one push target: its branch name becomes the target ref.
            String branchName = ((BranchRef2) Assertions.assertNotNull(remoteBranches.get(0))).getName();
            return new PushMapping(Collections.singletonMap(commitHash, RefSpecs.create(branchName)), false);
        }
        // Fallback when no push ref is found: the target is the local branch's own name, so branch
        // "main" with no push refs pushes to "main".
        return new PushMapping(Collections.singletonMap(commitHash, RefSpecs.create(branch.getName())), false);
    }

    private PushOptions createPushSettings(String str) {
        return RefSpecFactory.create(str, "git.push", this.host.getContext(), false);
    }

    static boolean containsCommit(ConnectionSettings connectionSettings, GitObjectId commitId, RefreshOptions2 sessionFactory, @NotNull CancellationToken cancellation) throws ApiException3 {
        // The session is opened for this one check and closed on every return path.
        try (ClientSession session = sessionFactory.open(connectionSettings)) {
            BranchTracking tracking = BranchTracking.forCurrentBranch(session, cancellation);
            // A branch without tracking data is treated as not containing the commit.
            if (tracking == null) {
                return false;
            }
            List<CommitDescriptor> commits = new ArrayList<>();
            // Adds further commits to a separate list, then searches both it and the tracking
            // commits, in a linear scan by id.
            BranchTracking.collectCommits(tracking, commits, new ArrayList(), session, cancellation);
            Iterator it = ListUtil.concat(tracking.getCommits(), commits).iterator();
            while (it.hasNext()) {
                if (((CommitDescriptor) it.next()).getId().equals(commitId)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    protected boolean canRun(@NotNull Object item) {
        return canRun((CommitSelectionModel) item);
    }

    @Override
    protected void execute(@NotNull Object obj) {
        execute((CommitSelectionModel) obj);
    }
}
