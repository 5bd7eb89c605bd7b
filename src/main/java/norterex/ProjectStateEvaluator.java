/*
 * Runs as a background task that drains the commit keys a DiffCache has queued and answers each
 * key with a RepoStateSnapshot. Each batch from takeRequested is checked against the repository of
 * the project's first tool item, using one session per batch, and each key's id is looked up among
 * the current branch's outgoing commits. A batch with no repository, or one whose Git call fails,
 * gets empty snapshots, so those keys still receive a state.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// Loads the branch tracking of the repository for the commits a DiffCache was asked about.
public final class ProjectStateEvaluator extends Task {
    private final ProjectProvider project;
    private final DiffCache store;
    private final RefreshOptions2 sessions;
    /**
     * How many of the branch's commits are compared with the keys; zero or less means all of them.
     */
    private final int limit;

    public ProjectStateEvaluator(@NotNull CommitResolver resolver, @NotNull ProjectProvider project, @NotNull DiffCache store,
                                 @NotNull RefreshOptions2 sessions, int limit) {
        this.project = project;
        this.store = store;
        this.sessions = sessions;
        this.limit = limit;
    }

    @NotNull
    @Override
    public String getName() {
        return "Git-Tracking-State";
    }

    @Override
    public void run(@NotNull CancellationToken cancel) throws CancelledException {
        // takeRequested is called again after each batch, so keys requested while a batch was
        // running are picked up; the loop ends only when a call returns an empty set.
        for (Set<Object> keys = store.takeRequested(); !keys.isEmpty(); keys = store.takeRequested()) {
            ProjectEntry2 entry = findRepository();
            if (entry == null) {
                for (Object key : keys) {
                    // Empty answer: no tracking, zero ahead and behind, and not outgoing.
                    store.putState(key, new RepoStateSnapshot(null, new TrackingGraph(0, 0, false)));
                }
                continue;
            }
            try (ClientSession session = sessions.open(entry)) {
                // When this is null, every key in the batch gets the zero graph below.
                BranchTracking tracking = BranchTracking.forCurrentBranch(session, cancel);
                List<String> outgoing = new ArrayList<>();
                if (tracking != null) {
                    List commits = tracking.getCommits();
                    // With limit 2 and commits [a, b, c], outgoing becomes [a, b], so key c is
                    // reported as not outgoing.
                    for (int i = 0; i < commits.size() && (limit <= 0 || i < limit); i++) {
                        outgoing.add(String.valueOf(commits.get(i)));
                    }
                }
                for (Object key : keys) {
                    // A cancel throws CancelledException here, so the batch's remaining keys get
                    // no state from this run.
                    CancelledException.throwIfCancelled(cancel);
                    // Object ids are compared by their name; any other key is compared by its
                    // string form.
                    String id = key instanceof GitObjectId ? ((GitObjectId) key).getName() : String.valueOf(key);
                    TrackingGraph graph = tracking == null ? new TrackingGraph(0, 0, false)
                            : new TrackingGraph(tracking.getAhead(), tracking.getBehind(), outgoing.contains(id));
                    store.putState(key, new RepoStateSnapshot(tracking, graph));
                }
            } catch (ApiException3 ex) {
                // A Git failure answers the whole batch with the same empty snapshot as when there
                // is no repository.
                for (Object key : keys) {
                    store.putState(key, new RepoStateSnapshot(null, new TrackingGraph(0, 0, false)));
                }
            }
        }
    }

    /**
     * Uses the entry of the first file item that is a ToolItem, and returns null when there is
     * none.
     */
    private ProjectEntry2 findRepository() {
        for (Object file : project.getFiles()) {
            if (file instanceof ToolItem) {
                return ((ToolItem) file).getEntry();
            }
        }
        return null;
    }
}
