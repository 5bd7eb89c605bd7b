/*
 * Runs on the EDT and shows an asynchronous message titled with the executable name. The text is
 * the stored message, or a fixed Hg-verification error text when that message is null, followed by
 * the details of the stored exception.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ErrorDialogTask implements EdtTask {
    final String errorMessage;
    final ApiException3 errorDetails;
    final GitVerifier dialogOwner;

    ErrorDialogTask(GitVerifier verifier, String message, ApiException3 details) {
        dialogOwner = verifier;
        errorMessage = message;
        errorDetails = details;
    }

    @Override
    public void runInEdt(@NotNull CertificateStore context) {
        // A null context is rejected before any dialog work starts, and the exception names
        // argument 0.
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        Dialogs.showAsyncMessage(LicenseTexts.getExecutableName(), errorMessage != null ? errorMessage : "Error verifying the Hg executable.", errorDetails.getDetails(), false, context);
    }
}
