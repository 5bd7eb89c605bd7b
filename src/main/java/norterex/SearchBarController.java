package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The search bar of a log: finds commits of the log's rows (by message, author or id), running the Git searches in
// the log's session and showing their progress in the log's status.
public class SearchBarController extends CommitQuery {
    @NotNull
    private final ToolSession session;
    @NotNull
    private final ClientEnvironmentFactory environment;
    @NotNull
    private final GitExecutableProvider git;
    @Nullable
    private final String initialText;
    @NotNull
    private final RowSource rows;
    @NotNull
    private final FileMonitor monitor;
    @NotNull
    private final ProgressFactory progressFactory;
    @NotNull
    private final ProgressTracker progress;
    @NotNull
    private final EdtExecutor executor;
    @NotNull
    private final CertificateStore window;

    public SearchBarController(@NotNull ToolSession session, @NotNull ClientEnvironmentFactory environment, @NotNull GitExecutableProvider git,
                               @Nullable String initialText, @NotNull RowSource rows, @NotNull FileMonitor monitor,
                               @NotNull ProgressFactory progressFactory, @NotNull ProgressTracker progress, @NotNull EdtExecutor executor,
                               @NotNull CertificateStore window) {
        this.session = session;
        this.environment = environment;
        this.git = git;
        this.initialText = initialText;
        this.rows = rows;
        this.monitor = monitor;
        this.progressFactory = progressFactory;
        this.progress = progress;
        this.executor = executor;
        this.window = window;
    }
}
