/*
 * Immutable link in a chain of paths: every chain has a base part and a leaf segment, and a child
 * chain also keeps its parent chain and the segment leading to it. Equality compares all four
 * fields, so two chains are equal only when their whole parent chains are equal too. The text form
 * joins only the base and the leaf.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PathChain {
   private final PathChain parent;
   private final PathSegment segment;
   private final PathPart base;
   private final PathSegment leaf;

   public static PathChain ofRoot(@NotNull PathPart base, @NotNull PathSegment leaf) {
      return new PathChain((PathChain)null, (PathSegment)null, base, leaf);
   }

   public static PathChain ofChild(@NotNull PathChain parent, @NotNull PathSegment segment, @NotNull PathPart base, @NotNull PathSegment leaf) {
      return new PathChain(parent, segment, base, leaf);
   }

   private PathChain(@Nullable PathChain parent, @Nullable PathSegment segment, @NotNull PathPart base, @NotNull PathSegment leaf) {
      this.parent = parent;
      this.segment = segment;
      this.base = base;
      this.leaf = leaf;
   }

   @Override
   public String toString() {
      return this.base.toString() + this.leaf.toString();
   }

   @Override
	public boolean equals(Object o) {
      if (o != null && o.getClass() == this.getClass()) {
         PathChain other = (PathChain)o;
         return Objects.equals(this.parent, other.parent) && Objects.equals(this.segment, other.segment) && Objects.equals(this.base, other.base) && Objects.equals(this.leaf, other.leaf);
      } else {
         return false;
      }
   }

   @Override
	public int hashCode() {
      // XOR of the four hashes, with a null parent or segment counting as 0, so chains that are
      // equal under equals always hash alike.
      return (this.parent != null ? this.parent.hashCode() : 0) ^ (this.segment != null ? this.segment.hashCode() : 0) ^ this.base.hashCode() ^ this.leaf.hashCode();
   }

   @NotNull
   public PathPart getRoot() {
      return this.base;
   }

   public PathPart getBase() {
      return this.base;
   }

   @NotNull
   public PathSegment getLeaf() {
      return this.leaf;
   }

   @NotNull
   public RepoPath getFile() {
      // The file is taken from the leaf segment's repository path.
      return this.leaf.getRepository();
   }

   @Nullable
   public PathChain getParent() {
      return this.parent;
   }
}
