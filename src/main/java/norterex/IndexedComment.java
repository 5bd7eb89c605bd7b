/*
 * A comment tied to a list entry and a non-negative index. Its visibility follows the base class's
 * open state. getBranch reads the path of its entry, which must be a PathHolder.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.sc.markdown.LinkResolver;

public class IndexedComment extends CommentBase implements FileSelection {
   private final ListEntry node;
   private final int index;

   public IndexedComment(@NotNull ListEntry node, int index, @NotNull String text, @NotNull LinkResolver resolver) {
      super(node, text, resolver);
      if (node == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (text == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else if (resolver == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      } else {
         // The index is checked only after super has run, so a value such as -1 reaches the base
         // constructor before Assertions.isTrue rejects it.
         Assertions.isTrue(index >= 0);
         this.node = node;
         this.index = index;
      }
   }

   public boolean isVisible() {
      return this.isOpen();
   }

   public int getIndex() {
      return this.index;
   }

   @Nullable
   public RepoPath getBranch() {
      // The cast throws ClassCastException when the entry is not a PathHolder; the path itself may
      // be null.
      return ((PathHolder)this.node).getPath();
   }
}
