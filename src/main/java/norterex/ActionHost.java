package norterex;

import org.jetbrains.annotations.NotNull;

// The window actions are hosted in (an ActionOwner): the tool and sync context of its actions, the context of their
// dialogs, the dispatcher running their background handlers, and (as DataSource) the diff settings and content
// cache its log and diff actions use.
public interface ActionHost extends ToolContext, SyncScope, ActionContext, DataSource, RepositoryContext {
    @NotNull
    Dispatcher getDispatcher();

    // the queue running the window's background commands one after the other
    @NotNull
    TaskQueue getTaskQueue();

    // the window's Output view (RepositoryPanel's, handed over by FilesViewActions)
    @Override
    OutputView getOutput();

    void setOutput(@NotNull OutputView output);

    // the window the actions' dialogs and messages belong to
    @NotNull
    default CertificateStore getCredentials() {
        return getContext();
    }

    // the runner of the window's background Git commands
    @NotNull
    default TaskRunner getTaskManager() {
        return getRunner();
    }
}
