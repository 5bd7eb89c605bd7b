/*
 * Starts the desktop Git client from the command line: it parses the options, prepares or migrates
 * the settings directory, and then either answers a one-shot request (help, theme files, config or
 * repository commands) or launches the GUI. The GUI path runs launch on the calling thread. launch
 * builds the SWT display and splash screen, queues startMainWindow on the async task queue, and
 * then runs the event loop until shutdown. startMainWindow takes the single-instance lock or hands
 * the startup command to a running instance. It then configures logging and the Git, Mercurial,
 * SSH and SVN libraries, loads settings, checks the license and updates, registers command
 * handlers, opens a window and starts background services. launch and startMainWindow later read
 * the appSettings field that prepareSettingsDir sets, so run must call prepareSettingsDir before
 * launching.
 */
package com.miratra.norterex;

import com.jcraft.jsch.JSch;
import com.miratra.q.swt.QOsxSwtExt;
import com.trilead.ssh2.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;
import joptsimple.OptionSpecBuilder;

import lombok.SneakyThrows;

import norterex.TreeRenameDetector;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.CoreConfig;
import org.eclipse.jgit.storage.file.WindowCacheConfig;
import org.eclipse.jgit.util.FS;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.dav.http.IHTTPConnectionFactory;
import org.tmatesoft.svn.util.Version;

import norterex.HgConfigFile;
import norterex.MercurialRunner;
import norterex.RepositoryCommandOptions;
import norterex.ProductInfo;
import norterex.AppGlobals;
import norterex.UpdateCheckSupport;
import norterex.DialogTitles;
import norterex.UrlOpener;
import norterex.AsyncUrlHandler;
import norterex.UpdateCheck;
import norterex.UpdateCheckMode;
import norterex.UpdateSettings;
import norterex.BlockResult;
import norterex.Settings;
import norterex.Assertions;
import norterex.LogLevel;
import norterex.DebugFlags;
import norterex.SettingsSupplier;
import norterex.JavaVersion;
import norterex.NativeLibraryPath;
import norterex.OsUtil;
import norterex.ApplicationHooks;
import norterex.StringUtil;
import norterex.LogSeverity;
import norterex.NamedLogger;
import norterex.LoggerFactory;
import norterex.StreamLogAppender;
import norterex.ConsoleLogging;
import norterex.Resolver;
import norterex.ActionMenuHelper;
import norterex.MasterPasswordDialog;
import norterex.ProxyResolver;
import norterex.SshConfig;
import norterex.ClientEnvironmentFactory;
import norterex.NavigationMenu;
import norterex.Dialogs;
import norterex.MessageDialog;
import norterex.CertificateStore;
import norterex.DisplayResources;
import norterex.ImageProvider;
import norterex.HttpUrlConnectionLogging;
import norterex.NetworkConfig;
import norterex.PathMacros;
import norterex.Platform;
import norterex.EnvVarParser;
import norterex.LockFile;
import norterex.EnvironmentDump;
import norterex.ProcessException;
import norterex.SignatureParseException;
import norterex.ProgressListener;
import norterex.SubProgress;
import norterex.ProcessSettings;
import norterex.AsyncProcessSettings;
import norterex.Sleeper;
import norterex.BugReporter;
import norterex.SslVerification;
import norterex.SettingsDirectories;
import norterex.EnvironmentSetup;
import norterex.CommandLineApplication;
import norterex.SplashScreen;
import norterex.ApplicationPropertiesFile;
import norterex.LicenseInfo;
import norterex.LicenseManager;
import norterex.LicenseStatus;
import norterex.License;
import norterex.LicenseStore;
import norterex.LicenseSettings;
import norterex.LicenseAgent;
import norterex.AlertListener;
import norterex.AlertCenter;
import norterex.AlertCenters;
import norterex.AlertSeverity;
import norterex.SettingsStore;
import norterex.TrayNotifier;
import norterex.TrayProvider;
import norterex.UpdateContext;
import norterex.UpdateInstaller;
import norterex.CommandServer;
import norterex.CommandServerFailure;
import norterex.TriggerFileWatcher;
import norterex.RepositoryMonitor;
import norterex.DirectoryListingDecorator;
import norterex.SvnLogging;
import norterex.SvnUserAgent;
import norterex.SvnCloneCheck;
import norterex.SvnCommitMessages;
import norterex.SvnGitAttributes;
import norterex.RebaseInteractiveHandler;
import norterex.CommandClient;
import norterex.RootSettingsMode;
import norterex.RootSettingsConverter;
import norterex.LogCommandHandler;
import norterex.MergeCommandHandler;
import norterex.BlameCommandHandler;
import norterex.CommandSupervisor;
import norterex.DiffCommandHandler;
import norterex.ConflictCommandHandler;
import norterex.OpenCommandHandler;
import norterex.ShutdownCommandHandler;
import norterex.StartupCommandType;
import norterex.PingCommandHandler;
import norterex.ActivateCommandHandler;
import norterex.RefFilter;
import norterex.ConfigScope;
import norterex.LicenseRequestHandler;
import norterex.RepoOpener;
import norterex.BackgroundFetchSettings;
import norterex.GeneralSettings;
import norterex.GitSettings;
import norterex.HostingProvider;
import norterex.RepositorySettings;
import norterex.GitHubSettings;
import norterex.BackgroundFetcher2;
import norterex.ClientFactory;
import norterex.FetchSemaphore;
import norterex.StatusRefreshDaemon;
import norterex.StyleManager;
import norterex.Actions;
import norterex.Styles;
import norterex.TempFiles;
import norterex.ListingException;
import norterex.UnixFileTimes;
import norterex.Environment2;
import norterex.FileLicenseManager;
import norterex.LicenseInfoAdapter;
import norterex.ProjectOpener;
import norterex.DirectoryListing;
import norterex.TrayLayoutStore;
import norterex.SettingsHandler;
import norterex.GraphViewSettings;
import norterex.Credential;
import norterex.GitExecutable;
import norterex.ShellEnvironment;
import norterex.RepoContext2;
import norterex.Debug;

public final class NorteRexLauncher extends CommandLineApplication
{
	/**
	 * Evaluated once when the class loads. launch registers the macOS URL handler only when this
	 * is true and the platform is macOS.
	 */
	private static final boolean checkEnabled = new OsxUrlHandlerCheck().isEnabled();

	/**
	 * Both helpers add their own options in configureOptions. In run they get the first chance, in
	 * this order, to consume the parsed command line before any GUI is launched.
	 */
	private final ConfigCommandOptions configOptions = new ConfigCommandOptions();
	private final RepositoryCommandOptions repoOptions = new RepositoryCommandOptions();
	/**
	 * Base directory from SettingsDirectories.getUserSettingsDir. It seeds
	 * SettingsDirectories.create and is the parent of every older directory that migrateSettings
	 * searches.
	 */
	private final File userHomeDir;

	/**
	 * These specs are assigned in configureOptions and read in run, so they stay null until the
	 * parser has been configured.
	 */
	private OptionSpec cwdOption;
	private OptionSpec openOption;
	private OptionSpec logOption;
	private OptionSpec anchorCommitOption;
	private OptionSpec blameOption;
	private OptionSpec investigateOption;
	private OptionSpecBuilder writeDefaultThemeOption;

	/**
	 * Holds the --cwd value when it was given and is absolute, otherwise null. resolvePath and
	 * resolveOptionDirectory resolve relative arguments against it.
	 */
	private File cwdDir;
	/**
	 * Properties-file settings filled by prepareSettingsDir. launch hands them to initUi and
	 * startMainWindow passes them to Services, so they must be set before either of those runs.
	 */
	private SettingsStore appSettings;

	public NorteRexLauncher(String[] aArgs)
	{
		super("norterex", aArgs);

		// The product identity is registered in ProductInfo first. Later code reads the name back
		// from it for dialog titles, log lines and the dock tooltip.
		ProductInfo.init("NorteRex", "NorteRex", "norterex@vendor.example", "sales@vendor.example", "vendor", "vendor");
		this.userHomeDir = SettingsDirectories.getUserSettingsDir();
	}

	public static void main(String[] aArgs)
	{
		if (!new NorteRexLauncher(aArgs).start())
			System.exit(-1);  // a refused command line fails, as a missing option argument does
	}

	@Override
	protected void configureOptions(@NotNull OptionParser aOptions)
	{
		// Base-class options are registered before the ones below, and the two helpers add theirs
		// last.
		super.configureOptions(aOptions);

		// --cwd takes a mandatory argument that jopt-simple converts to a File. resolveCwd ignores
		// the value with a warning unless it is absolute.
		cwdOption = aOptions
			.accepts("cwd", "relative paths are given relative to this absolute path")
			.withRequiredArg()
			.ofType(File.class);

		// Because the argument is optional, --open may stand alone, and resolveOptionDirectory
		// then falls back to the --cwd directory.
		openOption = aOptions
			.accepts("open", "open the given repository in the GUI")
			.withOptionalArg()
			.describedAs("directory");

		logOption = aOptions
			.accepts("log", "open the given repository in the log view")
			.withOptionalArg()
			.describedAs("directory");
		// run reads --anchor-commit for every startup command. When the option is absent,
		// jopt-simple's valueOf yields null and no commit is passed on.
		anchorCommitOption = aOptions
			.accepts("anchor-commit", "optional commit to open the log for")
			.withRequiredArg()
			.describedAs("commit");

		// The value goes through resolveOptionDirectory like the directory options, so a bare
		// --blame also falls back to --cwd. A trailing :<linenumber> stays inside the absolute
		// path string handed to the startup command.
		blameOption = aOptions
			.accepts("blame", "open a blame for the given file (file may contain trailing :<linenumber>)")
			.withOptionalArg()
			.describedAs("file");

		investigateOption = aOptions
			.accepts("investigate", "open a DeepGit view for the given file (file may contain trailing :<linenumber>)")
			.withOptionalArg()
			.describedAs("file");

		// A plain flag with no argument, so run only tests whether it is present.
		writeDefaultThemeOption = aOptions.accepts("write-default-theme-file", "write the default theme file");

		configOptions.addOptions(aOptions);
		repoOptions.addOptions(aOptions);
	}

