/*
 * Warning alert shown when the Git home directory is not on a local disk; describe writes a
 * rich-text explanation that names that directory, and suppress marks the alert as suppressed.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

class GitConfigLocationAlert extends Alert {
   final File homeDirectory;
   final RefreshPerformanceChecker checker;

   /**
    * All alert settings go straight to Alert; only the checker and the directory are kept here.
    */
   GitConfigLocationAlert(RefreshPerformanceChecker checker, String id, String signature, String name, AlertSeverity level, Runnable action, boolean resumable, AlertCenter alertSink, File file) {
      super(id, signature, name, level, action, resumable, alertSink);
      this.checker = checker;
      this.homeDirectory = file;
   }

   @Override
   public void describe(@NotNull RichText out) {
      if (out == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         out.append("Your .gitconfig file is located at ");
         // The path shown is the home directory itself, absolute and shortened, not the .gitconfig
         // file inside it.
         RefreshPerformanceChecker.appendPath(this.homeDirectory, out);
         out.append(" which is not stored on local disk. This ");
         out.appendEmphasis("may");
         out.append(" result in refresh performance problems.");
         // Two line breaks start the advice as a separate paragraph.
         out.appendLineBreaks(2);
         out.append("It\'s recommended to change the config file location to a local directory, either by setting environment variable HOME or -- if not possible -- by specifying a local home-directory using system property \'executable.home\' (to be configured in the Preferences).");
      }
   }

   @Override
   public void suppress() {
      this.setSuppressed(true);
   }
}
