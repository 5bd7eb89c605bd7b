/*
 * Copies the text, dropping each character the filter calls invalid and keeping the rest in order.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// Removes unwanted characters from typed or pasted text.
public final class TextFilter {
    @NotNull
    public static String removeChars(@NotNull String text, @NotNull NameCharFilter filter) {
        StringBuilder result = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (!filter.isInvalid(c)) {
                result.append(c);
            }
        }
        return result.toString();
    }
}
