/*
 * Once the message editor is ready, opens the reword dialog prefilled with the message. It gives
 * the dialog an EditMessageSaveTask that records and submits the edited text.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class EditMessageResultHandler implements EditorReadyListener {
  final BlockResult message;
  final CertificateStore monitor;
  final Commit commit;
  final EditMessageAction owner;

  EditMessageResultHandler(EditMessageAction owner, BlockResult message, CertificateStore monitor, Commit commit) {
    this.owner = owner;
    this.message = message;
    this.monitor = monitor;
    this.commit = commit;
  }

  public void onResult(@NotNull MessageEditor editor) {
    Resolver.verify();
    // The regex removes only one newline at the very end. For example "fix\n" becomes "fix", while
    // "fix\n\n" becomes "fix\n".
    String head = this.message.getValue().replaceFirst("\n\\z", "");  // as git shows it: without the final line end
    var dialog = new RewordCommitDialog(head, editor, this.monitor, this.owner.tasks);
    dialog.open(new EditMessageSaveTask(this, dialog));
  }
}
