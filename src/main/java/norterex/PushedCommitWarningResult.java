/*
 * Result returned when the head commit is already pushed and the commit settings forbid changing
 * pushed commits. On the UI thread it opens an asynchronous message naming the preference that
 * enables this, and ignores its closing.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class PushedCommitWarningResult implements EdtTask {

  final ReadLastCommitMessageTask task;

  PushedCommitWarningResult(ReadLastCommitMessageTask task) {
    this.task = task;
  }

  @Override
  public void runInEdt(@NotNull CertificateStore credentials) {
    if(credentials == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      AsyncDialogs.showAsync(CommitMessageTexts.getTitle(), "Can\'t modify an already pushed commit." , "If you know what you are doing and want to enable it, select the option \'" + PushTexts.getAllowModifyPushedLabel() + "\' in the preferences.", false, credentials).whenClosed(DialogCallback.DUMMY);
    }
  }
}
