package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Locates Git and Hg executables that may be valid.
 */
final class GitLocator implements ToolCommand {
  private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.setup");

  private final InstallationSearchPanel wizard;
  private final SettingsDirectories installRoot;
  private final ProcessSettings settings;
  private final ProgressDialog progressDialog;
  private final GitPathStore gitPathStore;
  private final HgPathStore hgPathStore;
  private final boolean forceRecheck;
  private final CertificateStore window;

  public GitLocator(InstallationSearchPanel wizard, SettingsDirectories installRoot, ProcessSettings settings, ProgressDialog progressDialog, GitPathStore gitPathStore,
                    HgPathStore hgPathStore, boolean forceRecheck, CertificateStore window)
  {
    this.wizard = wizard;
    this.installRoot = installRoot;
    this.settings = settings;
    this.progressDialog = progressDialog;
    this.gitPathStore = gitPathStore;
    this.hgPathStore = hgPathStore;
    this.forceRecheck = forceRecheck;
    this.window = window;
  }

  @Override
  public EdtTask run(@NotNull ProgressListener progress, @NotNull final CancellationToken token) {
    try {
      File gitExe = findGitExecutable(SubProgress.rangeAndStart(progress, 0L, 2L));
      BlockResult hgExe = findHgExecutable(SubProgress.rangeAndStart(progress, 1L, 2L));
      File hgPath = hgExe != null ? (File) hgExe.a() : null;
      RepoConfig hgConfig = hgExe != null ? (RepoConfig) hgExe.b() : null;

      return wizard.createVerifier(gitExe, false, hgPath, hgConfig, forceRecheck);
    } finally {
      Resolver.run(new Runnable() {
        public void run() {
          progressDialog.setDone(true);
        }
      }, wizard.getShell());

    }
  }

  /**
   * Looks for a Git executable, first at the previously stored location, then along the PATH and at well-known
   * install locations. The first executable with an acceptable version is returned; if there is none, the first
   * usable executable found is returned. The result is stored in {@link #gitPathStore}.
   *
   * @param progress         Subprogress that corresponds to the steps for Git executable
   * @return  the executable found, or null if none was found.
   */
  @Nullable
  private File findGitExecutable(ProgressListener progress) {
    List<File> validVersionFiles = new ArrayList<File>();
    File oldPath = gitPathStore.get();

    if (oldPath != null) {
      BlockResult result = testGitExecutable(oldPath, settings, progress, window);
      if (result != null && (Boolean) result.b()) {
        validVersionFiles.add((File) result.a());
      }
    }

    String env = StringUtil.nullToEmpty(System.getenv("PATH"));
    List<String> paths = StringUtil.split(env, Settings.getString("path.separator"), false);
    ListUtil.addIfMissing(paths, "");
    if (OsUtil.isUnix()) {
      paths.add(0, "/usr/local/git/bin");
      paths.add(0, "/usr/local/bin");
      paths.add(0, "/usr/bin");
    } else if (OsUtil.isWindows()) {
      String programFiles = StringUtil.trimToNull(System.getenv("ProgramFiles"));
      if (programFiles != null) {
        paths.add(0, new File(programFiles, "Git/bin").getAbsolutePath());
      }
      if (WindowsRegistry.isAvailable()) {
        String gitDir = WindowsRegistry.readValue("SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Git_is1", "InstallLocation");
        if (gitDir != null) {
          paths.add(0, new File(gitDir, "bin/git.exe").getAbsolutePath());
        }
      }
    }

    if (OsUtil.isWindows()) {
      addSearchPath(installRoot, "git/cmd", paths);
    }
    addSearchPath(installRoot, "git/bin", paths);

    List<File> validFiles = new ArrayList<File>();
    if (validVersionFiles.isEmpty()) {
      Iterator it = new ProgressIterator(paths, progress);
      while (it.hasNext()) {
        String dirPath = (String) it.next();
        File dir = new File(dirPath);

        if (!isUsableDirectory(dir)) {
          continue;
        }

        File exe = resolveExecutable("git", dir);
        LOG.debug("Testing for " + exe);

        if (OsUtil.isMacOs() &&  "/usr/bin/git".equals(exe.getAbsolutePath())) {
          String localGit = "/usr/local/git/bin/git";
          String xcode = "/Library/Developer/CommandLineTools/usr/bin/git";
          if (!new File(localGit).canExecute() && !new File(xcode).canExecute()) {
            LOG.debug(exe.getAbsolutePath() + " skipped, because" + " neither " + localGit + " nor " + xcode
                + " exist and hence Git seems not yet installed");
            continue;
          }
        }

        BlockResult result = testGitExecutable(exe, settings, progress, window);
        if (result != null) {
          if ((Boolean) result.b()) {
            validVersionFiles.add((File) result.a());
            break;
          } else {
            validFiles.add((File) result.a());
          }
        }
      }
    }

    File file;
    if (validVersionFiles.size() > 0) {
      file = validVersionFiles.get(0);
    } else if (validFiles.size() > 0) {
      file = validFiles.get(0);
    } else {
      return null;
    }

    gitPathStore.set(file);
    return file;
  }

