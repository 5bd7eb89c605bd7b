package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The search bar of a log: finds commits of the log's rows (by message, author or id), running the Git searches in
// the log's session and showing their progress in the log's status.
public class SearchBarController extends CommitQuery {
    public SearchBarController(@NotNull ToolSession session, @NotNull ClientEnvironmentFactory environment, @NotNull GitExecutableProvider git,
                               @Nullable String initialText, @NotNull RowSource rows, @NotNull FileMonitor monitor,
                               @NotNull ProgressFactory progressFactory, @NotNull ProgressTracker progress, @NotNull EdtExecutor executor,
                               @NotNull CertificateStore window) {
    }
}
