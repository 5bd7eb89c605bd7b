/*
 * A repository notification whose text ends in a link that runs a background task on the
 * repository. describe adds the subclass's message and the run link, then the delay link and, when
 * closable, a close link; show displays it only if the subclass agrees. Clicking the run link
 * closes the notification and hands runTask to the scheduler. runTask calls the subclass's task
 * with fresh sessions, a context that logs messages and collects errors, and a cancellation from
 * the execution context, then reports failures to the error handler.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A notification about a repository whose action link runs a task on it in the background (e.g. a cleanup).
abstract class RepositoryNotification extends Notification {
    /**
     * Receives the task's progress texts and tool messages at debug level.
     */
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.notification");

    private final ProjectEntry2 repository;
    private final Scheduler scheduler;
    private final ExecutionContext execution;
    private final ErrorHandler errorHandler;
    private final String operationTitle;
    /**
     * Kept because describe decides by it whether the close link is added.
     */
    private final boolean closable;

    protected RepositoryNotification(@NotNull ProjectEntry2 repository, @NotNull ResourceProvider provider, @NotNull Scheduler scheduler,
                                     @NotNull ExecutionContext execution, @NotNull ErrorHandler errorHandler, @NotNull String operationTitle,
                                     @NotNull String id, @NotNull String text, @Nullable String signature, boolean closable) {
        super(id, signature, text, NotificationSeverity.INFO, null, closable, provider);
        this.repository = repository;
        this.scheduler = scheduler;
        this.execution = execution;
        this.errorHandler = errorHandler;
        this.operationTitle = operationTitle;
        this.closable = closable;
    }

    // Appends the message about the repository; returns the label of the link that starts the task.
    protected abstract String buildMessage(@NotNull ProjectEntry2 repository, @NotNull RichText text);

    /**
     * show always passes null for the window, so implementations must accept a null window.
     */
    protected abstract boolean shouldShow(@NotNull ProjectEntry2 repository, @Nullable CertificateStore window);

    // The task; sessions opens the sessions on the repository it needs.
    protected abstract void runCleanupTask(@NotNull ProjectEntry2 repository, @NotNull Object sessions, @NotNull ToolContextArg context,
                                           @NotNull ToolListenerArg listener, @NotNull ProgressListener progress,
                                           @NotNull CancellationToken cancellation);

    @Override
    public void describe(@NotNull RichText text) {
        String label = buildMessage(repository, text);
        text.append(" ");
        // The key built from "run" is the one handleAction compares against; both must use the
        // same name.
        text.appendLink(label, actionKey("run"));
        appendLinkSeparator(text);
        appendDelayLink(text);
        if (closable) {
            appendLinkSeparator(text);
            appendCloseLink(text);
        }
    }

    @Override
    public void show() {
        if (shouldShow(repository, null)) {
            super.show();
        }
    }

    @Override
    public void handleAction(@NotNull String key) {
        if (key.equals(actionKey("run"))) {
            // The notification is closed first; the task then runs on the scheduler, not inside
            // the action handler.
            close(false);
            scheduler.schedule(this::runTask);
        } else {
            // The delay and close links, and any other key, are handled by the base class.
            super.handleAction(key);
        }
    }

    private void runTask() {
        List<String> errors = new ArrayList<>();
        // Each progress text is logged with the title in front, e.g. title "Prune" and text "done"
        // log "Prune: done".
        ProgressListener progress = new TextForwardingProgress(text -> LOG.debug(operationTitle + ": " + text));
        try {
            // Errors the tool reports through the context are collected in errors instead of being
            // thrown.
            runCleanupTask(repository, new RefreshOptions2(), new BackgroundToolContext(LOG::debug, errors::add), new ToolListenerArg() {
            }, progress, execution.wrap(new FlagCancellation()));
        } catch (RuntimeException e) {
            // A runtime exception ends the task here, so errors collected before it are not
            // reported.
            errorHandler.handle(e);
            return;
        }
        if (!errors.isEmpty()) {
            // All collected errors go out as one exception, e.g. errors "a" and "b" give "Title:
            // a", a newline, then "b".
            errorHandler.handle(new ApiException3(operationTitle + ": " + String.join("\n", errors)));
        }
    }
}
