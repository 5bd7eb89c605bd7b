/*
 * Consumer that ignores every repository handle; only a null handle has an effect, raising
 * IllegalArgumentException.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class NoOpConsumer implements ItemConsumer {
   @Override
   public void accept(@NotNull RepositoryHandle handle) {
      if (handle == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
   }
}
