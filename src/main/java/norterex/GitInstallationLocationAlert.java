/*
 * Warning alert for a Git installation found off local disk; describe writes an explanation naming
 * the file the alert was built with, and suppress marks it as suppressed.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

class GitInstallationLocationAlert extends Alert {
   final File installationFile;
   final RefreshPerformanceChecker checker;

   /**
    * The file is the Git system config file found by the checker, and it stands for the
    * installation location in the message.
    */
   GitInstallationLocationAlert(RefreshPerformanceChecker checker, String id, String signature, String name, AlertSeverity level, Runnable action, boolean resumable, AlertCenter alertSink, File file) {
      super(id, signature, name, level, action, resumable, alertSink);
      this.checker = checker;
      this.installationFile = file;
   }

   @Override
   public void describe(@NotNull RichText out) {
      if (out == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         out.append("Your Git installation is located at ");
         RefreshPerformanceChecker.appendPath(this.installationFile, out);
         out.append(" which is not stored on a local disk. This ");
         out.appendEmphasis("may");
         out.append(" result in refresh performance problems.");
         // A blank line separates the finding from the recommendation.
         out.appendLineBreaks(2);
         out.append("It\'s recommend to use a Git installation which is located on a local disk.");
      }
   }

   @Override
   public void suppress() {
      this.setSuppressed(true);
   }
}
