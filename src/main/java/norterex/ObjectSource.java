/*
 * Content with a size, read by handing a stream to a consumer.
 */
package norterex;

import java.io.IOException;

interface ObjectSource {
   long size() throws IOException;

   Object read(StreamConsumer consumer) throws IOException;
}
