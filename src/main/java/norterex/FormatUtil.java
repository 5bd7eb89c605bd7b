package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Short forms of commit ids for messages and titles (the first 7 hex digits, as Git abbreviates them).
public final class FormatUtil {
    public static final int SHORT_LENGTH = 7;

    private FormatUtil() {
    }

    @NotNull
    public static String shortId(@NotNull String sha) {
        return sha.length() > SHORT_LENGTH ? sha.substring(0, SHORT_LENGTH) : sha;
    }

    @NotNull
    public static String shortId(@NotNull GitObjectId id) {
        return shortId(id.getName());
    }

    @NotNull
    public static String format(@NotNull GitObjectId id) {
        return shortId(id.getName());
    }

    @NotNull
    public static String formatId(@NotNull GitObjectId id) {
        return shortId(id.getName());
    }

    @NotNull
    public static String formatCommitId(@NotNull GitObjectId id) {
        return shortId(id.getName());
    }

    // the short id, or "(none)" for no commit
    @NotNull
    public static String abbreviate(@Nullable GitObjectId id) {
        return id != null ? shortId(id.getName()) : "(none)";
    }
}
