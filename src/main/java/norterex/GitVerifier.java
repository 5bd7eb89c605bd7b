/*
 * Background task that checks a chosen Git executable and an optional fallback executable, then
 * returns an EdtTask that reports the outcome on the UI thread. doRun checks the Git file first
 * (version, Cygwin, optionally Git-Flow), then checks the fallback file and loads its config. The
 * first failure returns an error task, otherwise ResultApplyTask gets the loaded config. The
 * static openGit and checkVersion also work on their own, against version thresholds fixed once in
 * the static initializer.
 */
package norterex;

import java.io.File;
import java.security.AccessController;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GitVerifier extends VerificationTask {
  private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.setup");
  /**
   * Set once in the static block; the allowReallyOldGitVersions setting lowers it from 1.8.2 to
   * 1.7.9.
   */
  private static String minimumVersion;
  public static final String preferredVersion;
  final boolean checkFlow;
  final File gitFile;
  final File fallbackFile;
  final InstallationSearchPanel wizard;
  final Runnable onSuccess;
  private final ProcessSettings settings;

  static {
    if (Settings.getBoolean("allowReallyOldGitVersions", false)) {
      LOG.info("Allowing really old Git versions.");
      minimumVersion = "1.7.9";
    } else {
      minimumVersion = "1.8.2";
    }
    // On Windows this is fixed at 2.16; elsewhere it equals minimumVersion, e.g. 1.8.2 by default.
    preferredVersion = OsUtil.isWindows() ? "2.16" : minimumVersion;
  }

  /**
   * Callers only get an executable back after checkVersion passes; otherwise ApiException3
   * propagates.
   */
  public static GitExecutable openGit(File file, ProcessSettings settings, @Nullable CertificateStore window) throws ApiException3 {
    GitExecutable git = new GitExecutable(file, settings, ProcessDefaults.DEFAULT, ExecutionListener.DEFAULT);
    checkVersion(git, window);
    return git;
  }

  /**
   * Checks run in order: version readable, not older than minimumVersion, then the Cygwin rules on
   * Windows. For example, version 1.8.0 against minimum 1.8.2 fails as too old. logConfig runs
   * before each version failure and on success, but not before the cygpath failure.
   */
  public static void checkVersion(GitExecutable git, @Nullable CertificateStore window) throws ApiException3 {
    String version = git.readVersion();
    if (version == null) {
      git.logConfig();
      throw new ApiException3("Git executable is not valid.",
          "'" + git.getPath() + "' seems to be no valid Git executable. Git version " + minimumVersion + " or newer is required.\n\n"
              + "Even if the Git executable is valid, there are a couple of possible mis-configurations which result in improper behavior of 'git --version'; "
              + "for details refer e.g. to:\n\n[http://stackoverflow.com/questions/3431361 stackoverflow.com/questions/3431361]",
          true
      );
    }

    Boolean isOld = GitExecutableBase.isOlderThan(version, minimumVersion);

    if (isOld) {
      git.logConfig();
      throw new ApiException3("Git executable is too old.",
          "'" + git.getPath() + "' is of version " + version + ", but at least version " + minimumVersion + " or newer is " + "required."
      );
    }

    if (OsUtil.isWindows() && git.isCygwin()) {
      if (!hasCygpath()) {
        throw new ApiException3("Cygwin must be on the PATH.",
            "Your are about to use Cygwin Git. To have this working, the Cygwin Git installation must be on the PATH."
        );
      }
      // The Cygwin warning only appears when a window is given; without one, Cygwin Git is still
      // accepted.
      if (window != null) {
        Dialogs.showMessage("Git Version Verification", "The specified Git executable seems to be Cygwin Git.",
            "It is not recommended to use Cygwin Git in combination with " + ProductInfo.getName() + " because of significant refresh performance problems. "
                + "Please use msysgit instead.", true, window);
      }
    }

    git.logConfig();
  }

  /**
   * Compares against preferredVersion rather than minimumVersion, so on Windows a version that
   * passes checkVersion can still be reported as not acceptable.
   */
  public static boolean isAcceptable(@NotNull String version) {
    return GitExecutableBase.isCompatible(version, preferredVersion);
  }

  public GitVerifier(@Nullable File gitFile, boolean checkFlow, @Nullable File fallbackFile, @NotNull InstallationSearchPanel wizard, @NotNull Runnable onSuccess,
                     @NotNull ProcessSettings settings, @NotNull EdtExecutor executor)
  {
    super(executor);

    // At least one file must be set; doRun relies on this to have something to check.
    Assertions.assertTrue(gitFile != null || fallbackFile != null);

    this.gitFile = gitFile;
    this.checkFlow = checkFlow;
    this.fallbackFile = fallbackFile;
    this.wizard = wizard;
    this.onSuccess = onSuccess;
    this.settings = settings;
  }

  @Override
  protected EdtTask doRun(@NotNull ProgressListener progressListener, @NotNull CancellationToken token, @NotNull CertificateStore window) {
    // A Git failure returns before the fallback file is looked at.
    if (gitFile != null) {
      try {
        GitExecutable git = openGit(gitFile, settings, window);
        if (checkFlow) {
          // A null flow config counts as Git-Flow being absent.
          if (GitFlowSupport.findFlowConfig(git) == null) {
            return new GitFlowMissingAction(this);
          }
        }
      } catch (ApiException3 e) {
        String details = e.getMessage();
        return new GitVerifyErrorAction(this, details, e);
      }
    }

    // Stays null when there is no fallback file, and ResultApplyTask receives that null.
    RepoConfig config = null;
    if (fallbackFile != null) {
      try {
        ExecutableChecks.check(fallbackFile, settings);

        ConfigLoader loader = new ConfigLoader(fallbackFile, settings);
        config = loader.load((File) null);
      } catch (ApiException3 e) {
        String details = e.getMessage();
        return new ErrorDialogTask(this, details, e);
      }
    }

    return new ResultApplyTask(this, config);
  }

  private static boolean hasCygpath() {
    // Reads a path list through a privileged LibraryPathAction. The list is split on ';', the
    // Windows separator, since this is only called on Windows. It returns true as soon as any
    // entry holds a cygpath.exe file, and false on null or no match.
    String libPath = (String) AccessController.doPrivileged(new LibraryPathAction());
    if (libPath == null) {
      return false;
    }

    for (String dirname : libPath.split(";")) {
      File candidate = new File(dirname, "cygpath.exe");
      if (candidate.isFile()) {
        return true;
      }
    }
    return false;
  }
}
