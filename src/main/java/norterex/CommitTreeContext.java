package norterex;

import org.jetbrains.annotations.NotNull;

// What a ref tree (CommitTree) of a window works with: Git access, the log, the task queues, view options,
// preference events and the window's storage.
public final class CommitTreeContext {
    private final ClientEnvironmentFactory clientEnv;

    public CommitTreeContext(@NotNull ClientEnvironmentFactory clientEnv, @NotNull RowCollector logger, @NotNull ProcessSettings executor,
                             @NotNull EdtExecutor edtExecutor, @NotNull ThemeSource viewOptions, @NotNull CommitFilter preferenceEvents,
                             @NotNull Storage storage) {
        this.clientEnv = clientEnv;
    }

    @NotNull
    public ClientEnvironmentFactory getClientEnv() {
        return clientEnv;
    }
}
