/*
 * Builds one node of a status tree that pairs a working file with its tree and index state.
 * Children are added by name, and several nodes may share a name as long as their paths differ.
 * computeStatus then flattens them into an array, recurses into every child, derives each node's
 * entry kind and rolls tree cleanliness up to the parent. The index and tree setters fill a node
 * before computeStatus runs, and getChildren is empty until it has run.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class StatusNode implements StatusEntry {
   /**
    * Shared empty result of getChildren, returned before computeStatus has run or when the node
    * has no children.
    */
   private static final StatusNode[] EMPTY_CHILDREN = new StatusNode[0];
   private final RepoPath workingFile;
   private final String path;
   private final StatusNode parent;
   // values are either a single StatusNode or a List of StatusNodes sharing the same name
   private Map childrenByName;
   /**
    * Counts the distinct name and path pairs that were added, and sizes the children array.
    */
   private int childCount;
   private EntryKind kind;
   private ObjectId indexId;
   private FileMode indexMode;
   private boolean assumeValid;
   private long indexLastModified;
   private long indexSize;
   private long indexCreationTime;
   private int stageCount;
   /**
    * Taken from the index state for leaf nodes; for nodes with children, computeStatus recomputes
    * it from them.
    */
   private boolean treeClean;
   private int stage;
   private ObjectId treeId;
   private FileMode treeMode;
   private IndexChangeType changeType;
   /**
    * Filled only by computeStatus, in the map's iteration order.
    */
   private StatusNode[] children;
   private String name;
   /**
    * True when at least one direct child is not tree clean; set by computeStatus.
    */
   private boolean dirtyChildren;
   private boolean marked;

   public StatusNode(@NotNull RepoPath workingFile, @NotNull RepoPath treePath, @NotNull String path, @NotNull String name, @Nullable StatusNode parent) {
      this.changeType = IndexChangeType.unchanged;

      // With debugging on, the working file's path must equal path and the tree path must equal
      // name.
      Assertions.check(!Debug.enabled || workingFile.getPath().equals(path) && treePath.getPath().equals(name));

      this.workingFile = workingFile;
      this.path = path;
      this.name = name;
      this.parent = parent;
   }

   @Nullable
   @Override
	public EntryKind getKind() {
      return this.kind;
   }

   @Override
	public FileMode getTreeMode() {
      return this.treeMode;
   }

   @Override
	public FileMode getIndexMode() {
      return this.indexMode;
   }

   @Override
	public ObjectId getIndexId() {
      return this.indexId;
   }

   @Override
	public ObjectId getTreeId() {
      return this.treeId;
   }

   @Override
	public int getStage() {
      return this.stage;
   }

   @Override
	public RepoPath getWorkingFile() {
      return this.workingFile;
   }

   @Override
	public IndexChangeType getChangeType() {
      return this.changeType;
   }

   @Override
	public boolean isAssumeValid() {
      return this.assumeValid;
   }

   @Override
	public long getIndexLastModified() {
      return this.indexLastModified;
   }

   @Override
	public long getIndexSize() {
      return this.indexSize;
   }

   @Override
   public long getIndexCreationTime() {
      return this.indexCreationTime;
   }

   @Override
	public int getDepth() {
      return this.stageCount;
   }

   @Override
	public boolean isTreeClean() {
      return this.treeClean;
   }

   @Override
	public boolean hasDirtyChildren() {
      return this.dirtyChildren;
   }

   @Override
	public int getChildCount() {
      return this.childCount;
   }

   @Override
	public StatusNode[] getChildren() {
      // Returns a copy, so callers cannot reorder the node's own array.
      return this.children != null ? Arrays.copyOf(this.children, this.children.length) : EMPTY_CHILDREN;
   }

   @Override
	public boolean isMarked() {
      return this.marked;
   }

   @Override
	public void setMarked(boolean marked) {
      this.marked = marked;
   }

   @Override
	public String toString() {
      return this.workingFile + " treeId=" + this.treeId + ";treeFileMode=" + this.treeMode + ";indexId=" + this.indexId + ";indexFileMode=" + this.indexMode + ";modification=" + this.changeType;
   }

   void setIndexState(@Nullable ObjectId id, @Nullable FileMode dirEntry, int stage, boolean assumeValid, boolean treeClean, long indexLastModified, long indexCreationTime, long indexSize) {
      // The stat values and the assume-valid flag are stored as given; a null id makes
      // computeStatus take the kind from the tree mode.
      this.indexMode = dirEntry;
      this.indexId = id;
      this.stage = stage;
      this.assumeValid = assumeValid;
      this.treeClean = treeClean;
      this.indexLastModified = indexLastModified;
      this.indexCreationTime = indexCreationTime;
      this.indexSize = indexSize;
   }

   void setTreeState(@Nullable ObjectId id, @Nullable FileMode dirEntry) {
      this.treeMode = dirEntry;
      this.treeId = id;
   }

   public void setStage(int stage) {
      this.stage = stage;
   }

   public void setChangeType(IndexChangeType changeType) {
      this.changeType = changeType;
   }

   @Nullable
   public StatusNode findChild(String path, String name) {
      // Finds the child that has both this name and this path; returns null when none matches.
      if (this.childrenByName == null) {
         return null;
      } else {
         Object o = this.childrenByName.get(name);
         if (o == null) {
            return null;
         } else if (o instanceof StatusNode) {
            StatusNode node = (StatusNode)o;
            return node.path.equals(path) ? node : null;
         } else {
            Iterator iterator = ((List)o).iterator();

            StatusNode node;
            do {
               if (!iterator.hasNext()) {
                  return null;
               }

               node = (StatusNode)iterator.next();
            } while(!node.path.equals(path));

            return node;
         }
      }
   }

   @Nullable
   public StatusNode getChildByName(String name) {
      if (this.childrenByName == null) {
         return null;
      } else {
         Object o = this.childrenByName.get(name);
         if (o == null) {
            return null;
         } else {
            // A name shared by several children yields null here, so use findChild or
            // getChildrenNamed to reach them.
            return o instanceof StatusNode ? (StatusNode)o : null;
         }
      }
   }

   @NotNull
   public List getChildrenNamed(String name) {
      if (this.childrenByName == null) {
         return Collections.emptyList();
      } else {
         Object o = this.childrenByName.get(name);
         if (o == null) {
            return Collections.emptyList();
         } else if (o instanceof StatusNode) {
            return Collections.singletonList((StatusNode)o);
         } else {
            // The list is wrapped read-only, so callers cannot add nodes past childCount.
            return Collections.unmodifiableList((List)o);
         }
      }
   }

   public boolean addChild(StatusNode child) {
      // With debugging on, the child's working file must lie under this node's.
      Assertions.check(!Debug.enabled || this.workingFile.isParentOf(child.workingFile));

      if (this.childrenByName == null) {
         this.childrenByName = new HashMap();
      }

      // put replaces the old value, so when one was present, a list is put back below: it holds
      // the new node too or, for a duplicate path, leaves it out.
      Object o = this.childrenByName.put(child.name, child);
      if (o == null) {
         ++this.childCount;
         return true;
      } else {
         Object list;
         if (o instanceof Collection) {
            list = (List)o;
         } else {
            list = new ArrayList();
            ((List)list).add((StatusNode)o);
         }

         this.childrenByName.put(child.name, list);
         // A child with the same path as an existing one is rejected: the method returns false and
         // childCount is unchanged. Example: adding a and then b under name x gives the list [a,
         // b] and a count of 2; adding another node with a's path then returns false.
         Iterator iterator = ((List)list).iterator();

         StatusNode node;
         do {
            if (!iterator.hasNext()) {
               ((List)list).add(child);
               ++this.childCount;
               return true;
            }

            node = (StatusNode)iterator.next();
         } while(!node.path.equals(child.path));

         return false;
      }
   }

   @Nullable
   public StatusNode getParent() {
      return this.parent;
   }

   void computeStatus() {
      // kind stays null when the node has neither an index nor a tree id; otherwise the index mode
      // wins over the tree mode, and only a gitlink mode gives submodule.
      if (this.indexId == null && this.treeId == null) {
         this.kind = null;
      } else {
         FileMode mode = this.indexId != null ? this.indexMode : this.treeMode;
         this.kind = mode == FileMode.GITLINK ? EntryKind.submodule : EntryKind.file;
      }

      if (this.childCount == 0) {
         Assertions.check(this.childrenByName == null);

         this.dirtyChildren = false;
      } else {
         this.dirtyChildren = false;
         // A root node with children is never tree clean; other nodes start clean and stay so only
         // if every child is clean. Example: one clean and one dirty child give treeClean false
         // and dirtyChildren true.
         this.treeClean = this.parent != null;
         this.children = new StatusNode[this.childCount];
         int i = 0;
         if (this.childrenByName != null) {
            Iterator valueIterator = this.childrenByName.values().iterator();

            while(valueIterator.hasNext()) {
               Object o = valueIterator.next();
               if (o instanceof StatusNode) {
                  StatusNode child = (StatusNode)o;
                  this.children[i++] = child;
                  // Each child is computed before its flags are read, so cleanliness bubbles up
                  // from the leaves.
                  child.computeStatus();
                  this.dirtyChildren |= !child.treeClean;
                  this.treeClean &= child.treeClean;
               } else if (o instanceof List) {
                  Iterator listIterator = ((List)o).iterator();

                  while(listIterator.hasNext()) {
                     StatusNode child = (StatusNode)listIterator.next();
                     this.children[i++] = child;
                     child.computeStatus();
                     this.dirtyChildren |= !child.treeClean;
                     this.treeClean &= child.treeClean;
                  }
               } else {
                  // A map value that is neither a node nor a list breaks the map's invariant.
                  throw new ApiException();
               }
            }
         }

         // Each counted child must fill exactly one slot of the array.
         Assertions.check(i == this.childCount);

      }
   }
}
