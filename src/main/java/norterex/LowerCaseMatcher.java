package norterex;

import org.jetbrains.annotations.NotNull;

// Matches the lower-cased text, for case-insensitive matching against a lower-cased pattern.
final class LowerCaseMatcher extends DelegatingMatcher {
    LowerCaseMatcher(@NotNull Matcher delegate) {
        super(delegate);
    }

    @Override
    public boolean doesMatch(@NotNull String text) {
        return super.doesMatch(text.toLowerCase(java.util.Locale.ROOT));
    }
}
