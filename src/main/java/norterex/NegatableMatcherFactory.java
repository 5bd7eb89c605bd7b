/*
 * Removes every space from a pattern and compiles it through the wrapped factory. A leading '!' is
 * stripped and the result is inverted with NotMatcher. For example, " !a b" compiles "ab" and
 * negates it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class NegatableMatcherFactory extends DelegatingMatcherFactory {
    public NegatableMatcherFactory(@NotNull MatcherFactory factory) {
        super(factory);
    }

    @Override
    @NotNull
    public Matcher compile(@NotNull String pattern) {
        String noSpaces = StringUtil.replace(pattern, " ", "");
        Matcher inner;
        if (!noSpaces.startsWith("!")) {
            inner = super.compile(noSpaces);
            return inner;
        } else {
            noSpaces = noSpaces.substring(1);
            inner = super.compile(noSpaces);
            return new NotMatcher(inner);
        }
    }
}
