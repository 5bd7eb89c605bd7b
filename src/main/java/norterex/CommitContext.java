/*
 * Holds a server entry, commit settings and extra values, with the positional getters backing the
 * named ones. getPushModel builds on the settings' push model. When the server entry is a
 * BranchTarget, it points that model at the branch's name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CommitContext {
    private final ServerEntry first;
    private final CommitSettings second;
    private final CommitExtras third;

    /**
     * Rejects null for each argument, so the getters' null checks cannot fire for an instance
     * built here.
     */
    public CommitContext(@NotNull ServerEntry first, @NotNull CommitSettings second, @NotNull CommitExtras third) {
        if (first == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (second == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (third == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            this.first = first;
            this.second = second;
            this.third = third;
        }
    }

    @NotNull
    public ServerEntry getFirst() {
        // Every positional getter re-checks its field and throws IllegalStateException on null.
        ServerEntry value = this.first;
        if (value == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return value;
        }
    }

    @NotNull
    public CommitSettings getSecond() {
        CommitSettings value = this.second;
        if (value == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return value;
        }
    }

    @NotNull
    public CommitExtras getThird() {
        CommitExtras value = this.third;
        if (value == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return value;
        }
    }

    // the remote pushed to
    @NotNull
    public ServerEntry getTarget() {
        return getFirst();
    }

    @NotNull
    public PushModel getPushModel() {
        PushModel model = getSecond().getPushModel();
        if (getFirst() instanceof BranchTarget) {  // the branch the current one tracks, also of another name, as Push
            model.setRemoteBranch(((BranchTarget) getFirst()).getBranchName());
        }
        return model;
    }

    @NotNull
    public CommitExtras getPushDialog() {
        return getThird();
    }
}
