/*
 * Process callback for commands whose output is consumed by an OutputHandler rather than returned.
 * Parse failures get the same stderr check as in the result callback, and @SneakyThrows passes the
 * checked ApiException3 on without a throws clause.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

class VoidCommandCallback implements ProcessCallback {
   final OutputHandler handler;
   final MercurialRunner runner;

   VoidCommandCallback(MercurialRunner runner, OutputHandler handler) {
      this.runner = runner;
      this.handler = handler;
   }

   @Override
   @SneakyThrows
   public Object process(@NotNull InputStream stdout, @NotNull InputStream stderr) {
      if (stdout == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }

      if (stderr == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      }

      try {
         RecordReader records = new RecordReader(stdout);
         this.handler.handle(records);
      } catch (IOException ex) {
         this.runner.handleStderr(stderr, ex);
         throw new ApiException3(ex);
      }

      // Returns a new plain Object because process must return a value; MercurialRunner.execute
      // ignores it.
      return new Object();
   }
}
