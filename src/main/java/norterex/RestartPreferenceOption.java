/*
 * An alert saying changed preferences take effect only after a restart, with a single action link
 * whose label depends on whether the session manager can restart.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RestartPreferenceOption extends Alert {
  final SessionManager owner;

  RestartPreferenceOption(SessionManager owner, String i18nKey, String label, String tooltip, AlertSeverity def,
                          Runnable value, boolean requiredRestart, AlertCenter storer) {
    super(i18nKey, label, tooltip, def, value, requiredRestart, storer);
    this.owner = owner;
  }

  @Override
  public void describe(@NotNull RichText richText) {
    String name = ProductInfo.getName();
    richText.append(
        "Some preferences options have been changed which will only be applied after restarting " + name + ".");
    richText.addLineBreaks(2);
    // Both labels use the action id "restart", so handleAction calls owner.restart whichever link
    // was shown.
    if (this.owner.canRestart()) {
      richText.appendLink("Restart " + name, "restart");
    } else {
      richText.appendLink("Exit " + name, "restart");
    }

  }

  @Override
  public void handleAction(@NotNull String actionId) {
    // Any other action id is ignored.
    if (actionId.equals("restart")) {
      this.owner.restart();
    }

  }
}
