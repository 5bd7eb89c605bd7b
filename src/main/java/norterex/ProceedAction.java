/*
 * Action run when the user confirms going on without Git: it clears the wizard's paths by passing
 * null executables along with the preinstalled flag, then runs onSuccess.
 */
package norterex;

class ProceedAction extends BackgroundAction {
  final boolean ignoreErrors;
  final Runnable onProceed;
  final GitExecutablePage owner;

  ProceedAction(GitExecutablePage owner, boolean preinstalled, Runnable onSuccess) {
    this.owner = owner;
    this.ignoreErrors = preinstalled;
    this.onProceed = onSuccess;
  }

  @Override
  protected void proceed() {
    ((InstallationSearchPanel) owner.getWizard()).applyPaths(null, ignoreErrors, null, null);
    // Runs after applyPaths so the next step sees the cleared paths.
    onProceed.run();
  }
}
