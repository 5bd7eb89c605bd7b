/*
 * Edits the message of the selection's head commit; subclasses supply the actual command through
 * createEditCommand. editCommitMessage may first ask, through a two-choice dialog, whether to
 * reuse a message saved from a failed earlier run. Then editMessage runs the background step,
 * whose EditMessageResultHandler opens the reword dialog. The savedMessage and savedCommitMessage
 * pair is shared state: the save task writes it and the cleanup runnable clears it.
 */
package norterex;

import static norterex.Checks.assertNotNull;

import java.util.Objects;
import org.eclipse.swt.SWT;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class EditMessageAction {
  final GitService gitService;
  final CommitListView context;
  private final TaskExecutor executor;
  final TaskRunner tasks;
  /**
   * Name from the person ident of the commit whose edit was last submitted. It is paired with
   * savedCommitMessage, and both return to null when the command's cleanup runs.
   */
  String savedMessage;
  BlockResult savedCommitMessage;

  protected abstract ToolTask createEditCommand(@NotNull Commit commit, @NotNull String result, @Nullable String raw, @NotNull CommitListView context, @NotNull Runnable cleanup);

  protected EditMessageAction(@NotNull GitService gitService, @NotNull CommitListView context, @NotNull TaskExecutor executor, TaskRunner tasks) {
    this.gitService = gitService;
    this.context = context;
    this.executor = executor;
    this.tasks = tasks;
  }

  public boolean canEditCommitMessage(@NotNull CommitSelection commitSelection) {
    return getSelectedCommit(commitSelection) != null;
  }

  public void editCommitMessage(@NotNull CommitSelection commitSelection) {
    Commit commit = assertNotNull(getSelectedCommit(commitSelection));
    CertificateStore monitor = gitService.getCertificateStore();
    BlockResult commitMessage = commit.getRefName();
    // The dialog appears only when a saved message exists and was saved for a commit with the same
    // person ident name. It must also differ from the commit's current message; in every other
    // case the commit's own message is edited directly.
    if (savedCommitMessage != null && Objects.equals(savedMessage, commit.getPersonIdent().getName()) && !Objects.equals(commitMessage, savedCommitMessage)) {
      TwoChoiceDialog dialog = new TwoChoiceDialog("Edit Commit Message",
          "Which commit message you like to use?",
          "A previous Edit Commit Message command invocation failed for this commit. Decide whether to use the commit message from the failured run or the commit's message.",
          "From Failed Command",
          "From Commit",
          true, false, monitor);
      var callback = new EditMessageDialogCallback(this, commit, monitor, commitMessage);
      dialog.open(callback);
    } else {
      editMessage(commitMessage, commit, monitor);
    }
  }

  public ShortcutKey configureAction(MenuBuilder builder) {
    builder.setActionId(Actions.editCommitMessage);
    builder.setName(MenuLabels.getLabel("Edit Commit Message"));
    builder.setTooltip("Edit the commit message of the selected outgoing commit.");
    // F2 with no modifier bits (0).
    return ShortcutKey.create(0, SWT.F2);
  }

  /**
   * The executor passed to the constructor must be a BackgroundRunner, otherwise this cast throws
   * ClassCastException.
   */
  final void editMessage(BlockResult message, Commit commit, CertificateStore monitor) {
    ((BackgroundRunner) executor).runInBackground(commit, null, monitor, new EditMessageResultHandler(this, message, monitor, commit));
  }

  @Nullable
  private static Commit getSelectedCommit(@Nullable CommitSelection commitSelection) {
    // A null selection yields null, so canEditCommitMessage returns false, and editCommitMessage
    // fails its assertNotNull.
    if (commitSelection == null) {
      return null;
    }
    return commitSelection.getHeadCommit();
  }
}
