package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

final class ChangesViewContext implements ChangesViewAccess {

    final RepositoryPanel context;

    // the window's queue of background commands, made on first use
    private TaskQueue taskQueue;

    // the settings the window's diffs are shown with: the defaults (DiffSettings has no options of its own yet)
    private final DiffSettings diffSettings = new DiffSettings() {
    };

    // the window's Output view, where its commands write
    private OutputView output;

    public ChangesViewContext(RepositoryPanel panel) {
        context = panel;
    }

    @NotNull
    @Override
    public ChangesTable getChangesTable() {
        ChangesTreeTable changesTreeTable = context.navigator;
        if (changesTreeTable == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return changesTreeTable;
    }

    @NotNull
    @Override
    public PanelState getPanelState() {
        PanelState panelState = context.getAppSettings().getState();
        if (panelState == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return panelState;
    }

    @NotNull
    @Override
    public ThemeSource getConfig() {
        ThemeSource themeSource = context.appContext.getThemeSource();
        if (themeSource == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return themeSource;
    }

    @NotNull
    @Override
    public CertificateStore getRepository() {
        CertificateStore certificateStore = context.getRepoLocation();
        if (certificateStore == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return certificateStore;
    }

    @NotNull
    @Override
    public Display getDisplay() {
        Display display = context.getSidebarState().getDisplay();
        if (display == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return display;
    }

    @NotNull
    @Override
    public EdtExecutor getLogger() {
        EdtExecutor edtExecutor = context.executor;
        if (edtExecutor == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return edtExecutor;
    }

    @NotNull
    @Override
    public ToolSession getTableView() {
        ChangesTable changesTable = getChangesTable();
        if (changesTable == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return changesTable;
    }

    // runs an action's handler in the window's job queue with the window as its context
    @NotNull
    @Override
    public Dispatcher getDispatcher() {
        return handler -> getTableView().onRequest((session, progress, cancellation) -> handler.run(session, progress, cancellation, getRepository()));
    }

    @NotNull
    @Override
    public DiffSettings getSettings() {
        return diffSettings;
    }

    // the window's cache of file contents and diffs
    @NotNull
    @Override
    public DiffCache getCache() {
        return context.diffCache;
    }

    @NotNull
    @Override
    public synchronized TaskQueue getTaskQueue() {
        if (taskQueue == null) {
            taskQueue = new TaskQueue("Tasks-" + context.project.getName(), getLogger());
            taskQueue.target = getRunner()::submit;  // Reset, Synchronize: in the window's queue
        }
        return taskQueue;
    }

    @NotNull
    @Override
    public CertificateStore getContext() {
        return getRepository();
    }

    @Override
    public OutputView getOutput() {
        return output;
    }

    @Override
    public void setOutput(@NotNull OutputView output) {
        this.output = output;
        getTaskQueue().setOutput(output);
    }

    // runs commands in the window's job queue
    @NotNull
    @Override
    public TaskRunner getRunner() {
        return new TaskRunner() {
            @Override
            public void runTask(@NotNull String title, @NotNull String message, @NotNull ToolCommand command) {
                getTableView().onEvent(command);
            }

            // a command run as an operation (Stage, Unstage, Rename, the submodule commands) writes its end to the Output view, as runGit's do
            @Override
            public void run(@NotNull ToolCommand command, @NotNull Operation operation) {
                TaskRunner.super.run((progress, token) -> {
                    EdtTask result = command.run(progress, token);
                    if (output != null && result == null) {  // (its errors are shown in a dialog)
                        output.open(new OutputKey(operation.getTitle())).append(operation.getTitle() + " done.");
                    }
                    return result;
                }, operation);
            }
        };
    }

    @NotNull
    @Override
    public ThemeSource getPreferences() {
        return getConfig();
    }

    @NotNull
    @Override
    public CertificateStore getCertificateStore() {
        return getRepository();
    }

    @NotNull
    @Override
    public CertificateStore getWindow() {
        return getRepository();
    }

    // remote operations of the window's actions report to the log
    @NotNull
    @Override
    public FetchMode getFetchMode() {
        return FetchMode.BACKGROUND;
    }

    // background jobs run with the window's table model, git-flow tasks in the window's job queue
    @NotNull
    @Override
    public JobRunner getTaskExecutor() {
        return new JobRunner() {
            @Override
            public void runBackgroundJob(@NotNull BackgroundJob job) {
                getTableView().onRequest((session, progress, cancellation) -> job.run(session, progress, cancellation, getRepository()));
            }

            @Override
            public void runFlowTask(@NotNull FlowTask task, @NotNull Operation operation) {
                getRunner().runTask(operation.getTitle(), operation.getTitle(), (progress, token) -> {
                    // the operation's messages and errors go to the Output view
                    OutputHandle out = output != null ? output.open(new OutputKey(operation.getTitle())) : null;
                    FetchMode mode = out == null ? getFetchMode() : new OperationResult(new OperationInfo(operation.getTitle()), text -> out.append(String.valueOf(text))).getTarget().getFetchMode();
                    try {
                        task.run(mode, new ToolListenerArg() {
                        });
                        return null;
                    } catch (RuntimeException e) {  // ApiException3, and JGit's unchecked errors too (a branch named as the prefix's folder)
                        mode.onError(operation.getTitle() + " failed: " + e.getMessage());
                        return window -> Dialogs.showError(operation.getTitle(), e.getMessage(), null, true, window);
                    }
                });
            }
        };
    }

    // runs a repository task in the window's job queue, each repository with a background client session;
    // the errors of all repositories are shown at the end
    @NotNull
    @Override
    public TaskExecutor getExecutor() {
        return (task, operation) -> getRunner().runTask(operation.getTitle(), operation.getTitle(), (progress, token) -> {
            java.util.List<String> errors = new java.util.ArrayList<>();
            java.util.List<EdtTask> results = new java.util.ArrayList<>();
            OutputKey outputKey = new OutputKey(operation.getTitle());
            ToolContextArg toolContext = new ToolContextArg() {
                @Override
                public void log(@NotNull String message) {
                    getFetchMode().onMessage(message);
                    if (output != null) {
                        output.open(outputKey).append(message);
                    }
                }

                @NotNull
                @Override
                public FetchMode getFetchMode() {
                    return ChangesViewContext.this.getFetchMode();
                }

                @Override
                public void addError(@NotNull String error) {
                    errors.add(error);
                    log(error);
                }
            };
            for (Object entry : task.getEntries()) {
                ToolItem item = (ToolItem) entry;
                try (ClientSession session = new ClientSession((ProjectEntry2) item, ClientSession.BACKGROUND)) {
                    EdtTask result = task.executeFor(item, session, toolContext, new ToolListenerArg() {
                    }, progress, token);
                    if (result != null) {
                        results.add(result);
                    }
                } catch (RuntimeException e) {  // ApiException3, and JGit's unchecked errors too (a rebase with its branch locked)
                    toolContext.addError(String.valueOf(e.getMessage()));
                    if (task.isStopOnError()) {
                        break;
                    }
                }
            }
            return window -> {
                for (EdtTask result : results) {
                    result.runInEdt(window);
                }
                if (!errors.isEmpty()) {
                    Dialogs.showError(operation.getTitle(), operation.getTitle() + " failed.", String.join("\n", errors), true, window);
                }
            };
        });
    }

}
