package norterex;

class OpenLogChoiceHandler extends Command {
    final OpenLogPromptAction owner;

    OpenLogChoiceHandler(OpenLogPromptAction owner) {
        this.owner = owner;
    }

    @Override
    protected void onOpenLog() {
        owner.selection.openLog();
    }

    @Override
    protected void onCancel() {
        owner.fallbackAction.run();
    }
}
