/*
 * Accepts text that passes a list of include matchers and fails a list of exclude matchers, as
 * built by CommaListMatcherFactory.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class IncludeExcludeMatcher implements Matcher {
    private final List includes;
    private final List excludes;

    public IncludeExcludeMatcher(List includes, List excludes) {
        super();
        this.includes = includes;
        this.excludes = excludes;
    }

    @Override
    public boolean doesMatch(@NotNull String text) {
        // An empty include list accepts everything. Otherwise at least one include must match, and
        // then any matching exclude rejects the text. For example, includes [a] and excludes [b]
        // accept text that matches a but not b.
        if (this.includes.size() > 0 && !this.matchesAny(text, this.includes)) {
            return false;
        } else {
            return this.excludes.size() > 0 && this.matchesAny(text, this.excludes) ? false : true;
        }
    }

    private boolean matchesAny(@NotNull String text, @NotNull List matchers) {
        for (Matcher each : (List<Matcher>) matchers) {
            if (each.doesMatch(text)) {
                return true;
            }
        }

        return false;
    }
}
