package norterex;

import org.jetbrains.annotations.NotNull;

// Creates the matchers a path column uses to find and highlight the filter text in the paths it shows.
public interface MatcherFactory {
    // by default a text matches when it contains the pattern literally
    @NotNull
    default Matcher compile(@NotNull String pattern) {
        return text -> text.contains(pattern);
    }
}
