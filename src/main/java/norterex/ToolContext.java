package norterex;

import org.jetbrains.annotations.NotNull;

// What the tool actions of a window use: preferences, the window, the output for Git commands and the executor.
public interface ToolContext extends ActionOwner {
    @NotNull
    ThemeSource getPreferences();

    @NotNull
    CertificateStore getCertificateStore();

    @NotNull
    FetchMode getFetchMode();

    @NotNull
    JobRunner getTaskExecutor();

    // Runs background jobs and git-flow tasks of the window.
    interface JobRunner {
        void runBackgroundJob(@NotNull BackgroundJob job);

        void runFlowTask(@NotNull FlowTask task, @NotNull Operation operation);
    }
}
