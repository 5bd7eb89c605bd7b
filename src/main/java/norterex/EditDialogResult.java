/*
 * Opens the edit dialog on the UI thread after the last commit was read. runInEdt builds a message
 * editor from the task's commitSource and repoState plus the stored session and subject. It then
 * opens an EditMessageDialog prefilled with body and passes it an EditDialogCallback, which later
 * reads footer.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class EditDialogResult implements EdtTask {

  final CommitEditorInfo session;
  final String subject;
  final String body;
  final String footer;
  final ReadLastCommitMessageTask task;

  EditDialogResult(ReadLastCommitMessageTask task, CommitEditorInfo session, String subject, String body, String footer) {
    this.task = task;
    this.session = session;
    this.subject = subject;
    this.body = body;
    this.footer = footer;
  }

  @Override
  public void runInEdt(@NotNull CertificateStore credentials) {
    if(credentials == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      MessageEditor panel = MessageEditorFactory.create(null, this.task.commitSource, this.task.repoState, this.session, this.subject, credentials);
      EditMessageDialog dialog = new EditMessageDialog(this.body, panel, this.task.commitTarget, credentials);
      dialog.show(new EditDialogCallback(this, dialog));
    }
  }
}
