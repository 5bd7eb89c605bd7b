/*
 * Value store that checks its arguments for null and then passes every call unchanged to the
 * wrapped store, so reads, writes and control bindings all land there.
 */
package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ForwardingSettingsStore implements ValueStore {
   /**
    * Receives every call; this class keeps no values of its own.
    */
   final ValueStore store;
   final OutgoingPanel owner;

   ForwardingSettingsStore(OutgoingPanel owner, ValueStore store) {
      this.owner = owner;
      this.store = store;
   }

   @Override
   public void setValue(@NotNull String value) {
      if(value == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         this.store.setValue(value);
      }
   }

   @Override
   @Nullable
   public String getValue(@NotNull String key) {
      if(key == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         // A missing key yields whatever the wrapped store returns, possibly null.
         return this.store.getValue(key);
      }
   }

   @Override
   public void bindValue(@NotNull String key, @NotNull MenuHolder menuHolder, @NotNull Control control) {
      if(key == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else if(menuHolder == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
      } else if(control == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
      } else {
         // The binding is made in the wrapped store, so that store holds the link between the key
         // and the control.
         this.store.bindValue(key, menuHolder, control);
      }
   }
}
