/*
 * Reports a failed reveal of an ignore file by showing an asynchronous message with the
 * exception's text through the stored callback.
 */
package norterex;

import java.io.File;
import java.io.IOException;

class RevealFailureHandler extends BaseFailureHandler {
   final CertificateStore callback;
   final IgnoreFileAction owner;

   RevealFailureHandler(IgnoreFileAction action, ProcessSettings settings, CertificateStore callback) {
      super(settings);
      this.owner = action;
      this.callback = callback;
   }

   @Override
   protected void onFailure(IOException e, File root) {
      Dialogs.showAsyncMessage(AppInfo.getTitle(), "Could not reveal the selected Git ignore file.", "Reason: " + e.getMessage(), false, this.callback);
   }
}
