package norterex;

import org.jetbrains.annotations.NotNull;

// The titles of the panels of a repository window.
public final class Panels {
    @NotNull
    public static String details() {
        return "Details";
    }
}
