/*
 * Creates a new repository by running init with the target directory's absolute path as its only
 * argument.
 */
package norterex;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class InitCommand extends HgCommandBase {
   public InitCommand(@NotNull CommandContext context) {
      super(context);
      if (context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
   }

   public void init(@NotNull File whence, @NotNull FetchMode listener) throws ApiException3 {
      if (whence == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }

      if (listener == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      }

      List<String> arguments = Arrays.asList(new String[]{whence.getAbsolutePath()});
      // CancellationToken.NEVER is passed, so the caller has no way to cancel this run; exit codes
      // follow the base class rules.
      this.run("init", arguments, listener, CancellationToken.NEVER);
   }
}
