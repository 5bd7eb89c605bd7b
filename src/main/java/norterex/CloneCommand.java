/*
 * Runs a clone from a source location into a destination directory. It needs no repository root,
 * so it extends the command base directly rather than the repository command.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CloneCommand extends HgCommandBase {
   public CloneCommand(@NotNull CommandContext context) {
      super(context);
      if (context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
   }

   public void cloneRepo(@NotNull String source, @NotNull File dest, @NotNull FetchMode listener, @NotNull CancellationToken cancelToken) throws ApiException3 {
      if (source == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }

      if (dest == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      }

      if (listener == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      }

      if (cancelToken == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      }

      List<String> args = new ArrayList<>();
      args.add(source);
      args.add(dest.getAbsolutePath());
      // The arguments are the source, then the destination's absolute path. The empty allowed
      // array leaves exit codes to runAllowing's rule: code 1 only finishes the output, and any
      // other nonzero code throws.
      runAllowing("clone", args, listener, new int[0], cancelToken);
   }
}
