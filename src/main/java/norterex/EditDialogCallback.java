/*
 * Runs after the edit dialog is confirmed and schedules an EditCommitMessageAction with the
 * dialog's text as subject and the result's footer as body.
 */
package norterex;

class EditDialogCallback extends BackgroundAction {

  final EditMessageDialog dialog;
  final EditDialogResult result;

  EditDialogCallback(EditDialogResult result, EditMessageDialog dialog) {
    this.result = result;
    this.dialog = dialog;
  }

  @Override
  protected void execute() {
    this.result.task.taskQueue.schedule(new EditCommitMessageAction(this.result.task.commitSource, this.dialog.getMessage(), this.result.footer), new Operation(EditLastCommitTexts.getEditTitle()));
  }
}
