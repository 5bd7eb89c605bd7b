/*
 * Stages a set of repository paths. processPaths reads the current status once and lets
 * StageHelper.tryStage handle each path that has no status entry. It drops the paths tryStage
 * handled and passes whatever is left to the stage command in one call, then tells the listener
 * that those paths were staged.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class StageFilesAction extends MultiPathAction {

  public StageFilesAction(Collection paths) {
    super(paths);
  }

  @Override
  protected void processPaths(List paths, ClientSession clientSession, ToolContextArg toolContext, FileChangeNotifier listener, ProgressListener progressListener, CancellationToken cancellationToken) throws ApiException3 {
    LOG.debug("Stage " + paths);
    List filteredPaths = new ArrayList(paths);
    RepoStatus status = Assertions.notNull(clientSession.getRepoContext().getStatus(true));
    Iterator i = filteredPaths.iterator();

    while(true) {
      RepoPath p;
      // A path stays in the list when the status lists it, in which case tryStage is not called,
      // or when tryStage returns false. For example, with a listed path a and an unlisted path b
      // accepted by tryStage, a is staged and b is removed below.
      do {
        if (!i.hasNext()) {
          // An empty list, for example when tryStage handled every path, skips both the stage
          // command and the notification.
          if (filteredPaths.size() > 0) {
            LOG.debug("  actually staging " + filteredPaths);
            clientSession.getStageCommand().execute(filteredPaths, true, true, toolContext.getFetchMode(), progressListener);
            listener.notifyPathsChanged(filteredPaths, FileAccess.STAGED, false);
          }

          return;
        }

        p = (RepoPath)i.next();
      } while(status.getEntries().find(p, null) != null || !StageHelper.tryStage(p, clientSession, toolContext, listener, null));

      // Paths without a status entry that were handled separately are not staged again.
      i.remove();
    }
  }
}
