package norterex;

/**
 * Shows a one-time restart question dialog with a "Remind Later" option; the session manager's
 * restartPromptShown flag blocks a second dialog until RestartPromptListener clears it.
 */
class RestartPrompt implements Runnable {
  final SessionManager owner;

  RestartPrompt(SessionManager owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    if (this.owner.restartPromptShown) {
      return;
    }

    // Setting the flag before showing the dialog makes any run while it is open return at once.
    this.owner.restartPromptShown = true;
    ConfirmDialog dialog = new ConfirmDialog(ConfirmDialog.TYPE_QUESTION, "Restart",
          ProductInfo.getName() + " requires a restart.", this.owner.dialogContext,
        this.owner.canRestart() ? "Restart" : "Exit",
        "Remind Later", false, null, Resolver.getDefault().getShell());
    dialog.show();
    dialog.setHandler(new RestartPromptListener(this));
  }
}
