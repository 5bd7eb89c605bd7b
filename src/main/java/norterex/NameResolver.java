/*
 * Maps a host name to a NameValue or null; DEFAULT returns null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NameResolver {

  NameResolver DEFAULT = new NullNameResolver();

  @Nullable NameValue resolve(@NotNull String host);
}
