package norterex;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

// Matches whole texts against a pattern whose leading * matches any characters; the rest (a name's end) is literal.
final class GlobMatcher implements Matcher {
    private final String glob;
    private final Pattern pattern;

    GlobMatcher(@NotNull String glob) {
        this.glob = glob;
        StringBuilder regex = new StringBuilder();
        for (String part : glob.split("(?<=^[*])")) {
            regex.append(part.equals("*") ? ".*" : part.equals("?") ? "." : Pattern.quote(part));
        }
        this.pattern = Pattern.compile(regex.toString());
    }

    @Override
    public boolean doesMatch(@NotNull String text) {
        return pattern.matcher(text).matches();
    }

    @Override
    public String toString() {
        return glob;
    }
}
