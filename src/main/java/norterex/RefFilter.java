package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

// The refs the user chose to hide: glob patterns ("*" matches within a path segment,
// "**" across segments) on full ref names, e.g. "refs/remotes/origin/pr/**".
public final class RefFilter {
    private static volatile List<Pattern> hidden = new ArrayList<>();

    private RefFilter() {
    }

    public static void init(@NotNull List<String> hiddenRefPatterns) {
        List<Pattern> patterns = new ArrayList<>();
        for (String glob : hiddenRefPatterns) {
            patterns.add(toRegex(glob.trim()));
        }
        hidden = patterns;
    }

    public static boolean isHidden(@NotNull String refName) {
        for (Pattern pattern : hidden) {
            if (pattern.matcher(refName).matches()) {
                return true;
            }
        }
        return false;
    }

    private static Pattern toRegex(String glob) {
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < glob.length(); i++) {
            char c = glob.charAt(i);
            if (c == '*') {
                if (i + 1 < glob.length() && glob.charAt(i + 1) == '*') {
                    regex.append(".*");
                    i++;
                } else {
                    regex.append("[^/]*");
                }
            } else if (c == '?') {
                regex.append("[^/]");
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString());
    }
}
