package norterex;

import org.jetbrains.annotations.NotNull;

// The texts of a window by their keys (e.g. "originFiles").
public interface MessageSource {
    @NotNull
    String getString(@NotNull String key);
}
