/*
 * Wraps an action so that, when the selection asks for a prompt, a two-choice dialog lets the user
 * run it or open the Log; otherwise the wrapped action runs directly.
 */
package norterex;

class OpenLogPromptAction extends MenuBuilder {
    final JournalContext context;
    final JournalSelection selection;
    final MenuBuilder fallbackAction;

    OpenLogPromptAction(JournalContext journal, JournalSelection selection, MenuBuilder fallbackAction) {
        this.context = journal;
        this.selection = selection;
        this.fallbackAction = fallbackAction;
    }

    @Override
    protected void performAction() {
        // The dialog text is built from the selection's action name, and the chosen button is
        // handled by OpenLogChoiceHandler.
        if (selection.needsPrompt()) {
            String actionName = selection.getActionName();
            TwoChoiceDialog dialog = new TwoChoiceDialog("Journal", "Do you want to " + actionName + "?", "Select either to " + actionName + " or to open the Log for the selected commit.", selection.getIcon(), "Open Log", true, false, context.layoutMode);
            dialog.show(new OpenLogChoiceHandler(this));
        } else {
            fallbackAction.run();
        }
    }
}
