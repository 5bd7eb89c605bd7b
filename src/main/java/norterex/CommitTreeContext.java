package norterex;

import org.jetbrains.annotations.NotNull;

// What a ref tree (CommitTree) of a window works with: Git access, the log, the task queues, view options,
// preference events and the window's storage.
public final class CommitTreeContext {
    private final ClientEnvironmentFactory clientEnv;
    private final RowCollector logger;
    private final ProcessSettings executor;
    private final EdtExecutor edtExecutor;
    private final ThemeSource viewOptions;
    private final CommitFilter preferenceEvents;
    private final Storage storage;

    public CommitTreeContext(@NotNull ClientEnvironmentFactory clientEnv, @NotNull RowCollector logger, @NotNull ProcessSettings executor,
                             @NotNull EdtExecutor edtExecutor, @NotNull ThemeSource viewOptions, @NotNull CommitFilter preferenceEvents,
                             @NotNull Storage storage) {
        this.clientEnv = clientEnv;
        this.logger = logger;
        this.executor = executor;
        this.edtExecutor = edtExecutor;
        this.viewOptions = viewOptions;
        this.preferenceEvents = preferenceEvents;
        this.storage = storage;
    }

    @NotNull
    public ClientEnvironmentFactory getClientEnv() {
        return clientEnv;
    }
}
