/*
 * Records the progress of a squash operation file by file in the map shared with
 * SquashOperationTask, which refreshes those files afterwards.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class OperationProgressListener implements ToolListenerArg {
   final MultiMap states;
   final SquashOperationTask owner;

   OperationProgressListener(SquashOperationTask owner, MultiMap states) {
      this.owner = owner;
      this.states = states;
   }

   @Override
   public void onProgress(@NotNull ToolItem item, @NotNull FileAccess access, boolean flag) {
      if(item == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else if(access == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
      } else {
         // Keyed by the item's file; the state keeps the item's repository path, the access result
         // and the flag as reported.
         this.states.put(item.getFile(), new FileState(item.getRepoPath(), access, flag));
      }
   }
}
