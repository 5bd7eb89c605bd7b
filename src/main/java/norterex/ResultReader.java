/*
 * Parses a command's output records into one value of type T.
 */
package norterex;

import java.io.IOException;

public interface ResultReader<T> {
   T readResult(RecordReader records) throws IOException;
}
