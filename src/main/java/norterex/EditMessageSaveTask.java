/*
 * Reads the reword dialog's text and stores it with the commit's person ident name as the owner's
 * saved pair, so a failed run can be offered again. It then queues the subclass's edit command,
 * with a cleanup that clears that pair.
 */
package norterex;

class EditMessageSaveTask extends BackgroundAction {
  final RewordCommitDialog dialog;
  final EditMessageResultHandler parent;

  EditMessageSaveTask(EditMessageResultHandler parent, RewordCommitDialog dialog) {
    this.parent = parent;
    this.dialog = dialog;
  }

  protected void execute() {
    String message = this.dialog.getMessage();
    this.parent.owner.savedMessage = this.parent.commit.getPersonIdent().getName();
    // The first part is kept from the original message, and only the second is replaced by the
    // edited text.
    this.parent.owner.savedCommitMessage = new BlockResult(this.parent.message.getFirst(), message);  // as the commit's: the message second
    // The raw argument is the original message's second part, cast to String.
    this.parent.owner.gitService.getTaskQueue().submit(this.parent.owner.createEditCommand(this.parent.commit, message, (String) this.parent.message.getSecond(), this.parent.owner.context, new EditMessageCleanup(this)), new Operation("Edit Commit Message"));
  }
}
