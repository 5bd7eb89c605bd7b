/*
 * Holds two boolean preferences for rebase and merge conflicts, written and read under their field
 * names after the inherited settings. By default the external resolve dialog is shown and ours and
 * theirs are not swapped.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class RebaseMergeSettings extends PersistentSettings {
   private boolean showExternalResolveDialog = true;
   private boolean swapOursTheirsOnRebase;

   public boolean isShowExternalResolveDialog() {
      return this.showExternalResolveDialog;
   }

   public void setShowExternalResolveDialog(boolean showExternalResolveDialog) {
      this.showExternalResolveDialog = showExternalResolveDialog;
   }

   public boolean isSwapOursTheirsOnRebase() {
      return this.swapOursTheirsOnRebase;
   }

   public void setSwapOursTheirsOnRebase(boolean swapOursTheirsOnRebase) {
      this.swapOursTheirsOnRebase = swapOursTheirsOnRebase;
   }

   @Override
   public void save(@NotNull PropWriter writer) throws PropertyException {
      if(writer == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         // Inherited settings are written first, and load reads them in the same order.
         super.save(writer);
         writer.putBoolean("showExternalResolveDialog", this.showExternalResolveDialog);
         writer.putBoolean("swapOursTheirsOnRebase", this.swapOursTheirsOnRebase);
      }
   }

   @Override
   public void load(@NotNull PropReader reader) throws PropertyException {
      if(reader == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         super.load(reader);
         // Reading one key with two opposite defaults tells a stored value from a missing one:
         // with the key stored as false, both reads give false; with it missing, they give true
         // and false.
         boolean stored = reader.getBoolean("showExternalResolveDialog", this.showExternalResolveDialog);
         boolean storedInverse = reader.getBoolean("showExternalResolveDialog", !this.showExternalResolveDialog);
         // Assigned only after both reads; the swap flag below then falls back to true when this
         // key was stored and to false when it was missing.
         this.showExternalResolveDialog = stored;
         // both reads agree only if the key was stored
         this.swapOursTheirsOnRebase = reader.getBoolean("swapOursTheirsOnRebase", stored == storedInverse);
      }
   }
}
