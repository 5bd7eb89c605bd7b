/*
 * Finds the ignore files that apply to a repository, or to one path in it, and returns a UI task
 * that shows them. resolve opens the repository and scans its tree. For the root node, and for
 * each scanned path that rootPath.relativize does not reject, it calls resolveNode. resolveNode
 * builds one IgnoreFileEntry per ignore-file node, keeps it in a shared map and links it below its
 * parent's entry. Once the repository handle is closed, the returned task either reports that no
 * ignore file exists or opens an IgnoreFileSession on the top entry with a reveal action
 * registered.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class IgnoreFileAction implements ActionHandler {
   final RepoModel repo;
   private final RepoPath rootPath;
   /**
    * Used only when the root path itself is checked; every ancestor above it is always checked
    * with true.
    */
   private final boolean recursive;
   final Services services;
   final RepositoryPanel notifier;
   final CommandTarget executor;

   public IgnoreFileAction(@NotNull RepoModel repo, @Nullable RepoPath rootPath, boolean recursive, Services services, RepositoryPanel notifier, CommandTarget executor) {
      this.repo = repo;
      this.rootPath = rootPath;
      this.recursive = recursive;
      this.services = services;
      this.notifier = notifier;
      this.executor = executor;
   }

   public EdtTask resolve(@NotNull RefreshOptions2 options, @NotNull ProgressListener listener, @NotNull CancellationToken cancellationToken, @NotNull CertificateStore callback) throws ApiException3 {
      FirstFound firstEntry = new FirstFound();
      RepoHandle repoHandle = options.open(this.repo);
      // Remembered so that a failure from close() is added as suppressed to the original error
      // instead of replacing it.
      Throwable primaryError = null;

      File gitDir;
      File repoDir;
      try {
         RepoContext2 repoContext = repoHandle.getContext();
         if (!repoContext.isValid()) {
            throw new ApiException3("Repository is not valid.");
         }

         gitDir = repoContext.getGitDir();
         repoDir = repoContext.getRepoDir();
         TreeSource treeSource = TreeSource.create(RepoPath.ROOT, FileAccess.DEFAULT);
         ScanOptions flags = new ScanOptions(true, false);
         TreeScanner scanner = TreeScanner.create(treeSource, new TreeWalkContext(repoContext, repoHandle.getStore(), flags), ProgressMonitor.NONE);
         // Shared by every resolveNode call, so a parent chain common to many paths is built only
         // once and each node keeps a single entry.
         HashMap<IgnoreFileNode, IgnoreFileEntry> map = new HashMap();
         scanner.scan(scanner.getRoot(), FileAccess.DEFAULT);
         TreeSnapshot snapshot = scanner.getSnapshot();

         // Collect the ignore files of the repository root and of every scanned path.
         IgnoreFileNode node;
         try {
            node = snapshot.getNode(RepoPath.ROOT);
            if (node != null) {
               this.resolveNode(node, map, firstEntry);
            }

            // Each node resolved here climbs through resolveNode to its parents and reuses entries
            // already in the map.
            Iterator pathIterator = snapshot.getPaths().iterator();

            while(pathIterator.hasNext()) {
               RepoPath path = (RepoPath)pathIterator.next();
               if (this.rootPath != null && this.rootPath.relativize(path) == null) {
                  continue;  // a .gitignore beside the root path's way (another folder's): the chain leads down to the root path
               }
               node = snapshot.getNode(path);
               this.resolveNode(node, map, firstEntry);
            }
         } catch (IOException e) {
            throw new ApiException3(e);
         }
      } catch (Throwable e) {
         primaryError = e;
         throw e;
      } finally {
         if (repoHandle != null) {
            if (primaryError != null) {
               try {
                  repoHandle.close();
               } catch (Throwable closeError) {
                  primaryError.addSuppressed(closeError);
               }
            } else {
               repoHandle.close();
            }
         }

      }

      // Read after the handle is closed. It is null only when no node with a file was resolved,
      // because any resolved chain ends by setting this holder.
      IgnoreFileEntry entry = (IgnoreFileEntry)firstEntry.get();
      if (entry == null) {
         return store -> Dialogs.showAsyncMessage(AppInfo.getTitle(), "No ignore files found.", "There seems to be no Git ignore file for your repository.", false, store);
      }

      // Runs later with the UI store. repoDir and gitDir were assigned inside the try, and
      // reaching this line means the try completed normally.
      return store -> {
         RevealFailureHandler failureHandler = new RevealFailureHandler(this, this.services.getSettings(), callback);
         IgnoreFileSession context = new IgnoreFileSession(entry, this.rootPath, failureHandler, this.services.getScheduler().getDefault(), store);
         context.register(new RevealIgnoreFileAction(this, context, repoDir, gitDir));
      };
   }

   /**
    * Returns the entry for node, building its ancestors' entries recursively; a node without a
    * file yields null and must have no parent. Example: for root, a and a/b files, resolving a/b
    * builds its entry, recurses to a, then to root. Root has no parent, so it goes into
    * firstEntry, and each parent entry gets setChild with the entry below it. A later call for a/b
    * is a map hit and does not recurse.
    */
   @Nullable
   private IgnoreFileEntry resolveNode(@NotNull IgnoreFileNode node, @NotNull Map<IgnoreFileNode, IgnoreFileEntry> map, @NotNull FirstFound firstEntry) {
      IgnoreFileNode parent = node.getParent();
      if (node.getFile() == null) {
         Assertions.require(parent == null);
         return null;
      } else {
         IgnoreFileEntry entry = map.get(node);
         if (entry != null) {
            return entry;
         } else {
            // These stay null without a root path or when no ancestor matches, which gives an
            // entry without a status.
            IgnoreStatus status = null;
            IgnorePattern pattern = null;
            RepoPath folder = null, unignored = null;
            // The first ancestor of the root path matched by a rule of this ignore file decides the status.
            if (this.rootPath != null) {
               Iterator ancestorIterator = PathUtil.ancestors(this.rootPath).iterator();

               while(ancestorIterator.hasNext()) {
                  RepoPath path = (RepoPath)ancestorIterator.next();
                  FirstFound found = new FirstFound();
                  // The second argument is true for each ancestor other than the root path, and
                  // equals recursive for the root path itself.
                  IgnoreStatus foundStatus = node.findIgnore(path, !path.equals(this.rootPath) || this.recursive, found);
                  if (foundStatus == IgnoreStatus.IGNORED || foundStatus != null && path.equals(this.rootPath)) {  // as git: a folder un-ignored decides nothing for its files
                     status = foundStatus;
                     pattern = (IgnorePattern)found.get();
                     folder = path.equals(this.rootPath) ? null : path;
                     break;
                  } else if (foundStatus != null && status == null) {  // but it decides for an upper file's ignoring of the folder
                     status = foundStatus;
                     pattern = (IgnorePattern)found.get();
                     // Only the first such result is kept, because status must still be null. A
                     // later IGNORED result or a status for the root path overwrites status,
                     // pattern and folder, but unignored stays set.
                     folder = unignored = path;
                  }
               }
            }

            entry = new IgnoreFileEntry(node, status, pattern);
            entry.folder = folder;
            entry.unignored = unignored;
            // Stored before recursing, so the map already holds this node while its ancestors are
            // built.
            map.put(node, entry);
            if (parent == null) {
               firstEntry.set(entry);
               return entry;
            } else {
               // A null result means the parent node has no file, so this entry becomes the top of
               // the chain.
               IgnoreFileEntry parentEntry = this.resolveNode(parent, map, firstEntry);
               if (parentEntry != null) {
                  parentEntry.setChild(entry);
               } else {
                  firstEntry.set(entry);
               }

               return entry;
            }
         }
      }
   }

   @Override
   public EdtTask run(@NotNull Object options, @NotNull ProgressListener listener, @NotNull CancellationToken cancellationToken, @NotNull CertificateStore callback) throws ApiException3 {
      return this.resolve((RefreshOptions2)options, listener, cancellationToken, callback);
   }
}
