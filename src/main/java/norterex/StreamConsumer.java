/*
 * Turns an input stream handed over by an object source into a result.
 */
package norterex;

import java.io.InputStream;

public interface StreamConsumer {
   Object consume(InputStream stream);
}
