package norterex;

import org.jetbrains.annotations.NotNull;

// Tells whether a text matches a compiled filter pattern.
public interface Matcher {
    boolean doesMatch(@NotNull String text);
}
