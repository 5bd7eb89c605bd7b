package norterex;

import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

// Issue tracker integration (the bugtraq.* settings): how issue ids appear in commit messages and their URL.
public final class BugtraqConfig {
    private final Pattern logRegex;
    private final String message;

    public BugtraqConfig(@Nullable String logRegex, @Nullable String message) {
        this.logRegex = logRegex != null ? Pattern.compile(logRegex) : null;
        this.message = message;
    }

    @Nullable
    public String getMessage() {
        return message;
    }
}
