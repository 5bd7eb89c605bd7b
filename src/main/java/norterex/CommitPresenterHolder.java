package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// What the commit dialog is presented with: the prompt options (which changes to list), the window context
// of the repository and the push settings for "Commit & Push". The window's view registry provides them.
public interface CommitPresenterHolder {
    @NotNull
    CommitPrompt getCommitPrompt();

    @Nullable
    LogChooserContext getRepositoryContext();

    // null when pushing is not offered
    @Nullable
    PushSettings getDialogSettings();
}
