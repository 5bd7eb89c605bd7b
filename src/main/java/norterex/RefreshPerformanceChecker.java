/*
 * Inspects a repository location, the Git home directory and the Git system config file for signs
 * of slow refreshes, and shows a warning alert through the alert center for each problem found.
 * check runs the three checks in that order. Per-instance flags and a set of seen locations keep
 * repeat calls cheap: repository tests run again only for new locations, and the home and config
 * checks run once per instance.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

public class RefreshPerformanceChecker {
   private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.refresh.checks");
   private final GitSession context;
   private final AlertCenter alertSink;
   /**
    * Repository locations already examined; add doubles as the test for whether a location has
    * been seen.
    */
   private final Set checkedFiles;
   /**
    * Set once a non-local repository alert has been shown, so later non-local repositories raise
    * no further alert.
    */
   private boolean notifiedNonLocal;
   private boolean notifiedSymlink;
   private boolean checkedGitHome;
   private boolean checkedGitConfig;

   public RefreshPerformanceChecker(@NotNull GitSession context, @NotNull AlertCenter alertSink) {
      if (context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (alertSink == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         this.checkedFiles = new HashSet();
         this.context = context;
         this.alertSink = alertSink;
      }
   }

   /**
    * An IOException or ConfigInvalidException from one check skips the checks after it for this
    * call and is only logged as a warning. Because the once-flags are set before the work, a
    * failed home or config check is not retried.
    */
   public void check(File repositoryLocation) {
      try {
         this.checkRepository(repositoryLocation);
         this.checkGitHome();
         this.checkGitConfig();
      } catch (IOException | ConfigInvalidException e) {
         LOG.warn(e.getMessage(), e);
      }

   }

   private void checkRepository(File repositoryLocation) throws IOException, ConfigInvalidException {
      // add returns false for a location seen before, which skips both tests.
      if (this.checkedFiles.add(repositoryLocation)) {
         if (!FileChecks.isLocal(repositoryLocation) && !this.notifiedNonLocal) {
            this.notifiedNonLocal = true;
            (new NonLocalRepositoryAlert(this, "refresh-performance-repository-not-local", (String) null, "Possible refresh performance problem", AlertSeverity.WARNING, (Runnable) null, true, this.alertSink, repositoryLocation)).show();
         }

         // The symlink test does not depend on the non-local test, so one location can raise both
         // alerts.
         if (FileChecks.isSymlink(repositoryLocation) && !this.notifiedSymlink) {
            this.notifiedSymlink = true;
            (new SymlinkRepositoryAlert(this, "refresh-performance-repository-on-symlink", (String) null, "Possible refresh performance problem", AlertSeverity.WARNING, (Runnable) null, true, this.alertSink, repositoryLocation)).show();
         }

      }
   }

   private void checkGitHome() throws IOException, ConfigInvalidException {
      if (!this.checkedGitHome) {
         this.checkedGitHome = true;
         FS fs = this.context.getExecutable().getFs();
         // A configured user-home override replaces the file system's own user home.
         File gitHome = GitExecutable.userHomeOverride != null ? new File(GitExecutable.userHomeOverride) : fs.userHome();
         if (!FileChecks.isLocal(gitHome)) {
            (new GitConfigLocationAlert(this, "refresh-performance-git-home-not-local", (String) null, "Possible refresh performance problem", AlertSeverity.WARNING, (Runnable) null, true, this.alertSink, gitHome)).show();
         }

      }
   }

   private void checkGitConfig() throws IOException, ConfigInvalidException {
      if (!this.checkedGitConfig) {
         this.checkedGitConfig = true;
         FS fs = this.context.getExecutable().getFs();
         File gitConfig = fs.getGitSystemConfig();
         // getGitSystemConfig may yield null, and then nothing is checked.
         if (gitConfig != null && !FileChecks.isLocal(gitConfig)) {
            (new GitInstallationLocationAlert(this, "refresh-performance-git-installation-not-local", (String) null, "Possible refresh performance problem", AlertSeverity.WARNING, (Runnable) null, true, this.alertSink, gitConfig)).show();
         }

      }
   }

   static void appendPath(File path, RichText text) {
      // The absolute path is shortened by the shared formatter and appended in emphasis.
      text.appendEmphasis(PathFormatter.getInstance().shorten(path.getAbsolutePath()));
   }
}