	@Override
	protected void run(@NotNull OptionSet aOptions)
	{
		checkJavaVersion("1.8");

		// The settings directories depend on the running version and the user settings base. Every
		// later step uses them, including the help and theme-file shortcuts.
		SettingsDirectories settingsDirs = SettingsDirectories.create(Environment2.get().getVersion(), userHomeDir);
		ApplicationPropertiesFile settingsFile = new ApplicationPropertiesFile(settingsDirs, "norterex.properties", "norterex.vmoptions");
		final FileLicenseManager userSettingsFactory = FileLicenseManager.create(settingsDirs.getDefaultDir(), Environment2.get());
		// prepareSettingsDir creates or migrates the settings directory and fills the appSettings
		// field. Its result is null when the directory already existed, FALSE when it was newly
		// created without migration, and otherwise the migration outcome. The result travels on to
		// startMainWindow.
		Boolean _migrated = prepareSettingsDir(settingsDirs, settingsFile, userSettingsFactory);
		final Boolean migrated = _migrated;

		// logSystemInfo initialises the log configuration, so loggers fetched after this call use
		// it.
		logSystemInfo(settingsDirs);

		UpdateContext.init(Environment2.get(), LoggerFactory.getLogger("norterex.update"), NorteRexUpdater.class.getName());
		TempFiles.init(LoggerFactory.getLogger("norterex.system"));
		EnvironmentSetup.init(Environment2.get());

		// Help is checked only after the settings and logging setup above, so even --help creates
		// the settings directory on a first run.
		if (isHelpRequested(aOptions))
		{
			printHelp();
			return;
		}

		// Copies the light and dark default themes into the settings directory as own-light.theme
		// and own-dark.theme, then ends without starting the GUI.
		if (aOptions.has(writeDefaultThemeOption))
		{
			writeResource("norterex-light-theme.properties", new File(settingsDirs.getSettingsDir(), "own-light.theme"));
			writeResource("norterex-dark-theme.properties", new File(settingsDirs.getSettingsDir(), "own-dark.theme"));
			return;
		}

		final PathMacros pathMacros = createPathMacros(settingsDirs);

		// --cwd must be resolved before any of the path options below, because they fall back to
		// or resolve against cwdDir.
		resolveCwd(aOptions);
		String anchorCommit = (String)aOptions.valueOf(anchorCommitOption);
		
		// Only the first of --open, --log, --blame and --investigate that is present is honoured,
		// checked in that order. Each launches the GUI with a startup command that carries the
		// absolute path and the optional anchor commit.
		if (aOptions.has(openOption))
		{
			File dir = resolveOptionDirectory(openOption, aOptions);
			launch(settingsDirs, userSettingsFactory, new StartupCommand(StartupCommandType.project, dir.getAbsolutePath(), anchorCommit), migrated, pathMacros);
			return;
		}
		
		if (aOptions.has(logOption))
		{
			File dir = resolveOptionDirectory(logOption, aOptions);
			launch(settingsDirs, userSettingsFactory, new StartupCommand(StartupCommandType.log, dir.getAbsolutePath(), anchorCommit), migrated, pathMacros);
			return;
		}
		
		if (aOptions.has(blameOption))
		{
			File fileArg = resolveOptionDirectory(blameOption, aOptions);
			launch(settingsDirs, userSettingsFactory, new StartupCommand(StartupCommandType.blame, fileArg.getAbsolutePath(), anchorCommit), migrated, pathMacros);
			return;
		}
		
		if (aOptions.has(investigateOption))
		{
			File fileArg = resolveOptionDirectory(investigateOption, aOptions);
			launch(settingsDirs, userSettingsFactory, new StartupCommand(StartupCommandType.deepGit, fileArg.getAbsolutePath(), anchorCommit), migrated, pathMacros);
			return;
		}

		// The supplier defers loading settings.xml until the config option handler actually asks
		// for it. Each call builds a fresh AppSettings with a new, empty error set.
		final File settingsFileName = new File(settingsDirs.getSettingsDir(), "settings.xml");
		SettingsSupplier configProvider = () -> AppSettings.load(settingsFileName, pathMacros, settingsDirs, SshConfig.defaults, new HashSet());
		// Each handler returns true when it consumed the command line, and that ends the run
		// without opening a window.
		if (configOptions.handle(aOptions, configProvider, cwdDir))
		{
			return;
		}
		if (repoOptions.handle(aOptions, settingsDirs, cwdDir))
		{
			return;
		}

		// Exactly one non-option argument is taken as the repository to open. With none or
		// several, repoPath stays null and the main window opens without a repository. For
		// example, "--cwd /w repo" gives "/w/repo".
		List<?> othersArgs = aOptions.nonOptionArguments();
		String repoPath = null;
		if (othersArgs.size() == 1)
		{
			String first = (String)othersArgs.get(0);

			/*
			 * Linux desktop entries may pass the "%u" placeholder literally when no file is given.
			 */
			if (!OsUtil.isLinux() || !"%u".equals(first))
			{
				// URLs pass through unchanged. Any other value is resolved against --cwd when
				// relative, and getAbsolutePath then resolves what remains relative against the
				// process working directory.
				repoPath = RepoOpener.isUrl(first) ?
					first :
					resolvePath(first)
						.getAbsolutePath();
			}
		}

		// Also reached with a null path, which the init step in startMainWindow treats as opening
		// the main window only.
		launch(settingsDirs, userSettingsFactory, new StartupCommand(StartupCommandType.project, repoPath, anchorCommit), migrated, pathMacros);
	}

	@Override
	protected void initUi(SettingsStore aSettingsStore, Display aDisplay)
	{
		// The base UI setup runs first. The graph's alternating-row option is then written into
		// the store from GraphViewSettings.
		super.initUi(aSettingsStore, aDisplay);

		aSettingsStore.setBoolean("log.graph.alternatingRowBackgrounds", GraphViewSettings.alternatingRowBackgrounds);
	}

	private void resolveCwd(OptionSet options)
	{
		// A relative --cwd value is reported on stderr and dropped, which leaves cwdDir null. The
		// field is overwritten on every call.
		File cwd = null;
		if (options.has(cwdOption))
		{
			File argument = (File)options.valueOf(cwdOption);
			if (argument.isAbsolute())
				cwd = argument;
			else
				System.err.println(
					"Warning: path '" + argument.getPath() + "' given as argument for option --cwd is not absolute - will be ignored");
		}

		cwdDir = cwd;
	}

	@NotNull
	private File resolveOptionDirectory(@NotNull OptionSpec aOptionSpec, OptionSet options)
	{
		// A bare option falls back to cwdDir. Without --cwd the process prints the option name and
		// exits with -1, so the return below is reached only with a directory.
		String arg = (String)options.valueOf(aOptionSpec);
		if (arg == null)
		{
			if (cwdDir == null)
			{
				System.err.println("expected directory after the " + aOptionSpec.toString() + " command");
				System.exit(-1);
			}

			return cwdDir;
		}

		return resolvePath(arg);
	}

	@NotNull
	private File resolvePath(@NotNull String aPath)
	{
		// Absolute paths, and any path when no --cwd was given, come back as the File built here.
		// For example, "src/A.java" with cwdDir /w becomes /w/src/A.java.
		File file = new File(aPath);
		if (!file.isAbsolute() && cwdDir != null)
		{
			return new File(cwdDir, file.getPath());
		}

		return file;
	}

