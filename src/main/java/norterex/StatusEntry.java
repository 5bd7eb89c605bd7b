/*
 * Read view of one node in a status tree: tree and index ids and modes, merge stage, index stat
 * data, change type and children, plus a mark flag that callers may set.
 */
package norterex;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.Nullable;

public interface StatusEntry {
   @Nullable
   EntryKind getKind();

   FileMode getTreeMode();

   FileMode getIndexMode();

   ObjectId getIndexId();

   ObjectId getTreeId();

   int getStage();

   RepoPath getWorkingFile();

   IndexChangeType getChangeType();

   int getChildCount();

   StatusEntry[] getChildren();

   boolean isAssumeValid();

   boolean isTreeClean();

   boolean hasDirtyChildren();

   long getIndexLastModified();

   long getIndexSize();

   long getIndexCreationTime();

   int getDepth();

   boolean isMarked();

   void setMarked(boolean marked);
}
