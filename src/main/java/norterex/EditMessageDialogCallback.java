/*
 * Turns the two-choice dialog's answer into an editMessage call. The first choice edits with the
 * message saved from the failed run. The second uses the commit's own message, captured when the
 * dialog was opened.
 */
package norterex;

class EditMessageDialogCallback extends ChoiceCallback {
  final Commit commit;
  final CertificateStore monitor;
  final BlockResult originalMessage;
  final EditMessageAction owner;

  EditMessageDialogCallback(EditMessageAction owner, Commit commit, CertificateStore monitor, BlockResult originalMessage) {
    this.owner = owner;
    this.commit = commit;
    this.monitor = monitor;
    this.originalMessage = originalMessage;
  }

  protected void fromFailedCommand() {
    // savedCommitMessage is read when the choice is made, not when the callback was created.
    this.owner.editMessage(this.owner.savedCommitMessage, this.commit, this.monitor);
  }

  protected void fromCommit() {
    this.owner.editMessage(this.originalMessage, this.commit, this.monitor);
  }

  @Override
  protected void onFirstChoice() {
    fromFailedCommand();
  }

  @Override
  protected void onSecondChoice() {
    fromCommit();
  }
}
