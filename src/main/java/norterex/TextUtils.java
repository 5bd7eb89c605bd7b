package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Text helpers for labels and titles.
public final class TextUtils {

    // The text cut to at most maxLength characters, ending with an ellipsis when cut; the cut goes at the last
    // white space between minLength and maxLength, else at maxLength.
    @NotNull
    public static String truncate(@Nullable String text, int minLength, int maxLength) {
        if (text == null) {
            return "";
        }
        if (text.length() <= maxLength) {
            return text;
        }
        int end = maxLength - 1;
        for (int i = end; i >= minLength; i--) {
            if (Character.isWhitespace(text.charAt(i))) {
                end = i;
                break;
            }
        }
        return text.substring(0, end).trim() + "\u2026";
    }
}
