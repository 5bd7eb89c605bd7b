package norterex;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

// Matches texts that contain a match of a regular expression.
final class RegexMatcher implements Matcher {
    private final Pattern pattern;

    RegexMatcher(@NotNull Pattern pattern) {
        this.pattern = pattern;
    }

    @Override
    public boolean doesMatch(@NotNull String text) {
        return pattern.matcher(text).find();
    }

    @Override
    public String toString() {
        return pattern.pattern();
    }
}
