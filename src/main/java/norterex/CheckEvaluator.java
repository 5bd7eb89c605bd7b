package norterex;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.jetbrains.annotations.NotNull;

// Evaluates one commit check: a value (e.g. the committer's e-mail address) against its rule (a regular expression).
public final class CheckEvaluator {
    // Returns (error, warning): an error if the value is missing or the rule is no valid expression,
    // a warning if the value does not match the rule; both null if the check passes.
    @NotNull
    public static BlockResult evaluate(@NotNull String value, @NotNull String rule) {
        if (value.trim().isEmpty()) {
            return new BlockResult("The value checked against '" + rule + "' is not configured.", null);
        }
        try {
            if (!Pattern.compile(rule).matcher(value).matches()) {
                return new BlockResult(null, "'" + value + "' does not match '" + rule + "'.");
            }
        } catch (PatternSyntaxException e) {
            return new BlockResult("Invalid check expression '" + rule + "': " + e.getDescription(), null);
        }
        return new BlockResult(null, null);
    }
}
