/*
 * Handles the restart dialog's buttons: confirm restarts, and "Remind Later" restarts the session
 * manager's restart timer with REMIND_DELAY.
 */
package norterex;

class RestartPromptListener extends BackgroundAction {
  final RestartPrompt owner;

  RestartPromptListener(RestartPrompt owner) {
    this.owner = owner;
  }

  @Override
  protected void onConfirm() {
    this.owner.owner.restart();
  }

  @Override
  protected void onAlternate() {
    super.onAlternate();
    this.owner.owner.restartTimer.setDelay(SessionManager.REMIND_DELAY);
    this.owner.owner.restartTimer.start();
  }

  @Override
  public void handleOption(int modelButton) {
    // Clearing the flag before the base handling lets a later RestartPrompt run show the dialog
    // again.
    this.owner.owner.restartPromptShown = false;
    super.handleOption(modelButton);
  }
}
