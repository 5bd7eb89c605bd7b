/*
 * IOException that only carries another throwable as its cause, so failures of other kinds can
 * pass through methods that declare just IOException.
 */
package norterex;

import java.io.IOException;

public class WrappedIOException extends IOException {
  public WrappedIOException(Throwable cause) {
    super(cause);
  }
}
