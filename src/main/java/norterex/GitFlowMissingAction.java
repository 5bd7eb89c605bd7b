/*
 * EDT task that GitVerifier returns when no Git-Flow configuration is found; it shows a message
 * suggesting the built-in Git-Flow support and does not run the verifier's onSuccess.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class GitFlowMissingAction implements EdtTask {
  final GitVerifier verifier;

  GitFlowMissingAction(GitVerifier verifier) {
    this.verifier = verifier;
  }

  @Override
  public void runInEdt(@NotNull CertificateStore window) {
    Dialogs.showAsyncMessage(LicenseTexts.getExecutableName(), "Git-Flow is not present.",
        "The specified Git executable does not support Git-Flow. If you don't have Git-Flow installed, you should switch to NorteRex's built-in Git-Flow support.",
        false, window);
  }
}
