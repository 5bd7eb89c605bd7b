/*
 * Lower-cases each pattern with the root locale before compiling it through the wrapped factory,
 * then wraps the result in LowerCaseMatcher.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class LowerCaseMatcherFactory extends DelegatingMatcherFactory {
    @NotNull
    public static MatcherFactory maybeLowerCase(boolean doIt, @NotNull MatcherFactory factory) {
        return doIt ? new LowerCaseMatcherFactory(factory) : factory;
    }

    public LowerCaseMatcherFactory(@NotNull MatcherFactory compatibility) {
        super(compatibility);
    }

    @Override
    @NotNull
    public Matcher compile(@NotNull String pattern) {
        String lowercase = pattern.toLowerCase(java.util.Locale.ROOT);
        return new LowerCaseMatcher(super.compile(lowercase));
    }
}
