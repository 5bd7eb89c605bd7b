/*
 * Escapes text char by char for logs: a line feed (unless kept), CR, tab and backslash get
 * backslash escapes, any other char below space gets \x with two hex digits, and the rest is
 * unchanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// Makes raw process output readable in log files: control characters are shown escaped.
public final class TextFormat {

    @NotNull
    public static String format(@NotNull String text, boolean keepLineBreaks) {
        final StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (c == '\n' && keepLineBreaks) {
                result.append(c);
            } else if (c == '\n') {
                result.append("\\n");
            } else if (c == '\r') {
                result.append("\\r");
            } else if (c == '\t') {
                result.append("\\t");
            } else if (c == '\\') {
                // Doubling the backslash keeps an escape from the input apart from one added here.
                result.append("\\\\");
            } else if (c < ' ') {
                // E.g. char 1 becomes \x01.
                result.append(String.format("\\x%02x", (int) c));
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }
}
