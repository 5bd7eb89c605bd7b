/*
 * Holds one line of an ignore file, exactly as read or generated.
 */
package norterex;

final class IgnoreLine {
   private final String text;

   public IgnoreLine(String text) {
      this.text = text;
   }

   public String getText() {
      return this.text;
   }
}
