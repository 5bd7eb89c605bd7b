/*
 * Returns the negation of the inherited doesMatch result for the matcher it was given.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class NotMatcher extends DelegatingMatcher {
    public NotMatcher(Matcher cp) {
        super(cp);
    }

    @Override
    public boolean doesMatch(@NotNull String text) {
        return !super.doesMatch(text);
    }
}
