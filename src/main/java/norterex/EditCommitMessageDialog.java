/*
 * Commit-message editor built on MessageEditorBase that hands editability checks and the edit
 * itself to a CommitMessageEditorFactory, which runs its work on a BackgroundRunner. A selection
 * of a selectable commit row goes to GuardedCommitAction.runIfClean with the row's connection
 * settings, the registry, the options and the shell, instead of the base handling. Any other
 * selection, including none, is left to the base class.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EditCommitMessageDialog extends MessageEditorBase {

    private final EditMessageAction messageEditor;
    private final ViewRegistry repository;
    private final EditOptions settings;
    private final TaskRunner parentShell;

    public EditCommitMessageDialog(
        @NotNull CommitSelectionModel model,
        @NotNull ActionHost commitContext,
        @NotNull CommitTextEditor source,
        @NotNull ViewRegistry repoHandle,
        @NotNull TaskRunner shell,
        @NotNull EditOptions settings,
        @NotNull StashOptionsProvider provider,
        @NotNull CertificateStore defaultThreadInfo
    ) {
        super("Edit Commit Message", model, commitContext, source);

        // The factory gets this dialog as owner and a BackgroundRunner over the registry and the
        // host's task queue as its executor.
        this.messageEditor = new CommitMessageEditorFactory(this, commitContext, source, new BackgroundRunner(repoHandle, commitContext.getTaskQueue()), shell, provider, defaultThreadInfo);

        this.repository = repoHandle;
        this.settings = settings;
        this.parentShell = shell;

        // The action is configured only after all fields above are set, since configureAction
        // receives this dialog.
        super.setAction(messageEditor.configureAction(this));
    }

    @Override
    public void onFinished(@Nullable ShortcutKey menu) {}

    @Override
    protected boolean isEditable(@NotNull SelectionSnapshot params)
    {
        // Editability is decided wholly by the message-edit action for the given snapshot.
        final boolean temp = messageEditor.canEditCommitMessage(params);

        return temp;
    }

    @Override
    protected void handleSelection(SelectionSnapshot params) {
        @Nullable final CommitRow selectedCommit = params.getRow();
        if (selectedCommit == null || !selectedCommit.isSelectable()) {
            super.handleSelection(params);
            return;
        }

        @NotNull final ConnectionSettings server = selectedCommit.getRepositoryRef().getSettings();
        @NotNull final ActionHost cxt = commitContext;
        @NotNull final ViewRegistry repo = repository;
        @NotNull final EditOptions settings2 = settings;
        @NotNull final TaskRunner parentShell2 = parentShell;
        GuardedCommitAction.runIfClean(server, cxt, repo, settings2, parentShell2);
    }

    @Override
    protected void applySelection(@NotNull SelectionSnapshot commitSelection) {
        // The edit starts through the action object built in the constructor.
        messageEditor.editCommitMessage(commitSelection);
    }
}
