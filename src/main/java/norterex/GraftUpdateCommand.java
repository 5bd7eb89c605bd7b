/*
 * Wraps three hg operations on the repository: grafting one changeset given by its node name,
 * continuing an interrupted graft, and a clean update of the working directory. Each builds an
 * argument list and hands it to run. Exit codes 0 and 1 return, and other codes throw the
 * callback's error.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class GraftUpdateCommand extends AbstractRepoCommand {
   public GraftUpdateCommand(ProjectEntry2 rootProvider, CommandContext context, File workDir) {
      super(rootProvider, context, workDir);
   }

   public void graft(@NotNull GitObjectId node, @NotNull FetchMode listener, @NotNull CancellationToken cancelSignal) throws ApiException3 {
      if (node == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }

      if (listener == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      }

      if (cancelSignal == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      }

      List<String> arguments = new ArrayList<>();
      arguments.add("--verbose");
      // --config ui.merge=internal:merge selects hg's built-in merge for this single run, so
      // conflicts are left as markers in the files instead of opening a merge tool. The node name
      // goes last, as the revision to graft.
      arguments.add("--config");
      arguments.add("ui.merge=internal:merge");
      arguments.add(node.getName());
      this.run("graft", arguments, listener, cancelSignal);
   }

   public void graftContinue(@NotNull FetchMode listener, @NotNull CancellationToken cancelSignal) throws ApiException3 {
      if (listener == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }

      if (cancelSignal == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      }

      List<String> arguments = new ArrayList<>();
      arguments.add("--verbose");
      // --continue resumes a graft that stopped on conflicts. It takes no revision, because hg
      // keeps the pending graft state itself.
      arguments.add("--continue");
      this.run("graft", arguments, listener, cancelSignal);
   }

   public void updateClean(@NotNull FetchMode listener, @NotNull CancellationToken cancelToken) throws ApiException3 {
      if (listener == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }

      if (cancelToken == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      }

      List<String> arguments = new ArrayList<>();
      // --clean discards uncommitted changes. The dot names the working directory's parent
      // revision, so the files are reset to that revision.
      arguments.add("--clean");
      arguments.add(".");
      this.run("update", arguments, listener, cancelToken);
   }
}