  /**
   * Looks for a Mercurial executable, first at the previously stored location, then along the PATH and at well-known
   * install locations. The first usable executable found is returned together with its configuration.
   * The previously stored location is restored in {@link #hgPathStore} afterwards.
   *
   * @param progress      Progress that corresponds to the scan for Mercurial executable
   * @return  the executable and its configuration, or null if none was found.
   */
  @Nullable
  private BlockResult findHgExecutable(ProgressListener progress) {
    BlockResult bestHgExecutable = null;
    File oldPath = hgPathStore.get();

    if (oldPath != null) {
      bestHgExecutable = testHgExecutable(oldPath, settings, progress);
    }

    String env = System.getenv("PATH");
    List<String> paths = StringUtil.split(StringUtil.nullToEmpty(env), Settings.getString("path.separator"), false);
    if (OsUtil.isUnix()) {
      paths.add(0, "/usr/local/bin");
      paths.add(0, "/usr/bin");
    } else if (OsUtil.isWindows()) {
      String programFiles = StringUtil.trimToNull(System.getenv("ProgramFiles"));
      if (programFiles != null) {
        paths.add(0, new File(programFiles, "Mercurial").getAbsolutePath());
      }
    }

    addSearchPath(installRoot, "Mercurial", paths);

    Iterator it = new ProgressIterator(paths, progress);
    while (it.hasNext()) {
      String dirPath = (String) it.next();
      File dir = new File(dirPath);

      if (!isUsableDirectory(dir)) {
        continue;
      }

      File exe = resolveExecutable("hg", dir);
      LOG.debug("Testing for " + exe);

      BlockResult result = testHgExecutable(exe, settings, progress);
      if (result != null) {
        if (bestHgExecutable == null) {
          bestHgExecutable = result;
        }
        hgPathStore.set((File) result.a());
      }
    }

    hgPathStore.set(oldPath);
    return bestHgExecutable;
  }

  private boolean isUsableDirectory(File dir) {
    if (!dir.isAbsolute()) {
      LOG.debug("Skipping path entry '" + dir + "' (not absolute)");
      return false;
    }
    if (!dir.isDirectory()) {
      LOG.debug("Skipping path entry '" + dir + "' (no directory)");
      return false;
    }
    return true;
  }

  /**
   * Tests whether file points to a usable Git executable and if so whether it returns an acceptable version.
   * Failures are logged at debug level.
   *
   * @param file          File to check
   * @param progress         Progress into which to show the process. The file name is assigned as text.
   * @return  null if file does not (seem to) point to a Git executable.
   *          Otherwise, return a block result whose a-property returns the parameter
   *          and whose b-property returns true if and only if it provides an acceptable version string.
   */
  @Nullable
  private static BlockResult testGitExecutable(File file, ProcessSettings settings, ProgressListener progress, CertificateStore window) {
    if (!file.isFile()) {
      return null;
    }

    boolean isValidVersion = false;
    try {
      progress.setText("Testing " + file);
      GitExecutable git = GitVerifier.openGit(file, settings, window);
      String versionString = git.readVersionOutput(true);
      if (versionString != null) {
        isValidVersion = GitVerifier.isAcceptable(versionString);
      }
    } catch (ApiException3 e) {
      LOG.debug(e.getMessage());
      return null;
    }

    return new BlockResult(file, isValidVersion);
  }

  /**
   * Tests whether file points to a usable Mercurial executable and if so, loads its configuration.
   * Failures are logged at debug level.
   *
   * @param file          File to check
   * @param progress         Progress into which to show the process.
   * @return  null if file does not (seem to) point to a Mercurial executable.
   *          Otherwise, return a block result whose a-property returns the parameter and whose b-property returns the configuration.
   */
  @Nullable
  private static BlockResult testHgExecutable(File file, ProcessSettings settings, ProgressListener progress) {
    if (!file.isFile()) {
      return null;
    }

    try {
      progress.setText("Testing " + file);
      ExecutableChecks.check(file, settings);

      ConfigLoader loader = new ConfigLoader(file, settings);
      RepoConfig config = loader.load((File) null);
      return new BlockResult(file, config);
    } catch (ApiException3 e) {
      LOG.debug(e.getMessage());
      return null;
    }
  }

  private static void addSearchPath(SettingsDirectories installRoot, String childPath, List paths) {
    paths.add(new File(installRoot.getBaseDir(), childPath).getAbsolutePath());
  }

  private static File resolveExecutable(String filename, File gitDir) {
    if (OsUtil.isWindows()) {
      filename += ".exe";
    }
    return new File(gitDir, filename);
  }
}
