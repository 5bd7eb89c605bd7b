/*
 * Shared core of the command classes. It holds the CommandContext and turns a command name plus
 * arguments into a run of that context, with output lines sent to a listener. runAllowing decides
 * the outcome from the exit code; run adds nothing but an empty allowed list, and runWith skips
 * the check entirely.
 */
package norterex;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class HgCommandBase {
   private final CommandContext context;

   protected HgCommandBase(@NotNull CommandContext context) {
      if (context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }

      this.context = context;
   }

   protected final int run(String command, List arguments, @NotNull FetchMode listener, CancellationToken cancelToken) throws ApiException3 {
      if (listener == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      }
      return this.runAllowing(command, arguments, listener, new int[0], cancelToken);
   }

   /**
    * Each call builds a new callback and logger, so the output handled belongs to this run only.
    */
   protected final int runAllowing(String command, List args, @NotNull FetchMode dataListener, int[] allowed, CancellationToken cancel) throws ApiException3 {
      if (dataListener == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      }

      LineCallback callback = new LoggingCallback(this, dataListener);
      LineLogger logger = ItemOf.create(callback);
      int code = runWith(command, args, new FetchModeStreams(logger), cancel, logger);

      // Arrays.binarySearch needs allowed sorted in ascending order. With allowed {1}, code 1
      // returns 1. With an empty array, code 1 finishes the logger and returns 1, while code 2
      // throws the error from callback.errorFor.
      if(code != 0 && Arrays.binarySearch(allowed, code) < 0) {
         // exit code 1 is not treated as an error; the output is just finished
         if (code == 1) {
            logger.finish();
         } else {
            throw callback.errorFor(command, code);
         }
      }

      return code;
   }

   /**
    * Passes straight to the context with no exit-code check, so callers of this method must handle
    * the returned code themselves.
    */
   protected final int runWith(String command, List args, StreamProvider streams, CancellationToken cancelToken, CommandLogger logger) throws ApiException3 {
      return this.context.runCommand(command, args, streams, logger, cancelToken);
   }
}