	/**
	 * Runs on the calling thread and owns the SWT event loop. It creates the display, styles and
	 * splash screen and queues startMainWindow and the Markdown setup on the task queue. It then
	 * blocks in Resolver.runEventLoop and exits the process with 0 once the loop ends.
	 * aInitialState may be replaced by a URL that the macOS handler received at launch.
	 */
	private void launch(
		@NotNull SettingsDirectories aSettingsDirs,
		@NotNull final FileLicenseManager aLicenseStore,
		@NotNull StartupCommand aInitialState,
		@Nullable final Boolean aMigrated,
		final PathMacros aPathMacros)
	{
		final NamedLogger log = LoggerFactory.getLogger("norterex.system");
		logEnvironmentDirs(aSettingsDirs, log);

		// The display must exist before StyleManager and initUi. initUi reads the appSettings
		// field that prepareSettingsDir filled.
		final Display display = createDisplay(aSettingsDirs, "norterex.handles", Environment2.get().isPreview(), true, log);

		StyleManager.install(Styles.createStyleMap(display));

		initUi(appSettings, display);

		// URLs that arrive after startup are forwarded as project commands through CommandClient,
		// the same channel a second instance uses. Strings that are not URLs are only logged.
		if (OsUtil.isMac() && checkEnabled)
		{
			log.info("registering URL handler");

			final String openFile = QOsxSwtExt.register(aFileOrUrl ->
			{
				LoggerFactory.getLogger("norterex.system").info("got URL: " + aFileOrUrl);
				if (RepoOpener.isUrl(aFileOrUrl))
					CommandClient.sendCommand(new StartupCommand(StartupCommandType.project, aFileOrUrl, null), aSettingsDirs);
			}, display);
			// A URL delivered at startup replaces only the path of the initial command; its type
			// and anchor commit are kept.
			if (openFile != null)
			{
				log.info("got URL: " + openFile);
				if (RepoOpener.isUrl(openFile))
					aInitialState = new StartupCommand(aInitialState.getType(), openFile, aInitialState.getCommit());
			}
		}

		// The splash screen's progress listener is passed into startMainWindow, which advances it
		// as fractions of ten.
		ProgressListener startupProgress = SplashScreen.open(NorteRexResources.splashImage(), display, 16);

		final ProcessSettings asyncTaskQueue = new AsyncProcessSettings();

		DisplayResources.init(display);

		// The queue is installed before the first execute call below hands work to it.
		installTaskQueue(asyncTaskQueue);

		final String masterPasswordHint = "To reset or change the master password, use the\n'Authentication' page in the " + ProductInfo.getName() + " preferences.";
		MasterPasswordDialog.setResetHint(masterPasswordHint);

		NorteRexResources.init();

		// Only runtimes whose version string contains "9-internal" are refused. The error dialog's
		// Exit button shuts the resolver down, and the event loop runs here just to show the
		// dialog. The process then exits with -1.
		if (JavaVersion.isAtLeast("1.9"))
		{
			String version = JavaVersion.getVersionString();
			boolean unsupportedVersion = version != null && version.contains("9-internal");
			if (unsupportedVersion)
			{
				StringBuilder message = new StringBuilder();
				message.append(ProductInfo.getName()).append(" ").append(Environment2.get().getVersion()).append(" is not supported on Java 9 preview builds.\n\n").append("Please use Java 8 instead");

				if (OsUtil.isLinux())
					message.append(" (refer to readme-linux.txt for details)");

				message.append(".");

				MessageDialog unsupportedVersionDialog =
					MessageDialog.openError(ProductInfo.getName(),
						"Unsupported Java version has been detected!",
						message.toString(),
						true,
						Resolver.getWindows().getActiveWindow());
				unsupportedVersionDialog.setButtonLabel("Exit");
				unsupportedVersionDialog.setResultHandler(aResponse -> Resolver.shutdown());
				Resolver.runEventLoop();
				System.exit(-1);
				return;
			}
		}

		configureDisplay(display, log);

		// From here on, URL opening goes through the async queue; the welcome page opened in
		// startMainWindow is one example.
		UrlOpener.setHandler(new AsyncUrlHandler(asyncTaskQueue));

		// Copied into a final local because the lambda below cannot capture the parameter, which
		// may have been reassigned above.
		final StartupCommand initialState = aInitialState;

		// Any exception from startMainWindow is reported first. The shutdown and exit(-1) are then
		// posted through Resolver.asyncExec so that they run on the event-loop side.
		asyncTaskQueue.execute(() ->
		{
			try
			{
				startMainWindow(aSettingsDirs, aLicenseStore, initialState, display, aMigrated, asyncTaskQueue, startupProgress, aPathMacros);
			}
			catch (Exception e)
			{
				Assertions.reportException(e);

				Resolver.asyncExec(() ->
				{
					Resolver.shutdown();

					System.exit(-1);
				});
			}
		});

		asyncTaskQueue.execute(() -> {
			com.miratra.sc.markdown.MarkdownSupport.init();
		});

		// Blocks until Resolver.shutdown ends the loop. Many paths in startMainWindow exit the
		// process directly instead of returning here.
		Resolver.runEventLoop();
		System.exit(0);
	}

