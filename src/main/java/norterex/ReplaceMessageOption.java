/*
 * Handles the answer to the replace-message prompt: the prompt's checkbox state is saved before
 * the base option handling, and execute runs the replace callback.
 */
package norterex;

class ReplaceMessageOption extends BackgroundAction {
    final String key;
    final ConfirmDialog prompt;
    final Runnable onReplace;
    final CommitDialog dialog;

    ReplaceMessageOption(CommitDialog cd, String str, ConfirmDialog confirmDialog, Runnable runnable) {
        super();
        dialog = cd;
        key = str;
        prompt = confirmDialog;
        onReplace = runnable;
    }

    @Override
    public void handleOption(int option) {
        // Stores the inverse, so a ticked "never replace" box saves false, which loadHeadMessage
        // reads as leaving entered text alone.
        this.dialog.settings.setBoolean(this.key, !this.prompt.isChecked());//Remember this decision for the future
        super.handleOption(option);
    }

    @Override
    protected void execute() {
        this.onReplace.run();
    }
}
