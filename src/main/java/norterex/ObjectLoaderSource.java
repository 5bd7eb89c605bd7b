/*
 * Adapts a JGit object loader to an object source, opening a new stream for each call and closing
 * it when the call ends.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.ObjectLoader;
import org.eclipse.jgit.lib.ObjectStream;

class ObjectLoaderSource implements ObjectSource {
   final ObjectLoader loader;
   final StatusScanner database;

   ObjectLoaderSource(StatusScanner database, ObjectLoader loader) {
      this.database = database;
      this.loader = loader;
   }

   @Override
   public long size() throws IOException {
      // The size comes from reading the whole stream through EnvVarParser.countBytes, so each call
      // costs a full pass over the object.
      try (ObjectStream stream = this.loader.openStream()) {
         return EnvVarParser.countBytes(stream);
      }
   }

   @Override
   public Object read(StreamConsumer consumer) throws IOException {
      try (ObjectStream stream = this.loader.openStream()) {
         return consumer.consume(stream);
      }
   }
}
