/*
 * EDT task for a failed Git check; it shows the exception's message, or a generic line when that
 * message is null, with the exception's details as the body. It does not run onSuccess, and the
 * cause must be non-null because getDetails is called on it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class GitVerifyErrorAction implements EdtTask {
  final String message;
  final ApiException3 cause;
  final GitVerifier verifier;

  GitVerifyErrorAction(GitVerifier verifier, String message, ApiException3 cause) {
    this.verifier = verifier;
    this.message = message;
    this.cause = cause;
  }

  @Override
  public void runInEdt(@NotNull CertificateStore window) {
    Dialogs.showAsyncMessage(LicenseTexts.getExecutableName(), message != null ? message : "Error verifying the Git executable.",
        cause.getDetails(), false, window);
  }
}
