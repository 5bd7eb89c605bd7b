/*
 * Dialog callback for OpenLogPromptAction: the first choice runs the owner's fallback action, and
 * the second opens the Log for the owner's selection.
 */
package norterex;

class OpenLogChoiceHandler extends ChoiceCallback {
    final OpenLogPromptAction owner;

    OpenLogChoiceHandler(OpenLogPromptAction owner) {
        this.owner = owner;
    }

    @Override
    protected void onSecondChoice() {
        owner.selection.openLog();
    }

    @Override
    protected void onFirstChoice() {
        owner.fallbackAction.run();
    }
}
