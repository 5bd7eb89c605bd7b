package norterex;

import org.jetbrains.annotations.NotNull;

// One check done before committing: a value (e.g. the committer's e-mail) and the rule (a regular
// expression) it must match.
public final class CommitCheck {
    private final String target;
    private final String rule;

    public CommitCheck(@NotNull String target, @NotNull String rule) {
        this.target = target;
        this.rule = rule;
    }

    @NotNull
    public String getTarget() {
        return target;
    }

    @NotNull
    public String getRule() {
        return rule;
    }
}
