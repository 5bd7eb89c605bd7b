/*
 * Resolver that resolves nothing: resolve returns null for any host and throws
 * IllegalArgumentException when the host is null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class NullNameResolver implements NameResolver {

  @Nullable
  @Override
  public NameValue resolve(@NotNull final String host) {
    if (host == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    return null;
  }
}
