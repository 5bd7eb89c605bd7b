package norterex;

import org.jetbrains.annotations.NotNull;

// A configured remote.
public interface NamedRemote {
    @NotNull
    String getName();
}
