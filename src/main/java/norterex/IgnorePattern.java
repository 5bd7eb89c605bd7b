package norterex;

import org.eclipse.jgit.errors.InvalidPatternException;
import org.eclipse.jgit.ignore.FastIgnoreRule;
import org.eclipse.jgit.ignore.internal.PathMatcher;
import org.jetbrains.annotations.NotNull;

// One pattern line of a Git ignore file (.gitignore, .git/info/exclude), matched by JGit's ignore rules.
final class IgnorePattern {
    private static final String SPECIAL = "\\*?[";

    private final String text;
    private final FastIgnoreRule rule;

    private IgnorePattern(@NotNull String text) {
        this.text = text;
        this.rule = new FastIgnoreRule(text);
    }

    // fails for empty lines, comments and patterns that are no valid glob
    @NotNull
    public static IgnorePattern parse(@NotNull String text) throws ApiException3 {
        String glob = text.startsWith("!") ? text.substring(1) : text;
        if (glob.endsWith("/")) {
            glob = glob.substring(0, glob.length() - 1);
        }
        if (glob.trim().isEmpty() || text.startsWith("#")) {
            throw new ApiException3("'" + text + "' is no ignore pattern.");
        }
        try {
            PathMatcher.createPathMatcher(glob, '/', false);
        } catch (InvalidPatternException e) {
            throw new ApiException3("'" + text + "' is no valid ignore pattern.", e.getMessage());
        }
        return new IgnorePattern(text);
    }

    // fails if the file name, written as it is, is no pattern that matches just this name
    public static void validate(@NotNull String name) throws ApiException3 {
        if (!escape(name).equals(name) || name.contains("/")) {
            throw new ApiException3("'" + name + "' can't be used as ignore pattern.");
        }
        parse(name);
    }

    // the name with the characters special in ignore patterns escaped by '\'
    @NotNull
    public static String escape(@NotNull String name) {
        StringBuilder result = new StringBuilder(name.length() + 4);
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (SPECIAL.indexOf(c) >= 0 || i == 0 && (c == '#' || c == '!')
                    || c == ' ' && name.substring(i).trim().isEmpty()) {
                result.append('\\');
            }
            result.append(c);
        }
        return result.toString();
    }

    @NotNull
    public static String toLine(@NotNull IgnorePattern pattern) {
        return pattern.getText();
    }

    @NotNull
    public String getText() {
        return text;
    }

    // matches by file name only: no "**" and no trailing '/' (directories only)
    public boolean isBasic() {
        return !text.contains("**") && !text.endsWith("/");
    }

    public boolean hasPathSegments() {
        String path = text.endsWith("/") ? text.substring(0, text.length() - 1) : text;
        return path.contains("/");
    }

    public boolean hasNegation() {
        return rule.getNegation();
    }

    public boolean matches(@NotNull String path, boolean directory) {
        return rule.isMatch(path, directory, true);  // the whole path: "y/" matches the folder y, not y/a.log (its folder is matched on its own)
    }

    @Override
    public String toString() {
        return text;
    }
}
