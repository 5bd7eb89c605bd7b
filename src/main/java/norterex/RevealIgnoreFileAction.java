/*
 * Reveals the session's ignore file through the owner's executor, then refreshes the folder that
 * holds the file in the repository model.
 */
package norterex;

import java.io.File;
import java.util.Collections;

class RevealIgnoreFileAction extends BaseAction {
   final IgnoreFileSession context;
   final File repoDir;
   final IgnoreFileAction owner;
   final File gitDir;

   RevealIgnoreFileAction(IgnoreFileAction action, IgnoreFileSession context, File repoDir, File gitDir) {
      this.owner = action;
      this.context = context;
      this.repoDir = repoDir;
      this.gitDir = gitDir;
   }

   @Override
   protected void perform() {
      File file = this.context.getIgnoreFile();
      // A file under the Git directory gets no refresh path; any other file gets its path relative
      // to the repository directory.
      RepoPath refreshPath = PathUtil.getRelativePath(this.gitDir, file) == null ? PathUtil.getRelativePath(this.repoDir, file) : null;

      this.owner.executor.submit(new RevealTask(file, this.owner.services, () -> {
         LocalRefresher refresher = this.owner.repo.getModel();
         if (refresher != null) {
            RepoPath p = null;
            if (refreshPath != null) {
               // The refresh covers the folder holding the file; with no path or no parent, the
               // repository root is refreshed instead.
               p = refreshPath.getParent();
            }

            this.owner.notifier.getRefresher().refresh(refresher, Collections.singleton(new PathEntry(Defaults.orDefault(p, RepoPath.ROOT), FileAccess.DEFAULT)));
         }
      }));
   }
}
