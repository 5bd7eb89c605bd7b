package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// What the commit dialog is presented with: the prompt options (which changes to list), the window context
// of the repository and the push settings for "Commit & Push".
public final class CommitPresenterHolder {
    private final CommitPrompt commitPrompt;
    private final LogChooserContext repositoryContext;
    private final PushSettings dialogSettings;

    public CommitPresenterHolder(@NotNull CommitPrompt commitPrompt, @NotNull LogChooserContext repositoryContext, @Nullable PushSettings dialogSettings) {
        this.commitPrompt = commitPrompt;
        this.repositoryContext = repositoryContext;
        this.dialogSettings = dialogSettings;
    }

    @NotNull
    public CommitPrompt getCommitPrompt() {
        return commitPrompt;
    }

    @NotNull
    public LogChooserContext getRepositoryContext() {
        return repositoryContext;
    }

    // null when pushing is not offered
    @Nullable
    public PushSettings getDialogSettings() {
        return dialogSettings;
    }
}
