/*
 * Three-valued flag whose text form is a lowercase word, such as inaccessible.
 */
package norterex;

enum TriState {
   FALSE("false"),
   TRUE("true"),
   INACCESSIBLE("inaccessible");

   private final String text;

   private TriState(String text) {
      this.text = text;
   }

   @Override
   public String toString() {
      return this.text;
   }
}
