/*
 * Callback that consumes a command's parsed output records without producing a value.
 */
package norterex;

import java.io.IOException;

public interface OutputHandler {
   void handle(RecordReader records) throws IOException, ApiException3;
}