	/**
	 * Runs as a task on the async queue, and its widget work goes through Resolver.syncExec or
	 * asyncExec. Exceptions thrown here, such as the IOException from createHgExtDir, reach the
	 * catch in launch and end the process with -1.
	 */
	private void startMainWindow(
		@NotNull SettingsDirectories aSettingsDirs,
		@NotNull final FileLicenseManager aLicenseStore,
		final StartupCommand aInitialState,
		@NotNull final Display aDisplay,
		@Nullable final Boolean aMigrated,
		@NotNull final ProcessSettings aAsyncTaskQueue,
		ProgressListener aStartupProgress,
		final PathMacros aPathMacros
	) throws IOException
	{
		aStartupProgress.setText("Trying to find a running instance...");
		// The update marker file decides whether the elevation check runs. It is also the base for
		// the second marker that readUpdateResult consults later.
		File lockFile = UpdateInstaller.getMarkerFile();
		if (UpdateInstaller.wasElevated(lockFile))
		{
			checkElevation();
		}

		final File commandLockFile = CommandClient.getLockFile(aSettingsDirs);
		LockFile commandLock = new LockFile(commandLockFile);

		// First attempt at the single-instance lock. In non-release builds with
		// exitRunningInstance on, which is its default, the running instance is asked to exit and
		// the lock is retried once after a one-second pause.
		boolean testLock = commandLock.tryLock(true, false);
		if (!testLock && !DebugFlags.isReleaseBuild() && Settings.getBoolean("exitRunningInstance", true))
		{
			// ask the running instance to exit and try again
			CommandClient.requestExit(aSettingsDirs);
			Sleeper.sleepSeconds(1.0);
			testLock = commandLock.tryLock(true);
		}

		// Progress is reported in tenths: 1/10 here and 7/10 once the command handlers are
		// registered.
		aStartupProgress.update(1L, 10L);

		// Without the lock, the startup command is handed to the running instance, and this
		// process exits with 0 if the hand-over succeeds. Otherwise a last lock attempt is made;
		// if that also fails, an error naming the lock file is shown and the process exits with
		// -1.
		if (!testLock)
		{
			aStartupProgress.setText("Trying to connect to running instance...");

			// hand the command over to the running instance
			if (CommandClient.sendCommand(aInitialState, aSettingsDirs))
			{
				Resolver.shutdown();
				System.exit(0);
				return;
			}

			testLock = commandLock.tryLock(true, true);
			if (!testLock)
			{
				Dialogs.showError(
					ProductInfo.getName(),
					"It seems that " + ProductInfo.getName() + " is already running.",
					"Instead of running separate instances you can open multiple project windows in "
						+ ProductInfo.getName()
						+ ".\n\nIf you are sure that no "
						+ ProductInfo.getName()
						+ " instance is running any more you should delete the lock file\n"
						+ commandLockFile.getAbsolutePath(),
					false,
					Resolver.getWindows().getActiveWindow());
				Resolver.shutdown();
				System.exit(-1);
				return;
			}
		}

		final NamedLogger log = LoggerFactory.getLogger("norterex.startup");

		aStartupProgress.setText("Setting up JNA...");
		setupJna(aSettingsDirs.getSettingsDir(), log);

		aStartupProgress.update(2L, 10L);

		aStartupProgress.setText("Setting up logging...");
		// setupLogging also installs the Trilead and JSch loggers and the bug reporter, so they
		// are in place before the library configuration below runs.
		setupLogging(aSettingsDirs.getSettingsDir(), aAsyncTaskQueue);

		// These calls set process-wide library state before any repository is opened: native
		// library paths, the JGit cache, the Mercurial extension dir, SSH and SVN logging, TLS
		// verification and debug tools.
		configureLibraryPaths(aSettingsDirs);
		configureJGit();
		createHgExtDir(aSettingsDirs);
		configureSshLogging(aSettingsDirs);
		configureSvn(aSettingsDirs);
		configureSsl();
		initDebugTools();

		aStartupProgress.update(3L, 10L);

		aStartupProgress.setText("Loading settings...");
		// Collects the problems AppStates meets while loading the settings files.
		// reportSettingsErrors turns them into alerts once the alert center exists.
		final HashSet readExceptions = new HashSet<>();

		final AppStates appStates = new AppStates(readExceptions, aSettingsDirs, aLicenseStore, aPathMacros);
		final AppSettings appSettings = appStates.getAppSettings();
		// Published globally before any of the checks below read the settings.
		AppGlobals.setAppSettings(appSettings);
		// A stored migration flag takes precedence. Only when none is stored is the flag taken
		// from prepareSettingsDir, where null counts as false.
		if (appSettings.getMigrated() == null)
		{
			appSettings.setMigrated(Boolean.TRUE.equals(aMigrated));
		}

		// Theme resolution and application need the display thread, so they run synchronously
		// there. When the theme is disabled, null is applied.
		Resolver.syncExec(() ->
		{
			final GeneralSettings general = appSettings.getGeneralSettings();

			final String theme = resolveThemeFile(
				aDisplay,
				general.getThemeName(),
				"norterex-light-theme.properties",
				"norterex-dark-theme.properties",
				"norterex-dark-default-theme.properties");
			appSettings.getThemeManager().apply(aDisplay, general.isThemeEnabled() ? theme : null);
		});

		// Stores the email found in the Git or Mercurial configuration in ProductInfo.
		detectUserEmail(appStates, aAsyncTaskQueue);

		RefFilter.init(appSettings.getGitSettings().getRefFilterSettings());

		// The alert center is built from the stored alert states. Settings errors and the
		// obsolete-property warning are posted to it right away.
		final AlertCenter alertSupervisor = AlertCenters.create(appStates.getAlertStates());
		reportSettingsErrors(alertSupervisor, readExceptions);
		warnObsoleteSystemProperty(alertSupervisor);

		aStartupProgress.update(5L, 10L);

		// Watches the app bundle and temp directories for files with the given trigger prefix. The
		// handler looks up the current Git executable each time it is asked, not once here.
		final TriggerFileWatcher triggerWatcher = TriggerFileWatcher.start(
			aSettingsDirs.getAppBundleDir(),
			TempFiles.getDirectory(),
			new TriggerHandler(alertSupervisor, () -> appSettings.getGitSettings().getExecutable()),
			"norterex-trigger-",
			aAsyncTaskQueue);

		aStartupProgress.setText("Installing command server...");

		// If the command server fails to start, startMainWindow logs and reports the failure and
		// returns. A null server is allowed: handler registration is skipped and the port becomes
		// -1.
		CommandServer commandServer;
		try
		{
			commandServer = CommandClient.startServer(aSettingsDirs, aAsyncTaskQueue);
		}
		catch (IOException e)
		{
			log.error(e);
			CommandServerFailure.report();
			return;
		}

		// The supervisor and ping handlers are registered at once. The handlers that need Services
		// are added after the tray is set up.
		CommandSupervisor commandSupervisor = new CommandSupervisor();
		if (commandServer != null)
		{
			commandServer.addHandler(commandSupervisor);
			commandServer.addHandler(new PingCommandHandler());
		}

		final UpdateSettings updateSettings = appSettings.getUpdateSettings();

		final Environment2 environment = Environment2.get();

		// The opt-in question is asked only when prepareSettingsDir reported a completed
		// migration.
		if (Boolean.TRUE.equals(aMigrated))
		{
			checkAutoUpdateOptIn(appSettings);
		}

		scheduleSettingsCheck(appStates, alertSupervisor, aAsyncTaskQueue);

		// readUpdateResult reads updater-log.txt and the derived marker. Its result becomes the
		// pending update handed to runWithUpdateCheck.
		final File lockFile2 = UpdateInstaller.getUpdateMarker(lockFile);
		final Boolean shouldUpdate = UpdateInstaller.readUpdateResult(new File(aSettingsDirs.getSettingsDir(), "updater-log.txt"), lockFile2);

		// May end the process through showExpirationDialog.
		checkBetaExpiration();

		final String licenseServerUrl = Settings
			.getString("licenseServerUrl", "https://www.vendor.example/licenses?requestLicense&product=NorteRex");
		final LicenseAgent licenseAgent = new LicenseAgent(
			licenseServerUrl,
			aLicenseStore,
			appStates.getAppSettings().getLicenseSettings(),
			appStates.getAppSettings().getLicenseServerSettings(),
			aAsyncTaskQueue,
			new ProxyResolver(appStates.getAppSettings().getProxySettings(), null),
			new LicenseRequestHandler(aLicenseStore),
			environment,
			new LicenseInfoAdapter(aLicenseStore));
		// A one-element array so that runSetup can report whether to show the welcome page after
		// setup.
		final boolean[] showWelcomePage = new boolean[1];
		final BlockResult licenseStatus = runSetup(aSettingsDirs, aLicenseStore, licenseAgent, appStates, aAsyncTaskQueue, showWelcomePage);

		final License userInfo = aLicenseStore.getLicense();

		// && binds tighter than ||. The check runs for a free license or a preview build when
		// either a beta expiration exists, or the last check is not recent and the mode is
		// automatic. Example: a free license with automatic mode and a stale check is checked,
		// while a commercial release build never checks here. The check time is marked and saved
		// before the check starts.
		if ((userInfo.isFree() || environment.isPreview()) &&
			(environment.getBetaExpiration() != null || !updateSettings.wasCheckedRecently(environment) && updateSettings.getMode() == UpdateCheckMode.automatic))
		{
			updateSettings.markChecked(environment);

			appStates.saveSettings();

			aStartupProgress.setText("Checking for update...");
			checkForUpdate(aSettingsDirs, aLicenseStore, aAsyncTaskQueue, appSettings, commandServer);
		}

		checkLicense(userInfo, appStates, alertSupervisor, licenseStatus);

		// Repositories are initialised and all state saved only after license handling is done.
		appStates.initRepositories();
		appStates.save();

		// A license agreement that has not been accepted ends the process with exit code 0.
		if (!LicenseAgreement.isAccepted(appSettings))
		{
			Resolver.shutdown();
			System.exit(0);
		}

		// Stays empty unless the platform is macOS, detect.env is on and capture succeeds.
		// Services receives the map in every case.
		final Map<String, String> envMap = new HashMap<>();
		if (OsUtil.isMac() && Settings.getBoolean("detect.env", true))
		{
			// 55/100 places the progress bar halfway between 5/10 and 6/10.
			aStartupProgress.update(55L, 100L);
			aStartupProgress.setText("Determining shell environment...");
			detectShellEnvironment(envMap, alertSupervisor, aAsyncTaskQueue);
		}

		log.info("License type is '" + LicenseSettings.getLicenseType(appSettings.getLicenseSettings(), userInfo) + "', Review=" + aLicenseStore
			.isReview());

		aStartupProgress.update(6L, 10L);

		final int commandPort = commandServer != null ? commandServer.getPort() : -1;
		// this.appSettings is the properties store filled by prepareSettingsDir, not the local
		// AppSettings. licenseStatus.getFirst() is the LicenseInfoAdapter built in runSetup, and
		// commandPort is -1 when no server runs.
		final Services services = new Services(
			aSettingsDirs,
			aLicenseStore,
			licenseAgent,
			(LicenseInfo)licenseStatus.getFirst(),
			this.appSettings,
			appStates,
			alertSupervisor,
			commandPort,
			envMap,
			aAsyncTaskQueue,
			triggerWatcher,
			aDisplay);

		IMPORT_SETTINGS:
		{
			final GitSettings repositories = appSettings.getGitSettings();
			// Root settings are converted before the projects take the configured Git executable.
			// setGitExecutable returns true when the projects changed, and only then are they
			// saved.
			convertRootSettings(services.getRepositoryContext().getSettingsRegistry(), repositories, log);

			if (appStates.getProjects().setGitExecutable(repositories.getExecutable()))
			{
				appStates.saveProjects();
			}

			// Makes the toolbar layout show pull directly after fetch when pull is missing.
			ensureColumnOrder(appStates.getToolbarLayouts().getLayout(services.getToolbarContext().getToolbarId()));

			checkRedundantGitHubCredentials(appStates, alertSupervisor);
			checkGcAutoDetach(appStates, alertSupervisor, log);
			checkBackgroundFetch(appStates, alertSupervisor);

			checkRepositoryState(appStates, alertSupervisor, aAsyncTaskQueue, services.getProjectOpener(), null, log);
		}

		ApplicationHooks.install(new ApplicationHookHandler(this, services));

		aStartupProgress.setText("Creating tray icon...");

		// Tray and dock setup touch widgets, so they run synchronously on the display thread.
		// initTray does nothing outside macOS.
		Resolver.syncExec(() ->
		{
			initTray(services, aDisplay);
			initDockMenu(services);
		});

		aStartupProgress.update(7L, 10L);

		// The handlers that need project windows, tools or the shutdown handler are added once
		// Services exists. Without a server, no commands reach this instance.
		if (commandServer != null)
		{
			commandSupervisor.setUiContext(services.getUiContext());
			commandServer.addHandler(new ActivateCommandHandler(services.getWindowActivator()));
			commandServer.addHandler(new DiffCommandHandler(services.getToolRunner()));
			commandServer.addHandler(new MergeCommandHandler(services.getToolRunner()));
			commandServer.addHandler(new ConflictCommandHandler(services.getToolRunner()));
			commandServer.addHandler(new OpenCommandHandler(services.getProjectWindows(), aAsyncTaskQueue));
			commandServer.addHandler(new LogCommandHandler(services.getProjectWindows(), aAsyncTaskQueue));
			commandServer.addHandler(new BlameCommandHandler(services.getProjectWindows(), aAsyncTaskQueue));
			commandServer.addHandler(new ShutdownCommandHandler(services.getShutdownHandler()));
			commandServer.addHandler(new RebaseInteractiveHandler());
		}

		// The runnable opens the first window and starts the background services.
		// runWithUpdateCheck passes it to the installer instead when a pending update is
		// installed.
		runWithUpdateCheck(services, () ->
		{
			StartupCommandType action = aInitialState.getType();
			String initialRepositoryDirectory = aInitialState.getPath();

			// log, blame and deepGit commands with a path run performCommand over the first nine
			// tenths of progress, and fall back to the main window if it returns false. Every
			// other case, including a null path, opens the main window directly. Example: --log /r
			// performs a command, while --open /r opens the window.
			if (action != StartupCommandType.log && action != StartupCommandType.blame && action != StartupCommandType.deepGit
				|| initialRepositoryDirectory == null)
			{
				aStartupProgress.setText("Showing main window...");
				services.getProjectWindows().openMainWindow(initialRepositoryDirectory);
			}
			else
			{
				aStartupProgress.setText("Performing command...");

				if (!services.getProjectWindows().performCommand(initialRepositoryDirectory, aInitialState, SubProgress.scaledRange(aStartupProgress, 0L, 9L, 10L)))
				{
					services.getProjectWindows().openMainWindow(initialRepositoryDirectory);
				}
			}

			if (OsUtil.isMac())
			{
				Resolver.asyncExec(() -> new MacMenuInstaller(this, aDisplay, services).install());
			}

			if (showWelcomePage[0])
			{
				// The URL is opened only when it contains "://", so a setting value without a
				// scheme suppresses the page.
				final String welcomeUrl = Settings.getString("setupFinishedUrl", "http://www.vendor.example/norterex/welcome");
				if (welcomeUrl.contains("://"))
				{
					UrlOpener.open(welcomeUrl);
				}
			}

			final ClientEnvironmentFactory alertManager = new ClientEnvironmentFactory(services.getAlertPresenter(), true, Resolver.getWindows().getActiveWindow());

			RepositoryMonitor systemInfo = services.getRepositoryMonitor();
			DirectoryListing directoryListing = appStates.getDirectoryListing();
			final ImageProvider images = services.getUiContext().getImages();
			// The background services start only after the first window is handled. They share the
			// repository monitor, images, alert presenter and task queue.
			StatusRefreshDaemon.start(
				directoryListing,
				appStates.getRepositoryStates(),
				appSettings.getBackgroundFetchSettings(),
				alertManager,
				alertSupervisor,
				triggerWatcher,
				systemInfo,
				images,
				aAsyncTaskQueue);
			BackgroundFetcher2.start(
				appStates.getRepositoryManager(),
				appStates.getRepositoryStates(),
				appSettings.getBackgroundFetchSettings(),
				systemInfo,
				new ClientFactory(services.getAlertPresenter()),
				new FetchSemaphore(),
				alertManager,
				appStates.getFetchStates(),
				aAsyncTaskQueue);

			DirectoryListingDecorator.install(directoryListing, images);
			RepositoryWatcher.start(
				services.getRepositoryStateStore(),
				services.getRepositoryContext().getRepositoryRegistry(),
				systemInfo,
				alertSupervisor,
				images,
				aAsyncTaskQueue);
		}, shouldUpdate, Resolver.getWindows().getActiveWindow());
	}

