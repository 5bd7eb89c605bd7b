package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// What happens when the commit dialog is confirmed: the commit runs as a background operation.
public final class CommitCompletion implements Runnable {
    private final CommitAction action;
    private final CommitDialog dialog;
    private final String templateId;

    // templateId: the commit message template the message was built from, if any
    public CommitCompletion(@NotNull CommitAction action, @NotNull CommitDialog dialog, @Nullable String templateId) {
        this.action = action;
        this.dialog = dialog;
        this.templateId = templateId;
    }

    @Override
    public void run() {
        new CommitTask(action, dialog, templateId).run();
    }
}
