package norterex;

import org.jetbrains.annotations.NotNull;

// The window's pull request review service: whether reviews of pull requests are shown in its logs. It is on until
// switched off (setState), e.g. when the hosting service cannot be reached.
public class PullRequestHost {
    private volatile State state = State.AVAILABLE;

    @NotNull
    public State getState() {
        return state;
    }

    public enum State {
        AVAILABLE, UNAVAILABLE;

        public boolean isAvailable() {
            return this == AVAILABLE;
        }
    }
}
