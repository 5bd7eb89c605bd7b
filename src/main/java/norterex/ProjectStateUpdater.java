/*
 * Keeps the store's per-directory state map in line with the project entries that need state, then
 * lets each state update itself. run brackets all work between begin and end, and rebuilds the map
 * before any update. It calls updateState for each directory and flushes only if at least one call
 * reported a change. Subclasses decide which entries need state, how a state is created and how it
 * is updated.
 */
package norterex;

import static norterex.Checks.assertNotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public abstract class ProjectStateUpdater implements Stateful {
  private static final NamedLogger log = LoggerFactory.getLogger("norterex.project.state");
  private final ProjectStateStore repository;
  private final ProjectProvider projectProvider;

  @Override
  public final String getName() {
    return "Project State (" + getClass().getName() + ")";
  }

  protected abstract boolean isStateRequired(ProjectEntry2 entry, RepositoryModel model);

  protected abstract boolean updateState(ProjectEntry2 entry, StateHolder state, CancellationToken cancellationToken) throws ApiException3;

  protected abstract StateHolder createState();

  protected ProjectStateUpdater(@NotNull ProjectStateStore repository, @NotNull ProjectProvider provider) {
    this.repository = repository;
    this.projectProvider = provider;
  }

  @Override
  public final void run(@NotNull CancellationToken cancellationToken) {
    // begin and end are paired through the finally block, so end runs even when rebuilding or an
    // update throws.
    repository.begin();
    try {
      rebuildStates();
      Map<File, StateHolder> state = repository.getStates();
      boolean hasChanged = false;
      try {
        for (File dir : state.keySet()) {
          StateHolder holder = assertNotNull(state.get(dir));
          try {
            boolean updated = updateState(holder.getEntry(), holder, cancellationToken);
            // A cancellation skips just that entry and an ApiException3 is logged, so the loop
            // goes on with the next directory either way.
            hasChanged |= updated;
          } catch (UserCancelledException ignored) {
          } catch (ApiException3 error) {
            log.error(error.getMessage(), error);
          }
        }
      } finally {
        // Flushing sits in a finally block, so changes reported before an unexpected exception are
        // still written.
        if (hasChanged) {
          repository.flush();
        }
      }
    } finally {
      repository.end();
    }
  }

  /**
   * Drops states for directories no longer needed, creates states for new ones and rebinds every
   * holder to its current entry. For example, stored A and B with required A and C leave A kept
   * with a refreshed entry, B removed and C created.
   */
  private void rebuildStates() {
    List<RepositoryModel> projectModels = projectProvider.getModels();
    List<File> allDirs = new ArrayList();
    Map<File, ProjectEntry2> dirToEntryMap = new HashMap();
    for (RepositoryModel projectModel : projectModels) {
      for (ProjectEntry2 entry : projectModel.getEntries()) {
        if (isStateRequired(entry, projectModel)) {
          File dir = entry.getFile();
          allDirs.add(dir);
          dirToEntryMap.put(dir, entry);
        }
      }
    }
    Map<File, StateHolder> state = repository.getStates();
    // The loop runs over a copy of the keys, so removing entries from the map does not disturb the
    // iteration.
    List<File> orphans = new ArrayList(state.keySet());
    for (File orphan : orphans) {
      if (!allDirs.contains(orphan)) {
        state.remove(orphan);
      }
    }
    for (File dir : allDirs) {
      StateHolder holder;
      if (!state.containsKey(dir)) {
        holder = createState();
        state.put(dir, holder);
      } else {
        holder = state.get(dir);
      }
      holder.setEntry(dirToEntryMap.get(dir));
    }
    repository.setStates(state);
  }
}
