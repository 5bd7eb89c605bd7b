/*
 * Serves an in-memory byte array as an object source: the size is the array length, and each read
 * gets a fresh stream from the start.
 */
package norterex;

import java.io.ByteArrayInputStream;

final class ByteArraySource implements ObjectSource {
   final byte[] bytes;

   ByteArraySource(byte[] bytes) {
      this.bytes = bytes;
   }

   @Override
   public long size() {
      return (long)this.bytes.length;
   }

   @Override
   public Object read(StreamConsumer consumer) {
      return consumer.consume(new ByteArrayInputStream(this.bytes));
   }
}