	private void detectShellEnvironment(Map<String, String> envMap, final AlertCenter aAlertSupervisor, ProcessSettings aAsyncTaskQueue)
	{
		final NamedLogger log = ShellEnvironment.log;
		ShellEnvironment envCapturer = new ShellEnvironment(aAsyncTaskQueue);

		try
		{
			Map<String, String> environment = envCapturer.capture();
			// "_" and "PWD" are removed before merging, so the capturing shell's own last-command
			// and working-directory values are not passed on.
			environment.remove("_");
			environment.remove("PWD");
			envMap.putAll(environment);
		}
		catch (ProcessException l)
		{
			// On a parse failure, envMap is left untouched, an ERROR alert is posted and the
			// logging of the detected environment is skipped.
			log.warn("failed to parse environment", l);
			aAlertSupervisor.addAlert(new ShellEnvironmentAlert(this, "env.parse", null, "The shell environment could not be parsed.", AlertSeverity.ERROR, null, true, aAlertSupervisor));
			return;
		}

		log.info("Detected shell environment:");
		EnvironmentDump.logEnvironmentVariables(log, LogLevel.debug);
	}

	private void checkRedundantGitHubCredentials(@NotNull final AppStates aAppStates, @NotNull final AlertCenter aAlertSupervisor)
	{
		// The INFO alert is posted only when an enabled, non-enterprise GitHub provider without an
		// access token exists and at least one stored credential URL contains "github.com" in any
		// letter case.
		GitHubSettings potentiallyRedundantStore = null;
		for (Object setting : aAppStates.getHostingProviders().getAll())
		{
			if (!(setting instanceof GitHubSettings))
				continue;

			final GitHubSettings gitHubSettings = (GitHubSettings)setting;
			if (gitHubSettings.getAccessToken() == null && gitHubSettings.isEnabled() && !gitHubSettings.isEnterprise())
			{
				potentiallyRedundantStore = gitHubSettings;
				break;
			}
		}
		if (potentiallyRedundantStore == null)
			return;

		boolean githubCredentials = false;
		for (Credential credential : (List<Credential>)aAppStates.getCredentialsStore().getAll())
		{
			final String endPoint = credential.getUrl();
			if (endPoint != null && endPoint.toLowerCase().contains("github.com"))
			{
				githubCredentials = true;
			}
		}
		if (!githubCredentials)
			return;

		new GitHubCredentialsAlert(this, "github", null, "Redundant GitHub credentials.", AlertSeverity.INFO, null, true, aAlertSupervisor).post();
	}

	private void checkGcAutoDetach(
		@NotNull final AppStates aAppStates,
		@NotNull final AlertCenter aAlertSupervisor,
		@NotNull final NamedLogger aLog)
	{
		try
		{
			final FS fs = GitExecutable.getFileSystem(aAppStates.getAppSettings().getGitSettings().getExecutable());
			// gc.autoDetach defaults to true, so a user config without the key also posts the
			// alert. Read or parse errors are only logged.
			if (RepoContext2.loadUserConfig(fs).getBoolean("gc", null, "autoDetach", true))
			{
				new GcAutoDetachAlert(
					this,
					"gc.autoDetach",
					null,
					"Possibly problematic Git GC configuration",
					AlertSeverity.INFO,
					null,
					true,
					aAlertSupervisor,
					aAppStates,
					aLog).post();
			}
		}
		catch (IOException | ConfigInvalidException e)
		{
			aLog.warn("error loading user config", e);
		}
	}

	private void checkBackgroundFetch(@NotNull final AppStates aAppStates, @NotNull final AlertCenter aAlertSupervisor)
	{
		final BackgroundFetchSettings backgroundFetch = aAppStates.getAppSettings().getBackgroundFetchSettings();
		// A disabled background fetch posts an INFO alert that carries the fetch settings.
		if (!backgroundFetch.isBackgroundFetchEnabled())
		{
			new BackgroundFetchAlert(
				this,
				"settings.backgroundFetchOpen",
				null,
				"Background fetching is not enabled",
				AlertSeverity.INFO,
				null,
				true,
				aAlertSupervisor,
				backgroundFetch).post();
		}
	}

	private void checkRepositoryState(
		@NotNull final AppStates aAppStates,
		@NotNull final AlertCenter aAlertSupervisor,
		@NotNull final ProcessSettings aAsyncTaskQueue,
		@Nullable final ProjectOpener aRepositoryOpener,
		@Nullable final AlertListener aListener,
		@NotNull final NamedLogger aLog)
	{
		// Holds the configured Git executable. When none is set, no check is queued; otherwise the
		// check runs later on the task queue.
		final File workTree = aAppStates.getAppSettings().getGitSettings().getExecutable();
		if (workTree == null)
		{
			/*
			 * Nothing to check.
			 */
			return;
		}

		aAsyncTaskQueue.execute(new RepositoryStateCheck(this, workTree, aAsyncTaskQueue, aListener, aAlertSupervisor, aLog, aRepositoryOpener, aAppStates));
	}

	private void checkElevation()
	{
		// Called only when the update marker says the previous run was elevated. It acts only on
		// Windows with startup.elevationCheck on, which is its default.
		final String elevationCheckKey = Settings.prefixedKey("startup.elevationCheck");
		if (!(OsUtil.isWindows() && Settings.getRawBoolean(elevationCheckKey, true)))
			return;

		final String LOCKFILE_SYSTEM_ROOT_KEY = "SystemRoot";

		final String systemRootPath = System.getenv(LOCKFILE_SYSTEM_ROOT_KEY);
		// Without %SystemRoot% the elevation state cannot be decided, so a warning is shown and
		// the process exits with 1.
		if (systemRootPath == null)
		{
			Dialogs.showWarning(
				"Start Up",
				"Could not determine %" + LOCKFILE_SYSTEM_ROOT_KEY + "% environment variable.",
				ProductInfo.getName() + " requires the system root to determine whether it's running elevated.",
				false,
				Resolver.getWindows().getActiveWindow());
			System.exit(1);
		}

		final File systemRoot = new File(systemRootPath);

		File lock;
		try
		{
			// Failing to create the probe file counts as not elevated, and startup continues
			// normally.
			lock = EnvVarParser.createTempFile("norterex", "tmp", systemRoot);
		}
		catch (IOException e)
		{
			return;
		}

		/*
		 * Being able to create a file in the system root means running elevated.
		 */
		if (!lock.exists())
			return;

		// The probe file is removed before the warning, and the process then exits with 1.
		lock.delete();

		Dialogs.showWarning(
			"Start Up",
			ProductInfo.getName() + " has been started with elevation.",
			ProductInfo.getName() + " has detected that it's running in elevated mode which is not expected, but may be the result of an upgrade. Please restart "+ProductInfo.getName()+" manually.",
			false,
			Resolver.getWindows().getActiveWindow());
		System.exit(1);
	}

	@Nullable
	private Boolean prepareSettingsDir(SettingsDirectories aSettingsDirs, ApplicationPropertiesFile aApplicationSettingsHandler, LicenseStore aLicenseStore)
	{
		Boolean migrated = null;

		final File settingsDir = aSettingsDirs.getSettingsDir();
		// The license store is pointed at the settings directory before any license copy or
		// migration below writes into it.
		aLicenseStore.setDirectory(settingsDir);

		// Creation, migration for portable installs and the license copy happen only when the
		// settings directory is missing. If mkdirs fails, the reason is printed and the process
		// exits with -1.
		if (!settingsDir.isDirectory())
		{
			if (!settingsDir.mkdirs())
			{
				System.err.println("Could not find/create directory \"" + settingsDir.getAbsolutePath() + "\"!");
				System.exit(-1);
			}

			migrated = Boolean.FALSE;

			if (aSettingsDirs.isPortable())
			{
				migrated = migrateSettings(aSettingsDirs, settingsDir, aLicenseStore);
			}

			copyFromDefaults("license", aSettingsDirs);
		}

		aApplicationSettingsHandler.load();

		// A list of subdirectory names split on the given separators. Each name is trimmed and its
		// default copy replaces the one in the settings directory.
		final String settingsToReplaceFromDefaults = Settings.getString("startup.settingsToReplaceFromDefaults", null);
		if (settingsToReplaceFromDefaults != null)
		{
			for (String vdirNameToReplace : StringUtil.split(settingsToReplaceFromDefaults, ", ", false))
			{
				vdirNameToReplace = vdirNameToReplace.trim();
				final File defaultsSettingsDir = new File(aSettingsDirs.getDefaultDir(), vdirNameToReplace);
				final File settings = new File(aSettingsDirs.getSettingsDir(), vdirNameToReplace);

				copyDirectory(defaultsSettingsDir, settings, true);
			}
		}

		// Filled here and read later by launch and startMainWindow. ssh.defaultUser is overwritten
		// with the current user name on every start.
		appSettings = aApplicationSettingsHandler.getSettings();
		appSettings.setString("ssh.defaultUser", Settings.userName);
		return migrated;
	}

	private void logSystemInfo(SettingsDirectories aSettingsDirs)
	{
		// The log configuration is initialised first so that the loggers fetched below use
		// logger.properties.
		initLogConfiguration(aSettingsDirs, "/norterex/logger.properties", null);

		final NamedLogger log = LoggerFactory.getLogger("norterex.system");
		final Environment2 environment = Environment2.get();
		log.info(ProductInfo.getName() + " version " + environment.getFullVersion());
		log.info("SVNKit version " + Version.getVersionString());
		logJavaVersion();
		log.info("application root: " + aSettingsDirs.getBaseDir());
		log.info("defaults root   : " + aSettingsDirs.getDefaultDir());
		log.info("settings root   : " + aSettingsDirs.getSettingsDir());
		log.info(".app directory  : " + aSettingsDirs.getAppBundleDir());

		// Off unless httpUrlConnectionLogging is set.
		if (Settings.getBoolean("httpUrlConnectionLogging", false))
			HttpUrlConnectionLogging.enable();
	}

