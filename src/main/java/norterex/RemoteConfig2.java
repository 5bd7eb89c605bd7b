package norterex;

import org.jetbrains.annotations.NotNull;

// A configured remote.
public interface RemoteConfig2 {
    @NotNull
    String getName();
}
