package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// Replaces directories by macros like "${norterex.settings}" or "~" in stored paths, and back.
public interface PathMacros {

    // "/home/me/.norterex/1.0/x" -> "${norterex.settings}/x"
    @NotNull
    String collapse(@NotNull File file);

    // "${norterex.settings}/x" -> "/home/me/.norterex/1.0/x"
    @NotNull
    File expand(@NotNull String path);
}
