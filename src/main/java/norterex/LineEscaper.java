package norterex;

import org.jetbrains.annotations.NotNull;

// Makes a line of a Git ignore file portable: a backslash that escapes no special character is taken
// as a Windows path separator and written as '/'.
final class LineEscaper {
    private static final String SPECIAL = "\\*?[]!# ";

    @NotNull
    static String escape(@NotNull String line) {
        StringBuilder result = new StringBuilder(line.length());
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '\\' && i + 1 < line.length() && SPECIAL.indexOf(line.charAt(i + 1)) >= 0) {
                result.append(c).append(line.charAt(++i));
            } else {
                result.append(c == '\\' ? '/' : c);
            }
        }
        return result.toString();
    }
}
