/*
 * Runs a dialog's completion action once loading is done, then opens its OK button to validation.
 */
package norterex;

class RunAndEnableTask implements Runnable {

    final Runnable action;
    final AbstractLogChooserPanel panel;

    RunAndEnableTask(AbstractLogChooserPanel panel, Runnable action) {
        this.panel = panel;
        this.action = action;
    }

    @Override
    public void run() {
        // If the action throws, loaded stays false and the OK button stays disabled.
        action.run();
        this.panel.loaded = true;
        panel.applyEnabled(this.panel.enabled);
    }
}
