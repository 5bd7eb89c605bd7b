/*
 * Converts a small markup into calls on a RichText. Each input line is scanned left to right: a
 * marker with a non-empty closing partner becomes one bold, emphasis or link call, and any other
 * run of characters is appended as plain text. Lines are joined with single line breaks.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// Rich text built for a StyledText control; also appends markup (*bold*, _italic_, [url label] links) to rich text.
public class StyledTextBuilder extends RichText {
    /**
     * The -1 limit keeps trailing empty strings, so "a\n" yields two lines and still ends with a
     * line break.
     */
    public static void appendMarkup(@NotNull String markup, @NotNull RichText text) {
        String[] lines = markup.split("\n", -1);
        for (int n = 0; n < lines.length; n++) {
            if (n > 0) {
                text.appendLineBreaks(1);
            }
            String line = lines[n];
            int i = 0;
            while (i < line.length()) {
                char c = line.charAt(i);
                // Markers never nest or span lines. For "a *b* c" the result is "a " plain, "b"
                // bold, then " c" plain.
                int end = c == '*' || c == '_' ? line.indexOf(c, i + 1) : c == '[' ? line.indexOf(']', i + 1) : -1;
                // When the closing marker is missing or directly follows (as in "*x" or "**"), end
                // is -1 or i+1, so the marker falls through to plain text.
                if (end > i + 1) {
                    String inner = line.substring(i + 1, end);
                    if (c == '[') {
                        int space = inner.indexOf(' ');
                        // For "[u label]" the first argument is "label" and the second is "u".
                        // Without a space, or with the space at index 0, the whole inner text is
                        // used for both.
                        text.appendLink(space > 0 ? inner.substring(space + 1) : inner, space > 0 ? inner.substring(0, space) : inner);
                    } else if (c == '*') {
                        text.appendBold(inner);
                    } else {
                        text.appendEmphasis(inner);
                    }
                    i = end + 1;
                } else {
                    int next = i + 1;
                    // The plain run always takes the current character, even a marker, and stops
                    // before the next marker, so the loop always advances.
                    while (next < line.length() && "*_[".indexOf(line.charAt(next)) < 0) {
                        next++;
                    }
                    text.append(line.substring(i, next));
                    i = next;
                }
            }
        }
    }
}
