package norterex;

import org.jetbrains.annotations.NotNull;

// Backslash escapes (\t, \n, \r, \\, \\uXXXX) as used in NorteRex' tab-separated files.
public final class TextEscaping {

    @NotNull
    public static String unescape(@NotNull String text) {
        final StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            // A backslash as the last character is kept as it is.
            if (c != '\\' || i + 1 >= text.length()) {
                result.append(c);
                continue;
            }
            final char next = text.charAt(++i);
            switch (next) {
            case 't':
                result.append('\t');
                break;
            case 'n':
                result.append('\n');
                break;
            case 'r':
                result.append('\r');
                break;
            case 'u':
                if (i + 4 < text.length()) {
                    result.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
                    i += 4;
                } else {
                    result.append("\\u");
                }
                break;
            default:
                result.append(next);
            }
        }
        return result.toString();
    }
}
