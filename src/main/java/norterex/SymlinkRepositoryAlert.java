/*
 * Warning alert for a repository opened through a symlink; describe explains the problem with the
 * repository's shortened path and recommends its true path, and suppress marks the alert as
 * suppressed.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

class SymlinkRepositoryAlert extends Alert {
   final File repositoryFile;
   final RefreshPerformanceChecker checker;

   /**
    * The file is the repository location that the checker found to be a symlink, and the checker
    * raises this alert only once.
    */
   SymlinkRepositoryAlert(RefreshPerformanceChecker checker, String id, String signature, String name, AlertSeverity level, Runnable action, boolean resumable, AlertCenter alertSink, File file) {
      super(id, signature, name, level, action, resumable, alertSink);
      this.checker = checker;
      this.repositoryFile = file;
   }

   @Override
   public void describe(@NotNull RichText out) {
      if (out == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         out.append("At least one of your repositories (");
         RefreshPerformanceChecker.appendPath(this.repositoryFile, out);
         out.append(") is located on a symlink. This ");
         out.appendEmphasis("usually");
         out.append(" results in refresh performance problems.");
         // A blank line separates the finding from the advice.
         out.appendLineBreaks(2);
         out.append("It\'s ");
         out.appendEmphasis("strongly");
         out.append(" recommended to open repositories by their true path.");
      }
   }

   @Override
   public void suppress() {
      this.setSuppressed(true);
   }
}