	private void setupLogging(File aLogDir, ProcessSettings aAsyncTaskQueue) throws FileNotFoundException
	{
		// The error handler is used only when bug reporting is enabled. Otherwise null is passed,
		// and the bug report URL below is null as well.
		final LogErrorHandler onError = new LogErrorHandler(this, aAsyncTaskQueue);

		final boolean logOnError = AppSettings.bugReportingEnabled;

		AppGlobals.initLogging(aLogDir, logOnError ? onError : null);

		// BugReporter is initialised on the display thread, and a missing build number is reported
		// as 0.
		Resolver.syncExec(() ->
		{
			final Environment2 environment = Environment2.get();
			final Integer buildNumber = environment.getBuildNumber();
			final String bugReportUrl = logOnError ? Settings.getString("bug.report.url", "https://www.vendor.example/api/bugreport/norterex") : null;
			BugReporter.init(
				environment.getFullVersion(),
				buildNumber != null ? buildNumber : 0,
				LoggerFactory.getLogFiles(),
				bugReportUrl,
				aAsyncTaskQueue,
				false);
		});

		ActionMenuHelper.init(LogSeverity.debug);
		logEnvironment(LoggerFactory.getLogger("norterex.system"));

		ConsoleLogging.install();

		// Both calls replace process-wide static loggers of the SSH libraries.
		configureTrileadLogging();
		configureJschLogging();
	}

	private void configureJschLogging()
	{
		JSch.setLogger(new JschLogger(this));
	}

	private void configureTrileadLogging()
	{
		// These static fields are shared by every Trilead connection in the JVM.
		Logger.enabled = true;
		Logger.logger = new TrileadLogger(this);
	}

	private void configureLibraryPaths(SettingsDirectories aSettingsDirs)
	{
		// No native directories are added on macOS. On other platforms the base, lib and bin
		// directories are added in that order.
		if (OsUtil.isMac())
		{
			return;
		}
		File baseDir = aSettingsDirs.getBaseDir();

		final NativeLibraryPath loader = NativeLibraryPath.getInstance();
		loader.addDirectory(baseDir);
		loader.addDirectory(new File(baseDir, "lib"));
		loader.addDirectory(new File(baseDir, "bin"));

		if (!DebugFlags.isReleaseBuild())
		{
			/*
			 * Library directory when running from the source tree.
			 */
			loader.addDirectory(new File(baseDir, "src/base/components/file/lib"));
		}
	}

	/**
	 * Returns a BlockResult pairing a LicenseInfoAdapter with the status seen before any dialog. A
	 * cancelled dialog, or a status that still needs setup afterwards, ends the process with 1.
	 */
	private BlockResult runSetup(SettingsDirectories aSettingsDirs, final LicenseManager aLicenseManager, LicenseAgent aLicenseAgent, final AppStates aAppStates, ProcessSettings aAsyncTaskQueue, final boolean[] aShowWelcomePage)
	{
		final AppSettings appSettings = aAppStates.getAppSettings();
		final LicenseSettings licenseParams = appSettings.getLicenseSettings();
		final Environment2 environment = Environment2.get();
		final LicenseStatus initialLicenseStatus = getLicenseState(aLicenseManager, aLicenseAgent, licenseParams);

		// An expired trial whose license settings also count as expired gets the expiration
		// dialog. Any other status that needs setup gets the setup wizard.
		if (initialLicenseStatus == LicenseStatus.trialExpired && licenseParams.isExpired(environment))
		{
			if (!new LicenseExpiredDialog(this, aLicenseManager, aSettingsDirs, appSettings, environment, aLicenseAgent).open() || aLicenseManager.getStatus(licenseParams, true).requiresSetup())
			{
				/*
				 * Terminate.
				 */
				Resolver.shutdown();
				System.exit(1);
			}
		}
		else if (initialLicenseStatus.requiresSetup())
		{
			final boolean trialLicense = licenseParams.isTrial();
			if (!new SetupWizard(this, aLicenseManager, trialLicense, aSettingsDirs, appSettings, aAppStates, aAsyncTaskQueue,
				environment, aLicenseAgent, initialLicenseStatus).run() || aLicenseManager.getStatus(licenseParams, true).requiresSetup())
			{
				/*
				 * Terminate.
				 */
				Resolver.shutdown();
				System.exit(1);
			}
			// The welcome page is requested only after a trial setup in a non-preview build, and
			// only if setup.showWelcomePage is on, which is its default.
			if (trialLicense && !Environment2.get().isPreview())
			{
				aShowWelcomePage[0] = Settings.getBoolean("setup.showWelcomePage", true);
			}
		}

		LicenseInfoAdapter credentials = new LicenseInfoAdapter(aLicenseManager);
		return new BlockResult(credentials, initialLicenseStatus);
	}

	@NotNull
	private LicenseStatus getLicenseState(
		final LicenseManager aLicenseManager,
		LicenseAgent aLicenseAgent,
		LicenseSettings aLicenseParams)
	{
		LicenseStatus initialLicenseStatus = aLicenseManager.getStatus(aLicenseParams, true);

		// For an expired or invalid status with a stored license, the agent parses the stored
		// bytes again. When parse returns null, the status is read again; otherwise the first
		// status stands.
		if (initialLicenseStatus == LicenseStatus.expired || initialLicenseStatus == LicenseStatus.invalid)
		{
			byte[] storedLicense = aLicenseManager.getStoredLicense();
			if (storedLicense != null)
			{
				if (aLicenseAgent.parse(storedLicense, false) == null)
				{
					initialLicenseStatus = aLicenseManager.getStatus(aLicenseParams, true);
				}
			}
		}

		return initialLicenseStatus;
	}

	private void checkLicense(
		final License userInfo,
		final AppStates aAppStates,
		final AlertCenter aAlertSupervisor,
		final BlockResult aLicenseStatus
	)
	{
		final LicenseInfo credentials = (LicenseInfo)aLicenseStatus.getFirst();
		final LicenseStatus initialLicenseStatus = (LicenseStatus)aLicenseStatus.getSecond();
		final LicenseSettings licenseParams = aAppStates.getAppSettings().getLicenseSettings();

		// A free license never keeps update checking disabled: disabled is switched to automatic.
		if (userInfo.isFree() && aAppStates.getAppSettings().getUpdateSettings().getMode() == UpdateCheckMode.disabled)
		{
			aAppStates.getAppSettings().getUpdateSettings().setMode(UpdateCheckMode.automatic);
		}

		// The license is applied before warnings, expiration and status are reported, because
		// those steps read the applied state.
		applyLicense(userInfo, licenseParams);

		reportLicenseWarnings(userInfo, credentials, aAlertSupervisor);

		checkExpiration(userInfo, licenseParams, aAlertSupervisor);

		reportLicenseStatus(Environment2.get(), initialLicenseStatus, credentials, aAlertSupervisor);
	}

	private void checkExpiration(final License userInfo, LicenseSettings licenseParams, AlertCenter aAlertSupervisor)
	{
		// Commercial licenses, and users still covered by the trial, skip the expiration checks.
		if (userInfo.isCommercial() || LicenseSettings.isCoveredByTrial(licenseParams, userInfo))
		{
			return;
		}

		final Environment2 environment = Environment2.get();

		if (environment.isExpired(true))
		{
			// With canContinue false, showExpirationDialog always shuts down and exits with -1.
			final boolean canContinue = false;
			showExpirationDialog("Version Expired", "This version of " + ProductInfo.getName() + " has expired for non-commercial use.",
				"Please use the most recent version from www.vendor.example."
				, environment.getDownloadUrl(), canContinue);
			return;
		}

		// A version that is old but not yet hard-expired only gets a warning alert.
		final boolean warnAboutOldVersion = environment.isExpired(false);
		if (warnAboutOldVersion)
		{
			new OutdatedVersionAlert(this, "too-old", null, "Please install the most recent version of " + ProductInfo.getName() + ".", AlertSeverity.WARNING, null, false, aAlertSupervisor, environment).post();
		}
	}

	private void initTray(final Services aServices, @NotNull final Display aDisplay)
	{
		if (!OsUtil.isMac())
		{
			return;
		}

		// The active window serves as the certificate store for the tray layout settings. The tray
		// is installed on macOS only.
		final CertificateStore certStore = Resolver.getWindows().getActiveWindow();

		final TrayLayoutStore trayLayoutSettingsStore =
			new TrayLayoutStore(aServices.getSettingsFile(), certStore);

		new NorteRexTray(this, aServices, certStore, trayLayoutSettingsStore).install(ProductInfo.getName(), aServices.getUiContext().getImages(), aDisplay);
	}

	private void initDockMenu(final Services aServices)
	{
		// No platform check is made here. The tooltip shows the name and version, and a click
		// brings up the main window.
		TrayNotifier fxTrayNotifier = TrayProvider.create(aServices.getUiContext().getImages(), NorteRexResources.dockIcon(), null, aServices.getNotificationCenter());
		fxTrayNotifier.setTooltip(ProductInfo.getName() + " " + Environment2.get().getVersion());
		fxTrayNotifier.setClickHandler(() ->
		{
			aServices.getProjectWindows().showMainWindow();
		});
	}

