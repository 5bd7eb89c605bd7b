package norterex;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

// What the parts of a log window get from it: its executor, rows, options, theme, window and repository root.
public interface LogHost extends RootSource, CommandSource, ShellWindow {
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

    // the commands of the log run in its window
    @Override
    @NotNull
    default CertificateStore getCertificates() {
        return getCommandHandler();
    }

    // the commands of the log run in its session (one after the other, in the background)
    @Override
    @NotNull
    default TaskRunner getRunner() {
        return (title, message, command) -> {
            TabModel.APPLICATION.getTabs().stream().filter(ProjectBase.class::isInstance).forEach(tab -> ((ProjectBase) tab).getRepositoryActions().dropLastChange());  // as the main window's commands do
            getRowSource().onEvent(command);
        };
    }

    @Override
    @NotNull
    default String getScope() {
        return "log";
    }

    // the log's diffs are shown with the log options
    @Override
    @NotNull
    default DiffSettings getSettings() {
        return getOptions();
    }

    // the log's actions run in its window
    @Override
    @NotNull
    default ActionContext getStore() {
        return getCommandHandler();
    }

    // the log's window
    @Override
    default Shell getShell() {
        return getCommandHandler().getWindow();
    }
}
