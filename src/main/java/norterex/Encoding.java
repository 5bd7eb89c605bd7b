package norterex;

import java.text.Normalizer;

import org.jetbrains.annotations.NotNull;

// How texts read from commits are normalized for display (Unicode form; control characters become spaces).
public final class Encoding {
    public static final Encoding DEFAULT = new Encoding(Normalizer.Form.NFC);

    @NotNull
    private final Normalizer.Form form;

    private Encoding(@NotNull Normalizer.Form form) {
        this.form = form;
    }

    // the name of a commit's encoding as shown to the user; commits without one are UTF-8
    @NotNull
    public static String displayName(@org.jetbrains.annotations.Nullable String encoding) {
        return encoding != null && !encoding.isEmpty() ? encoding.toUpperCase(java.util.Locale.ROOT) : "UTF-8";
    }

    @NotNull
    public static String normalize(@NotNull String text, @NotNull Encoding encoding) {
        String normalized = Normalizer.normalize(text, encoding.form);
        StringBuilder sb = new StringBuilder(normalized.length());
        for (int i = 0; i < normalized.length(); i++) {
            char ch = normalized.charAt(i);
            sb.append(Character.isISOControl(ch) && ch != '\n' && ch != '\t' ? ' ' : ch);
        }
        return sb.toString();
    }

    // the text as shown in one line: normalized, control characters and line breaks become spaces
    @NotNull
    public static String sanitize(@NotNull String text) {
        return normalize(text, DEFAULT).replace('\n', ' ').replace('\t', ' ');
    }

    // the text cut to at most maxLength characters, ending with an ellipsis when cut
    @NotNull
    public static String truncate(@NotNull String text, int maxLength) {
        if (text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, Math.max(0, maxLength - 1)) + "\u2026";
    }
}
