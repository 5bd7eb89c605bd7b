/*
 * Supplies the message-edit action for EditCommitMessageDialog: each edit request turns the given
 * commit, cast to CommitRow, into an EditCommitMessageOperation that carries the row's connection
 * settings and commit id, the new message, the completion callback, and the provider and store
 * kept from construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CommitMessageEditorFactory extends EditMessageAction {

    final StashOptionsProvider callback;
    final CertificateStore context;
    final EditCommitMessageDialog owner;

    CommitMessageEditorFactory(
      final EditCommitMessageDialog owner,
      final GitService serviceCxt,
      final CommitListView modelSource,
      final TaskExecutor executor,
      final TaskRunner parentShell,
      StashOptionsProvider callback,
      CertificateStore context
    ) {
        super(serviceCxt, modelSource, executor, parentShell);
        this.owner = owner;
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected ToolTask createEditCommand(
      @NotNull final Commit commit,
      @NotNull final String newMessage,
      @Nullable final String authorEmail,
      @NotNull final CommitListView modelSource,
      @NotNull final Runnable onDone
    ) {
        // The cast assumes every Commit passed in is a CommitRow; any other type throws
        // ClassCastException here.
        final CommitRow commit2 = (CommitRow) commit;
        // The whole new message goes in as the subject, with a null body.
        return new EditCommitMessageOperation(
            commit2.getRepositoryRef().getSettings(),
            commit2.getCommitId(),
            newMessage, null,
            modelSource, this.callback, onDone, context);
    }
}
