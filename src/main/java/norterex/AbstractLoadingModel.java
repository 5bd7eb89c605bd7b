package norterex;

import org.jetbrains.annotations.NotNull;

// An action on a repository of a log window that reads its data again: the handler is told that the
// repository the subclass names (createRequest) changed.
public abstract class AbstractLoadingModel extends MenuBuilder {
    @NotNull
    private final DropHandler handler;

    protected AbstractLoadingModel(@NotNull DropHandler handler) {
        this.handler = handler;
    }

    // the repository the action is for
    @NotNull
    protected abstract ProjectEntry2 createRequest();

    @Override
    protected void perform() {
        ProjectEntry2 request = createRequest();
        if (request instanceof ConnectionSettings) {
            handler.operationFinished((ConnectionSettings) request);
        }
    }
}
