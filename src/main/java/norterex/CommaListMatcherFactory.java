/*
 * Builds one matcher from a comma-separated list of patterns. Each item is compiled with the
 * wrapped factory and sorted into includes or excludes.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.jetbrains.annotations.NotNull;

public class CommaListMatcherFactory extends DelegatingMatcherFactory {
    public CommaListMatcherFactory(@NotNull MatcherFactory factory) {
        super(factory);
    }

    @Override
    @NotNull
    public Matcher compile(@NotNull String pattern) {
        List includes = new ArrayList();
        List excludes = new ArrayList();
        StringTokenizer tokenizer = new StringTokenizer(pattern, String.valueOf(','));

        while (tokenizer.hasMoreTokens()) {
            // All spaces inside an item are removed, and a leading '!' marks an exclude. Items
            // that end up empty, such as "!", are dropped. For example, "a, !b" gives include a
            // and exclude b.
            String token = StringUtil.replace(tokenizer.nextToken(), " ", "");
            List target = includes;
            if (token.startsWith("!")) {
                token = token.substring(1);
                target = excludes;
            }

            if (token.length() > 0) {
                target.add(super.compile(token));
            }
        }

        return new IncludeExcludeMatcher(includes, excludes);
    }
}
