package norterex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Issue tracker integration (the bugtraq.* settings): how issue ids appear in commit messages and their URL.
public final class BugtraqConfig {
    private final String url;
    private final Pattern logRegex;
    private final String message;

    public BugtraqConfig(@NotNull String url, @Nullable String logRegex, @Nullable String message) {
        this.url = url;
        this.logRegex = logRegex != null ? Pattern.compile(logRegex) : null;
        this.message = message;
    }

    // URL with "%BUGID%" for the issue id
    @NotNull
    public String getUrl() {
        return url;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @NotNull
    public String getIssueUrl(@NotNull String issueId) {
        return url.replace("%BUGID%", issueId);
    }

    // The first issue id mentioned in the message, or null.
    @Nullable
    public String findIssueId(@NotNull String commitMessage) {
        if (logRegex != null) {
            Matcher matcher = logRegex.matcher(commitMessage);
            if (matcher.find()) {
                return matcher.groupCount() > 0 ? matcher.group(1) : matcher.group();
            }
        } else if (message != null && message.contains("%BUGID%")) {
            String[] parts = message.split("%BUGID%", -1);
            Matcher matcher = Pattern.compile(Pattern.quote(parts[0]) + "(\\S+?)" + Pattern.quote(parts[1])).matcher(commitMessage);
            if (matcher.find()) {
                return matcher.group(1);
            }
        }
        return null;
    }
}
