/*
 * Declares the window, logger, repository, selection and settings a commit action reads from its
 * UI context.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface CommitEnvironment extends UiContext {
    @NotNull
    RowCollector getWindow();

    @NotNull
    LogSink getLogger();

    @NotNull
    RefreshOptions2 getRepository();

    @NotNull
    ProcessSettings getSelection();

    @NotNull
    RefreshOptions getSettings();
}
