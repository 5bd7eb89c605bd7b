package norterex;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// String helpers.
public final class StringUtil {

    // the text of UTF-8 encoded bytes
    @NotNull
    public static String fromBytes(@NotNull byte[] bytes) {
        return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    // doubles '&' so that SWT shows it instead of taking it as a mnemonic marker
    @NotNull
    public static String escapeMnemonics(@NotNull String s) {
        return s.replace("&", "&&");
    }

    public static boolean isEmpty(@Nullable String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isBlank(@Nullable String s) {
        return s == null || s.trim().isEmpty();
    }

    @Nullable
    public static String emptyToNull(@Nullable String s) {
        return isEmpty(s) ? null : s;
    }

    @NotNull
    public static String nullToEmpty(@Nullable String s) {
        return s == null ? "" : s;
    }

    @Nullable
    public static String trim(@Nullable String s) {
        return s == null ? null : s.trim();
    }

    @Nullable
    // the bytes as hex pairs separated by blanks
    @NotNull
    public static String hexDump(@NotNull byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x ", b & 0xff));
        }
        return sb.toString().trim();
    }

    // appends the hex dump of all bytes of the stream
    @NotNull
    public static StringBuilder hexDump(@NotNull java.io.InputStream in, @NotNull StringBuilder sb) throws java.io.IOException {
        return sb.append(hexDump(in.readAllBytes()));
    }

    public static String trimToNull(@Nullable String s) {
        return s == null ? null : emptyToNull(s.trim());
    }

    // a multi-line text (a commit message) with \n line ends and without trailing blanks on its lines
    @NotNull
    public static String formatMultiline(@NotNull String s) {
        return s.replace("\r\n", "\n").replace('\r', '\n').replaceAll("[ \t]+(?=\n|$)", "");
    }

    @NotNull
    public static String requireText(@Nullable String s) {
        if (isBlank(s)) {
            throw new IllegalArgumentException("text expected");
        }
        return s;
    }

    @NotNull
    public static String replace(@NotNull String s, @NotNull String search, @NotNull String replacement) {
        return s.replace(search, replacement);
    }

    // Splits at each occurrence of a one-character delimiter; empty parts are kept, an empty text gives an empty list.
    @NotNull
    // the parts of the text between the delimiters, untrimmed
    public static List<String> split(@NotNull String text, @NotNull String delimiter) {
        return split(text, delimiter, false);
    }

    public static List<String> split(@NotNull String text, @NotNull String delimiter, boolean trim) {
        if (delimiter.length() > 1) {
            return tokenize(text, delimiter);  // each character a delimiter, as callers mean ", " and " ."
        }
        final List<String> parts = new ArrayList<>();
        if (text.isEmpty()) {
            return parts;
        }
        int start = 0;
        while (true) {
            final int pos = text.indexOf(delimiter, start);
            final String part = pos < 0 ? text.substring(start) : text.substring(start, pos);
            parts.add(trim ? part.trim() : part);
            if (pos < 0) {
                return parts;
            }
            start = pos + delimiter.length();
        }
    }

    // Splits at any of the delimiter characters; empty tokens are skipped.
    @NotNull
    public static List<String> tokenize(@Nullable String text, @NotNull String delimiterChars) {
        final List<String> tokens = new ArrayList<>();
        if (text == null) {
            return tokens;
        }
        final StringTokenizer tokenizer = new StringTokenizer(text, delimiterChars);
        while (tokenizer.hasMoreTokens()) {
            tokens.add(tokenizer.nextToken());
        }
        return tokens;
    }

    @NotNull
    public static String urlEncode(@NotNull String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    // the text without its trailing whitespace
    @NotNull
    public static String trimEnd(@NotNull String s) {
        int end = s.length();
        while (end > 0 && Character.isWhitespace(s.charAt(end - 1))) {
            end--;
        }
        return s.substring(0, end);
    }

    // the part after the last ch, or all of s if it has none
    @NotNull
    public static String afterLast(@NotNull String s, char ch) {
        return s.substring(s.lastIndexOf(ch) + 1);
    }

    public static boolean contains(@NotNull String s, char ch) {
        return s.indexOf(ch) >= 0;
    }

    // cuts the text to at most maxLength characters
    public static void truncate(@NotNull StringBuilder sb, int maxLength) {
        if (sb.length() > maxLength) {
            sb.setLength(maxLength);
        }
    }

    // cuts the text to at most maxLength characters, the cut text ending with the suffix
    public static void truncate(@NotNull StringBuilder sb, int maxLength, @NotNull String suffix) {
        if (sb.length() > maxLength) {
            sb.setLength(Math.max(0, maxLength - suffix.length()));
            sb.append(suffix);
        }
    }

    @NotNull
    public static String notNull(@Nullable String s) {
        return s != null ? s : "";
    }

    // the text with its line ends as "\n"; null for null
    @Nullable
    public static String normalize(@Nullable String s) {
        return s == null ? null : s.replace("\r\n", "\n").replace('\r', '\n');
    }

    // the text cut to at most maxLength characters, ending with "..." when it was cut
    @NotNull
    public static String abbreviate(@NotNull String s, int maxLength) {
        return abbreviate(s, maxLength, "...");
    }

    // the text cut to at most maxLength characters, ending with the suffix when it was cut
    @NotNull
    public static String abbreviate(@NotNull String s, int maxLength, @NotNull String suffix) {
        if (s.length() <= maxLength) {
            return s;
        }
        return maxLength <= suffix.length() ? s.substring(0, Math.max(0, maxLength)) : s.substring(0, maxLength - suffix.length()) + suffix;
    }

    // the text split at the matches of the pattern: plain text and matches alternate, starting with plain text
    @NotNull
    public static List<String> splitAround(@NotNull String text, @NotNull java.util.regex.Pattern pattern) {
        List<String> parts = new java.util.ArrayList<>();
        java.util.regex.Matcher matcher = pattern.matcher(text);
        int start = 0;
        while (matcher.find()) {
            parts.add(text.substring(start, matcher.start()));
            parts.add(matcher.group());
            start = matcher.end();
        }
        parts.add(text.substring(start));
        return parts;
    }

    // Optionally trims the text, then, if asked, prepends the padding once when the length is odd (e.g. "0" before hex digits).
    @NotNull
    public static String leftPad(@NotNull String text, @NotNull String pad, boolean trim, boolean evenLength) {
        String result = trim ? text.trim() : text;
        return evenLength && result.length() % 2 != 0 ? pad + result : result;
    }
}
