/*
 * Receives pages of pull requests while a ProjectRefresher fetch is still running. It publishes
 * each page to the owner's result sink for that connection, not marked incomplete and with no
 * error attached.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class ProjectListListener implements PullRequestListListener {
   final ProjectRefresher owner;

   ProjectListListener(ProjectRefresher owner) {
      this.owner = owner;
   }

   @Override
   public void accept(@NotNull List result) {
      if (result == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // The publish is handed to Resolver.runNow together with the sink, in the same way that
         // refresh hands its snapshots to Resolver.runLater.
         Resolver.runNow(() -> {
            if (result == null) {
               throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
            } else {
               this.owner.resultSink.publish(this.owner.config, result, false, null);
            }
         }, this.owner.resultSink);
      }
   }
}
