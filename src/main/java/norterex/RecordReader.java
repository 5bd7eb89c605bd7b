/*
 * Parses a command's text output from a byte stream into fields, lines, numbers, booleans, node
 * ids and dates. A token ends at the separator character, a tab unless setSeparator changes it, or
 * at a newline. The ending byte is consumed and dropped. All reads share one buffered stream, so
 * the order of calls must follow the layout of the output. Bytes are decoded as UTF-8.
 */
package norterex;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;

import org.jetbrains.annotations.Nullable;

public class RecordReader {
   private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.hg.core");
   private final BufferedInputStream input;
   private char separator = '\t';

   public RecordReader(InputStream input) {
      // With debug logging on, the whole input is read into memory, logged, and then replayed from
      // a byte array, so the process output is fully drained before parsing starts.
      if (LOG.isDebugEnabled()) {
         ByteArrayOutputStream tee = new ByteArrayOutputStream();
         EnvVarParser.copy(input, tee);
         LOG.debug(TextFormat.format(new String(tee.toByteArray(), StandardCharsets.UTF_8), false));
         input = new ByteArrayInputStream(tee.toByteArray());
      }

      this.input = new BufferedInputStream(input);
   }

   public void setSeparator(char separator) {
      this.separator = separator;
   }

   /**
    * Compares the UTF-8 bytes of content with the next bytes of input. With expectTerminator, the
    * token read right after must be empty, meaning the separator or newline follows at once.
    */
   public void expect(String content, boolean expectTerminator) throws IOException {
      byte[] expected = content.getBytes(StandardCharsets.UTF_8);
      byte[] fact = this.readBytes(expected.length);
      if (!Arrays.equals(expected, fact)) {
         throw new IOException("Unexpected read of '" + new String(fact, StandardCharsets.UTF_8) + "' instead of '" + content + "'");
      } else if (expectTerminator && this.readToken().length() != 0) {
         throw new IOException("Missing separator after '" + content + "'");
      }
   }

   /**
    * Reads the same way as expect but reports a mismatch as false. The compared bytes are consumed
    * either way, so after false the stream is already past them.
    */
   public boolean matches(String content, boolean expectTerminator) throws IOException {
      byte[] expected = content.getBytes(StandardCharsets.UTF_8);
      byte[] data = this.readBytes(expected.length);
      if (!Arrays.equals(expected, data)) {
         return false;
      } else if (!expectTerminator) {
         return true;
      } else {
         String remain = this.readToken();
         return remain.length() == 0;
      }
   }

   public String readField() throws IOException {
      return this.readToken();
   }

   public String readUntilChar(char until) throws IOException {
      return this.readDecoded(until + "");
   }

   @Nullable
   public String readLine() throws IOException {
      return this.readUntil("\n");
   }

   @Nullable
   public String readOptionalLine() throws IOException {
      return this.readOptionalToken();
   }

   /**
    * A token that does not parse as an int, including an empty one, becomes an IOException
    * wrapping the parse error.
    */
   public int readInt() throws IOException {
      try {
         return Integer.parseInt(this.readToken());
      } catch (NumberFormatException e) {
         throw new IOException(e);
      }
   }

   /**
    * Only the exact token True gives true; False and any other text give false.
    */
   public boolean readBoolean() throws IOException {
      try {
         String value = this.readToken();
         switch(value) {
         case "False":
            return false;
         case "True":
            return true;
         default:
            return "True".equals(value);
         }
      } catch (NumberFormatException e) {
         throw new IOException(e);
      }
   }

   @Nullable
   public GitObjectId readNodeId() throws IOException {
      try {
         String value = this.readToken();
         return value.isEmpty() ? null : ObjectIdParser.parse(value);
      } catch (NumberFormatException e) {
         throw new IOException(e);
      }
   }

   // Reads "<seconds> <offset>"; the offset is read but not applied.
   public Date readDate() throws IOException {
      try {
         // The seconds end at a space, and the offset ends at the separator or newline. For input
         // 1000 -3600, the Date is 1,000,000 ms after the epoch. Both numbers must fit in an int.
         long timestamp = 1000L * Integer.parseInt(this.readDecoded(" "));
         int offset = 1000 * Integer.parseInt(this.readToken());
         return new Date(timestamp);
      } catch (NumberFormatException e) {
         throw new IOException(e);
      }
   }

   /**
    * Loops because read may return fewer bytes than requested. End of stream before len bytes have
    * been read throws.
    */
   private byte[] readBytes(int len) throws IOException {
      byte[] ret = new byte[len];

      int todo;
      for(int index = 0; index < len; index += todo) {
         todo = this.input.read(ret, index, len - index);
         if (todo == -1) {
            throw new IOException("Unexpected end of stream");
         }
      }

      return ret;
   }

   private String readToken() throws IOException {
      return this.readDecoded(this.separator + "\n");
   }

   @Nullable
   private String readOptionalToken() throws IOException {
      return this.readUntil(this.separator + "\n");
   }

   private String readDecoded(String until) throws IOException {
      return StringUtil.trim(this.readUntil(until));
   }

   // Returns null only at end of stream with nothing read.
   @Nullable
   private String readUntil(String until) throws IOException {
      ByteArrayOutputStream buf = new ByteArrayOutputStream(80);

      while(true) {
         int ch = this.input.read();
         // At end of stream with some bytes already read, those bytes are returned as the last
         // token, so input a with no newline still gives a.
         if (ch == -1) {
            if (buf.size() == 0) {
               return null;
            }
         } else if (until.indexOf((char)ch) < 0) {
            buf.write(ch);
            continue;
         }

         return new String(buf.toByteArray(), StandardCharsets.UTF_8);
      }
   }
}
