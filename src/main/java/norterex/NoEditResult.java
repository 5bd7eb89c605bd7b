/*
 * Result returned when there is no head commit or its push state is null. On the UI thread it
 * opens an asynchronous warning with the edit title and the no-commit text, and does nothing when
 * that warning closes.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class NoEditResult implements EdtTask {

  final ReadLastCommitMessageTask task;

  NoEditResult(ReadLastCommitMessageTask task) {
    this.task = task;
  }

  @Override
  public void runInEdt(@NotNull CertificateStore credentials) {
    if(credentials == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      AsyncDialogs.showAsyncWarning(EditLastCommitTexts.getEditTitle(), EditLastCommitTexts.getCantEditMessage(), EditLastCommitTexts.getNoCommitMessage(), false, credentials).whenClosed(DialogCallback.DUMMY);
    }
  }
}
