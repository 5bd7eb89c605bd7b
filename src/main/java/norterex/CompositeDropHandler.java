package norterex;

import org.jetbrains.annotations.NotNull;

// Passes the end of an operation on to the repository watcher's handler and to the comment readers of a log window.
public final class CompositeDropHandler implements DropHandler {
    @NotNull
    private final DropHandler first;
    @NotNull
    private final PullRequestOptions second;

    public CompositeDropHandler(@NotNull DropHandler first, @NotNull PullRequestOptions second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void operationFinished(@NotNull ConnectionSettings settings) {
        first.operationFinished(settings);
        second.operationFinished(settings);
    }
}
