/*
 * Process callback for runs that return a value: it wraps stdout in a RecordReader and returns
 * what the ResultReader builds from it. When parsing throws IOException, stderr is checked first,
 * so an abort message there becomes the thrown ApiException3. Otherwise the IOException is wrapped
 * and thrown, and @SneakyThrows lets it pass without a throws clause.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

class ResultCommandCallback implements ProcessCallback {
   final ResultReader resultHandler;
   final MercurialRunner runner;

   ResultCommandCallback(MercurialRunner runner, ResultReader resultHandler) {
      this.runner = runner;
      this.resultHandler = resultHandler;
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
         return this.resultHandler.readResult(records);
      } catch (IOException ex) {
         this.runner.handleStderr(stderr, ex);
         throw new ApiException3(ex);
      }
   }
}
