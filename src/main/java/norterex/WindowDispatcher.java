package norterex;

import org.eclipse.jgit.transport.CredentialsProvider;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Runs the action handlers of a window's logs on the window's task queue; remotes are accessed with the credentials
// JGit is set up with.
public final class WindowDispatcher implements Dispatcher, AuthSettings {
    @NotNull
    private final TaskQueue queue;

    public WindowDispatcher(@NotNull TaskQueue queue) {
        this.queue = queue;
    }

    @Override
    public void dispatch(@NotNull ActionHandler handler) {
        queue.submit(handler);
    }

    @Override
    @Nullable
    public CredentialsProvider getCredentials(@NotNull String url) {
        return CredentialsProvider.getDefault();
    }
}
