/*
 * Collects every non-null repository handle it is given into the set supplied at construction, so
 * whoever owns that set reads the results afterwards.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class CollectingConsumer implements ItemConsumer {
   final Set collected;
   final PullRequestLoader owner;

   CollectingConsumer(PullRequestLoader owner, Set collected) {
      this.owner = owner;
      this.collected = collected;
   }

   @Override
   public void accept(@NotNull RepositoryHandle handle) {
      if (handle == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // The Set contract drops a handle that is already present.
         this.collected.add(handle);
      }
   }
}
