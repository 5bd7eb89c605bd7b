/*
 * Line callback that records each output line through recordLine and then passes it to the base
 * callback's onLine; the owner command is kept alongside the listener.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class LoggingCallback extends LineCallback {
   final HgCommandBase owner;

   LoggingCallback(HgCommandBase owner, FetchMode dataListener) {
      super(dataListener);
      this.owner = owner;
   }

   @Override
   public void onLine(@NotNull String message) {
      if (message == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }

      recordLine(message);
      super.onLine(message);
   }
}