	private void checkBetaExpiration()
	{
		final Environment2 environment = Environment2.get();

		// A non-null value means the beta has expired. The value is passed on as aCanContinue, so
		// FALSE ends the process whatever the user picks.
		final Boolean now = environment.getBetaExpiration();
		if (now != null)
		{
			showExpirationDialog(
				"Beta Version Expired",
				"This beta version expired.",
				"Please download and install a new one or a release version.",
				"http://www.vendor.example/norterex/preview", now);
		}
	}

	private void runWithUpdateCheck(
		@NotNull final Services aServices, @NotNull Runnable aInitMethod,
		@Nullable Boolean aPendingUpdate,
		@NotNull CertificateStore aWindow)
	{
		// When installPendingUpdate returns true, this method returns without storing the pending
		// update or running aInitMethod itself; aInitMethod was passed to the installer. Otherwise
		// the pending result is stored and the init runs here.
		UpdateInstaller updateHandler = new UpdateInstaller(aServices.getUpdateDirectory());
		if (updateHandler.installPendingUpdate(aServices.getUpdateConfig().getInstallerUrl(), aInitMethod, Environment2.get(), aWindow))
		{
			return;
		}

		aServices.setPendingUpdate(aPendingUpdate);
		aInitMethod.run();
	}

	private void showExpirationDialog(String aTitle, String aMessage, String aInstallMessage, String aSiteUrl, boolean aCanContinue)
	{
		// The dialog fills doInstallNow. The process continues only when aCanContinue is true and
		// the dialog set doInstallNow[0]; every other outcome shuts down and exits with -1.
		final boolean[] doInstallNow = new boolean[1];

		new ExpirationDialog(
			this,
			aTitle,
			aMessage,
			aSiteUrl,
			aCanContinue,
			aInstallMessage,
			doInstallNow).open();

		if (!aCanContinue || !doInstallNow[0])
		{
			Resolver.shutdown();

			System.exit(-1);
		}
	}

	private void configureJGit()
	{
		WindowCacheConfig jgitCfg = new WindowCacheConfig();
		// The setting is in MiB and is converted to bytes: 50 becomes 52,428,800.
		jgitCfg.setStreamFileThreshold(new StreamFileThresholdSetting(this).getValue() * 1024 * 1024);
		if (!DebugFlags.isReleaseBuild())
		{
			// The property is set before install, and only in non-release builds.
			System.setProperty("jgit.debugOpenPacks", "true");
		}
		jgitCfg.install();

		TreeRenameDetector.setFileSizeLimit(new RenameLimitSetting(this).getValue());
	}

	private void createHgExtDir(SettingsDirectories aSettingsDirs) throws IOException
	{
		final NamedLogger log = LoggerFactory.getLogger("norterex.startup");

		final File hgExtDir = new File(aSettingsDirs.getSettingsDir(), "hgext");
		// The directory is wiped and recreated on every start. mkdir needs the settings directory
		// to exist already, which prepareSettingsDir provides. A failure throws and ends startup
		// through the catch in launch.
		if (hgExtDir.exists())
		{
			log.info("removing " + hgExtDir + " recursively");
			EnvVarParser.deleteRecursively(hgExtDir);
		}

		if (!hgExtDir.mkdir())
		{
			throw new IOException("Could not create " + hgExtDir);
		}

		log.info("create " + hgExtDir);
		MercurialRunner.setExtraExtensionDir(hgExtDir);
	}

	private void detectUserEmail(final AppStates aAppStates, ProcessSettings aAsyncTaskQueue)
	{
		final NamedLogger log = LoggerFactory.getLogger("norterex.startup");

		try {
			// Git's user.email takes precedence and ends the search when it is found. Read errors
			// are logged, and the search falls through to Mercurial.
			final FS fs = GitExecutable.getFileSystem(aAppStates.getAppSettings().getGitSettings().getExecutable());
			final String user_email = RepoContext2.loadUserConfig(fs).getString("user", null, "email");
			if (user_email != null)
			{
				ProductInfo.setUserEmail(user_email);
				return;
			}
		}
		catch (IOException | ConfigInvalidException e)
		{
			log.warn("error loading user config", e);
		}

		File refHGRc = aAppStates.getAppSettings().getMercurialSettings().getConfigFile();
		if (refHGRc != null)
		{
			HgConfigFile config = new HgConfigFile(refHGRc, aAsyncTaskQueue);
			try
			{
				// ui.username must contain exactly one '<' and one '>', in that order, and the
				// trimmed text between them becomes the email. "Name <addr>" yields "addr", while
				// a bare name or "<>" sets nothing. Load errors are logged.
				String email = config.load(null).getValue("ui", "username");
				if (email != null)
				{
					int posStart = email.indexOf('<');
					int posEnd = email.indexOf('>');
					if (posStart >= 0 && posEnd >= 0 &&
							email.lastIndexOf('<') == posStart &&
							email.lastIndexOf('>') == posEnd &&
							posStart <= posEnd)
					{
						email = StringUtil.trimToNull(email.substring(posStart + 1, posEnd));
						if (email != null)
						{
							ProductInfo.setUserEmail(email);
						}
					}
				}
			}
			catch (ListingException aE)
			{
				log.warn(aE.getMessage(), aE);
				return;
			}
		}
	}

	@SneakyThrows
	private void configureSvn(SettingsDirectories aSettingsDirs)
	{
		// defaultConnectionLogging falls back to default-connection-logging, which in turn
		// defaults to the preview flag.
		final boolean _logConnections = Settings.getBoolean(
			"defaultConnectionLogging",
			Settings.getBoolean("default-connection-logging", Environment2.get().isPreview()));

		final NamedLogger log = LoggerFactory.getLogger("norterex.svn");

		// FileOutputStream without append truncates the log on every start. The stream is also
		// registered as a debug-level log appender.
		final PrintStream logPrinter = _logConnections ?
			new PrintStream(new FileOutputStream(new File(aSettingsDirs.getSettingsDir(), "connection.log"))) :
			null;

		SvnLogging.init(new SvnLogger(this, log), logPrinter);
		if (logPrinter != null)
		{
			registerLogStream(new StreamLogAppender(logPrinter, LogSeverity.debug));
			logPrinter.flush();
		}

		// The listed authentication schemes are set as a system property only when no
		// svnkit.http.methods setting exists.
		final String svnKitHttpMethods = Settings.get("svnkit.http.methods");
		if (svnKitHttpMethods == null)
		{
			System.setProperty("svnkit.http.methods", "Basic,NTLM,Digest,Negotiate");
		}

		if (!Settings.getBoolean("debug.svn.skipCloneGeneratedFileCheck", false))
		{
			SvnCloneCheck.enable();
		}

		// The DAV repository factory gets a connection factory wrapping SVNKit's default HTTP
		// connection factory.
		IHTTPConnectionFactory factoryToHandover = IHTTPConnectionFactory.DEFAULT;

		DAVRepositoryFactory.setup(new SvnConnectionFactory(this, factoryToHandover));

		// The setting is clamped to 0..Integer.MAX_VALUE and defaults to 128*1024 = 131072.
		int svnAttributesSizeLimit = Settings.getInt("svn.gitAttributesSizeThreshold", 0, Integer.MAX_VALUE, 128 * 1024);
		SvnGitAttributes.setSizeThreshold(svnAttributesSizeLimit);

		// The user agent is the version id plus the build date in epoch milliseconds.
		SvnUserAgent.set(Environment2.get().getVersionId() + "-" + Environment2.get().getBuildDate().getTime());

		SvnCommitMessages.setDefault(Settings.getString("svn.defaultCommitMessage", null));
	}

	private void configureSsl()
	{
		// Verification is switched off only when http.ssl.noVerify is set.
		if (Settings.getBoolean("http.ssl.noVerify", false))
		{
			SslVerification.disable();
		}
	}

	private void configureSshLogging(SettingsDirectories aSettingsDirs) throws FileNotFoundException
	{
		final PrintStream sshLogPrinter;
		// On by default in non-release builds. git-ssh.log is truncated on every start, and null
		// is passed to SshLogging when logging is off.
		if (Settings.getBoolean("defaultConnectionLogging", !DebugFlags.isReleaseBuild()))
		{
			sshLogPrinter = new PrintStream(new FileOutputStream(new File(aSettingsDirs.getSettingsDir(), "git-ssh.log")));
		}
		else
		{
			sshLogPrinter = null;
		}
		com.miratra.dvcs.transport.ssh.SshLogging.setLogStream(sshLogPrinter);
		if (sshLogPrinter != null)
		{
			registerLogStream(new StreamLogAppender(sshLogPrinter, LogSeverity.debug));
			sshLogPrinter.flush();
		}
	}

	private void initDebugTools()
	{
		// Only preview builds enable these tools.
		if (Environment2.get().isPreview())
		{
			Debug.init();
			UnixFileTimes.enable();
		}
	}

