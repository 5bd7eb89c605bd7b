package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// What the parts of a log window get from it: its executor, rows, options, theme, window and repository root.
public interface LogHost {
    @NotNull
    LogExecutorBase getExecutor();

    @NotNull
    RowSource getRowSource();

    @NotNull
    LogOptions getOptions();

    @NotNull
    ThemeSource getThemeSource();

    // the window questions and certificate prompts go to
    @NotNull
    CertificateStore getCommandHandler();

    @NotNull
    Display getDisplay();

    @NotNull
    ToolSession getSession();

    // the repository root the log shows
    @NotNull
    ProjectEntry2 getRoot();
}
