/*
 * A singleton factory that compiles patterns as Java regular expressions with DOTALL set, so '.'
 * also matches line breaks.
 */
package norterex;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.jetbrains.annotations.NotNull;

public final class RegexMatcherFactory implements MatcherFactory {
    public static final MatcherFactory INSTANCE = new RegexMatcherFactory();

    private RegexMatcherFactory() {
    }

    @Override
    @NotNull
    public Matcher compile(@NotNull String pattern) {
        try {
            Pattern compiledPattern = Pattern.compile(pattern, Pattern.DOTALL);
            return new RegexMatcher(compiledPattern);
        } catch (PatternSyntaxException e) {
            return Matchers.NEVER;
        }
    }
}