	private boolean migrateSettings(SettingsDirectories aSettingsDirs, File settingsDir, LicenseStore aLicenseStore)
	{
		// The defaults are copied first. The || chain then stops at the first older directory that
		// exists, and the result is true when one was migrated. The last five candidates pass
		// aCopyLicense false, so their properties file is not copied, but migrateLicense still
		// runs.
		copyFromDefaults("accelerators.xml", aSettingsDirs);
		copyFromDefaults("credentials.xml", aSettingsDirs);
		copyFromDefaults("hostingProviders.xml", aSettingsDirs);
		copyFromDefaults("repositories.xml", aSettingsDirs);
		copyFromDefaults("settings.xml", aSettingsDirs);
		copyFromDefaults("tools.xml", aSettingsDirs);
		copyFromDefaults("ui-config.xml", aSettingsDirs);
		copyFromDefaults("ui-settings.xml", aSettingsDirs);
		copyFromDefaults("norterex.properties", aSettingsDirs);

		return migrateVersionDir(new File(userHomeDir, "17.1"), settingsDir, true, aLicenseStore) ||
			migrateVersionDir(new File(userHomeDir, "17"), settingsDir, true, aLicenseStore) ||
			migrateVersionDir(new File(userHomeDir, "8.1"), settingsDir, true, aLicenseStore) ||
			migrateVersionDir(new File(userHomeDir, "8"), settingsDir, true, aLicenseStore) ||
			migrateVersionDir(new File(userHomeDir, "7.2"), settingsDir, true, aLicenseStore) ||
			migrateVersionDir(new File(userHomeDir, "7.1"), settingsDir, true, aLicenseStore) ||
			migrateVersionDir(new File(userHomeDir, "7"), settingsDir, true, aLicenseStore) ||
			migrateVersionDir(new File(userHomeDir, "6.5"), settingsDir, true, aLicenseStore) ||
			migrateVersionDir(new File(userHomeDir, "6"), settingsDir, true, aLicenseStore) ||
			migrateVersionDir(new File(userHomeDir, "5"), settingsDir, false, aLicenseStore) ||
			migrateVersionDir(new File(userHomeDir, "4.6"), settingsDir, false, aLicenseStore) ||
			migrateVersionDir(new File(userHomeDir, "4.5"), settingsDir, false, aLicenseStore) ||
			migrateVersionDir(new File(userHomeDir, "4"), settingsDir, false, aLicenseStore) ||
			migrateVersionDir(new File(userHomeDir, "3"), settingsDir, false, aLicenseStore);
	}

	private boolean migrateVersionDir(File oldSettingsDir, File settingsDir, boolean aCopyLicense, LicenseStore aLicenseStore)
	{
		// A missing directory returns false so the caller tries the next candidate.
		if (!oldSettingsDir.isDirectory())
		{
			return false;
		}

		copySettingsFile("passwords", oldSettingsDir, settingsDir);

		if (aCopyLicense)
		{
			copySettingsFile("norterex.properties", oldSettingsDir, settingsDir);
		}

		copySettingsFile("bugtracker-settings.xml", oldSettingsDir, settingsDir);
		/*
		 * Migrate the misspelled file name.
		 */
		copyFile(new File(oldSettingsDir, "bucktracker-settings.xml"), new File(settingsDir, "bugtracker-settings.xml"));
		copySettingsFile("accelerators.xml", oldSettingsDir, settingsDir);
		copySettingsFile("confirmations.xml", oldSettingsDir, settingsDir);
		copySettingsFile("credentials.xml", oldSettingsDir, settingsDir);
		copySettingsFile("hostingProviders.xml", oldSettingsDir, settingsDir);
		copySettingsFile("notifications.xml", oldSettingsDir, settingsDir);
		copySettingsFile("projects.xml", oldSettingsDir, settingsDir);
		copySettingsFile("repositories.xml", oldSettingsDir, settingsDir);
		copySettingsFile("repository-cache.xml", oldSettingsDir, settingsDir);
		copySettingsFile("settings.xml", oldSettingsDir, settingsDir);
		copySettingsFile("tools.xml", oldSettingsDir, settingsDir);
		copySettingsFile("ui-config.xml", oldSettingsDir, settingsDir);
		copySettingsFile("ui-settings.xml", oldSettingsDir, settingsDir);

		migrateLicense(oldSettingsDir, aLicenseStore);

		return true;
	}

	private void migrateLicense(File oldSettingsDir, LicenseStore aLicenseStore)
	{
		try
		{
			File old = new File(oldSettingsDir, "license");
			if (aLicenseStore.canImport(old))
			{
				aLicenseStore.importLicense(old);
			}
		}
		catch (IOException | SignatureParseException e)
		{
			// Don't care.
		}
	}

	private void scheduleSettingsCheck(AppStates aAppStates, AlertCenter aAlertSupervisor, ProcessSettings aAsyncTaskQueue)
	{
		final AppSettings appSettings = aAppStates.getAppSettings();
		// Queued, so the settings check runs on the task queue rather than during startup.
		aAsyncTaskQueue.execute(new SettingsCheckTask(this, appSettings, aAsyncTaskQueue, aAlertSupervisor, aAppStates));
	}

	private static void checkAutoUpdateOptIn(@NotNull AppSettings aAppSettings)
	{
		final UpdateSettings updateSettings = aAppSettings.getUpdateSettings();

		// Asks only when update checks are disabled, update support is available and the user
		// confirms.
		if (updateSettings.getMode() != UpdateCheckMode.disabled)
		{
			return;
		}

		if (!UpdateCheckSupport.available)
		{
			return;
		}

		if (!Dialogs.showConfirm(
			DialogTitles.updateCheck(),
			"Do you want to check for new versions automatically?",
			"The automatic check for updates has been disabled in the Preferences, probably done with an older version."
			, "Enable",
			false,
			Resolver.getWindows().getActiveWindow()))
		{
			return;
		}

		updateSettings.setMode(UpdateCheckMode.automatic);
	}

	private static void checkForUpdate(
		@NotNull SettingsDirectories aSettingsDirs,
		@NotNull FileLicenseManager aLicenseStore,
		@NotNull ProcessSettings aAsyncTaskQueue,
		@NotNull AppSettings aAppSettings,
		@Nullable CommandServer aCommandServer)
	{
		final NetworkConfig networkConfig = NetworkConfig.instance;
		final CertificateStore window = Resolver.getWindows().getActiveWindow();

		// Checks only for a valid license or a free one.
		if (aLicenseStore.getStatus(aAppSettings.getLicenseSettings(), true) == LicenseStatus.valid || aLicenseStore.getLicense().isFree())
		{
			final License credentials = aLicenseStore.getLicense();
			final UpdateCheck updater = UpdateCheck.create(
				Services.createUpdateInfo(credentials, aAppSettings),
				networkConfig,
				Services.createClientInfo(aSettingsDirs, aCommandServer != null ? aCommandServer.getPort() : -1, null),
				new UpdateCallback(credentials, aAsyncTaskQueue, window),
				aAsyncTaskQueue,
				window);

			// create may return null, in which case no update runner starts.
			if (updater != null)
			{
				new UpdateRunner(updater).start();
			}
		}
	}

	private static PathMacros createPathMacros(final SettingsDirectories aSettingsDirs)
	{
		Platform macros = new Platform();
		// ${norterex.app} is added only when an app bundle directory exists, and "~" maps to the
		// user's home.
		macros.add("${norterex.install}", aSettingsDirs.getBaseDir());
		macros.add("${norterex.settings}", aSettingsDirs.getSettingsDir());
		File appBundleDir = aSettingsDirs.getAppBundleDir();
		if (appBundleDir != null)
			macros.add("${norterex.app}", appBundleDir);
		macros.add("~", Settings.userHome);

		return macros;
	}

	private static void convertRootSettings(RepositorySettingsRegistry aRegistry, GitSettings aGitSettings, NamedLogger aLog)
	{
		// The FS derived from the configured Git executable is used to open every root.
		FS fs = GitExecutable.getFileSystem(aGitSettings.getExecutable());
		for (SettingsHandler settingsHandler : aRegistry.getSettingsHandlers())
		{
			if (!(settingsHandler instanceof RepositorySettings))
				continue;

			Iterable<File> repositories = (Iterable<File>)settingsHandler.getRoots();
			for (File repository : repositories)
			{
				// Only roots with a non-null mode are converted, shared mode choosing the shared
				// variant at local scope. A ListingException is logged, and the loop goes on with
				// the next root.
				final RootSettingsMode richAddOns = aRegistry.getRootStates().get(repository).getSettings().getRootSettingsMode();
				if (richAddOns != null)
				{
					try 
					{
						RootSettingsConverter lifter = RootSettingsConverter.open(repository, fs);
						lifter.convert(richAddOns == RootSettingsMode.shared, ConfigScope.LOCAL);
						aLog.info("Converting root settings for " + repository + " to .git/norterex.config");
						lifter.save();
					}
					catch(ListingException aExc)
					{
						aLog.warn(aExc.getMessage());
					}
				}
			}
		}
	}

	private static void logEnvironment(final NamedLogger aLog)
	{
		EnvironmentDump.logSystemProperties(aLog, LogLevel.debug);
		aLog.info("Environment variables:");

		EnvironmentDump.logEnvironmentVariables(aLog, LogLevel.debug);

		EnvironmentDump.logClassPath(NorteRexLauncher.class.getClassLoader(), aLog, LogLevel.debug);
		// Bytes are turned into MiB by integer division: 2147483648 prints as 2048m.
		aLog.info("Max memory: " + Runtime.getRuntime().maxMemory() / 1048576L + "m");

		aLog.info("Max processors: " + Runtime.getRuntime().availableProcessors());
	}

	static void scheduleProjectLoading(final List aCommandLine1, final ProcessSettings aAsyncTaskQueue, final AppSettings aAppSettings)
	{
		// Package-private; queues project loading on the task queue.
		aAsyncTaskQueue.execute(new ProjectLoadingTask(aCommandLine1, aAppSettings));
	}

	private static void ensureColumnOrder(NavigationMenu aStructuredSettings)
	{
		// If fetch is present and pull is missing, pull goes right after fetch: [commit, fetch,
		// push] becomes [commit, fetch, pull, push]. Without fetch, the layout is left as it is.
		final int index = aStructuredSettings.indexOf(Actions.fetch);

		if (index >= 0 && aStructuredSettings.indexOf(Actions.pull) < 0)
		{
			aStructuredSettings.insert(index + 1, Actions.pull);
		}
	}

	private static void warnObsoleteSystemProperty(@NotNull AlertCenter aAlertSupervisor)
	{
		final String key = Settings.prefixedKey("core.push.recurseSubmodules");
		// Any value for the prefixed key posts a WARNING, and the key is part of the alert id.
		if (Settings.get(key) != null) {
			new ObsoleteSystemPropertyAlert("obsolete-system-property-" + key, null, "System property '" + key + "' is not supported anymore.", AlertSeverity.WARNING, null, true, aAlertSupervisor).post();
		}
	}}
