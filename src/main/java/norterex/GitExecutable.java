/*
 * Wraps a Git executable so that commands run with a controlled command line and environment, and
 * so that failures are sorted into result codes. Static helpers work from the executable's
 * location to derive the exec path, the template dir, the system gitconfig and a JGit FS. System
 * properties are read once at class load and feed the environment setup. execute and runCommand
 * create a context from the ContextFactory, then executeInternal runs the process with environment
 * layers in the order extraEnvironment, context and setupEnvironment, GIT_EDITOR and locale, then
 * caller additions. A nonzero exit is classified by its output text, and the public run methods
 * are synchronized on the instance.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import lombok.SneakyThrows;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.eclipse.jgit.util.SystemReader;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Execution wrapper around Git binary.
 */
public final class GitExecutable extends GitExecutableBase implements CommandRunner {

    public static final NamedLogger LOG = LoggerFactory.getLogger("norterex.executable");

    /**
     * HOME value from the executable.home property, or null when unset. It is set once in the
     * static block below and read by getFileSystem and setupEnvironment.
     */
    public final static String userHomeOverride;

    static {
        String userHome = new UserHomeProperty().getValue();
        // On Windows a literal $USERPROFILE anywhere in the value is replaced by the JVM's
        // user.home, e.g. "$USERPROFILE/githome" with user.home C:\Users\me becomes
        // "C:\Users\me/githome"; elsewhere the value is kept verbatim.
        if (userHome != null && OsUtil.isWindows()) {
            userHome = userHome.replace("$USERPROFILE", System.getProperty("user.home"));
        }
        userHomeOverride = userHome;
    }

    /**
     * Both values are fixed at class load, so later property changes don't reach processes started
     * by this JVM; setupProperties is their only reader.
     */
    private final static String languageOverride = new LanguageProperty().getValue();
    private final static boolean traceLogging = new TraceLoggingProperty().getValue();

    public static String buildExecPath(final @Nullable File executable) {
        if (executable == null) {
            return null;
        }
        final File libExecDir = executable.getParentFile();
        if (libExecDir == null) {
            return null;
        }

        final StringBuilder result = new StringBuilder();
        result.append(libExecDir.getAbsolutePath());

        final File prefixDir = libExecDir.getParentFile();
        if (prefixDir != null && OsUtil.isWindows()) {
            final StringBuilder prepend = new StringBuilder();
            prepend.append(new File(prefixDir, "mingw32/bin").getAbsolutePath());
            prepend.append(File.pathSeparator);
            prepend.append(new File(prefixDir, "mingw64/bin").getAbsolutePath());
            prepend.append(File.pathSeparator);
            prepend.append(new File(prefixDir, "usr/bin").getAbsolutePath());
            prepend.append(File.pathSeparator);
            // Inserting at index 0 puts the prefix directories ahead of the executable's own
            // directory; the prepend already ends with a separator, so none is added between them.
            result.insert(0, prepend);
        }

        return result.toString();
    }

    public static GitSession newSession(final GitExecutable executable) {
        return new GitSessionImpl(executable);
    }

    /**
     * Creates the JGit file-system abstraction this executable implies: Cygwin mode when
     * cygpath.exe sits next to it, the home override as user home when set, and findSystemConfig's
     * result as system config, which is null for a null executable.
     */
    public static @NotNull FS getFileSystem(final @Nullable File executable) {
        final FS result;
        if (hasCygpath(executable)) {
            result = FS.detect(true);
        } else {
            result = FS.detect(false);
        }

        if (userHomeOverride != null) {
            result.setUserHome(new File(userHomeOverride));
        }

        result.setGitSystemConfig(findSystemConfig(executable));
        return result;
    }

    // The user's global Git configuration file (~/.gitconfig) as the given executable sees it.
    public static @NotNull File getUserConfigFile(final @Nullable File executable) {
        return SystemReader.getInstance().openUserConfig(null, getFileSystem(executable)).getFile();
    }

    /**
     * Adjusts a process environment in place: strips repository-locating variables, fixes HOME,
     * and may set GIT_EXEC_PATH and GIT_TEMPLATE_DIR. Callers must pass the map the process will
     * actually receive.
     */
    public static void setupEnvironment(final @NotNull File executable, final @NotNull Map<String, String> env) {
        // Git reads these variables to locate the repository, so inherited values would redirect
        // commands away from cwd; matches() needs the whole key to match, so e.g. GIT_DIR_EXTRA is
        // kept.
        env.keySet().removeIf(k -> k.matches("GIT_(DIR|WORK_TREE|INDEX_FILE|OBJECT_DIRECTORY)"));
        // The override always replaces an inherited HOME; without it, only Windows with no HOME
        // gets one, and other systems keep HOME as inherited.
        if (userHomeOverride != null) {
            env.put("HOME", userHomeOverride);
        } else {
            if (OsUtil.isWindows() && env.get("HOME") == null) {
                final String homeDrive = env.get("HOMEDRIVE");
                final String homePath = env.get("HOMEPATH");
                // E.g. HOMEDRIVE=C: and HOMEPATH=\Users\me give HOME=C:\Users\me; if either is
                // missing, Settings.userHome is used instead.
                if (homeDrive != null && homePath != null) {
                    env.put("HOME", homeDrive + homePath);
                } else {
                    env.put("HOME", Settings.userHome);
                }
            }
        }

        final String prop = "executable.setGitExecPath";
        // The setting defaults to on only for macOS with no GIT_EXEC_PATH yet; even when enabled
        // it acts only for a Git inside an app bundle, matched case-insensitively.
        final boolean defaultValue = OsUtil.isMacOS() && env.get("GIT_EXEC_PATH") == null;
        if (Settings.getBoolean(prop, defaultValue)) {
            final String executablePath = executable.getAbsolutePath();
            final String suffix = "bin/git";
            if (executablePath.toLowerCase().endsWith(".app/contents/resources/git/" + suffix)) {
                // Swaps the trailing bin/git for libexec/git-core and keeps the original case,
                // e.g. /Applications/Tool.app/Contents/Resources/git/bin/git becomes
                // /Applications/Tool.app/Contents/Resources/git/libexec/git-core.
                env.put("GIT_EXEC_PATH", executablePath.substring(0, executablePath.length() - suffix.length()) + "libexec/git-core");
            }
        }

        // Explicitly point GIT_TEMPLATE_DIR to an existing template directory, unless it is already set.
        final String existingTemplateDir = env.get("GIT_TEMPLATE_DIR");
        if (existingTemplateDir != null) {
            LOG.info("don't changing GIT_TEMPLATE_DIR - already contains " + existingTemplateDir);
        } else {
            // Skip over bin/
            final File execDir = executable.getParentFile();
            final File prefixDir = execDir != null ? execDir.getParentFile() : null;
            if (prefixDir != null) {
                // Only an executable in a directory named bin (any case) gets a template dir, e.g.
                // /usr/bin/git tries /usr/share/git-core/templates, while a Windows git.exe in cmd
                // is only logged.
                if (execDir.getName().equalsIgnoreCase("bin")) {
                    File templateDir = new File(prefixDir, "share/git-core/templates");
                    if (OsUtil.isWindows()) {
                        // try the mingw32 and mingw64 variants as well

                        if (!templateDir.isDirectory()) {
                            templateDir = new File(prefixDir, "mingw32/share/git-core/templates");
                        }

                        if (!templateDir.isDirectory()) {
                            templateDir = new File(prefixDir, "mingw64/share/git-core/templates");
                        }

                    }
                    // If all Windows candidates are missing, templateDir still holds the mingw64
                    // path, and the warning names that path.
                    if (templateDir.isDirectory()) {
                        env.put("GIT_TEMPLATE_DIR", templateDir.getAbsolutePath());
                    } else {
                        LOG.warn("don't set GIT_TEMPLATE_DIR" + " - template dir '" + templateDir + "' does not exist");
                    }
                } else {
                    LOG.warn("don't set GIT_TEMPLATE_DIR" + " - executable '" + executable + "' not within bin/");
                }
            } else {
                LOG.warn("don't set GIT_TEMPLATE_DIR" + " - executable '" + executable + "' has no parent");
            }
        }
    }

    /**
     * Notified at the start of each execute call; runCommand does not notify it.
     */
    private final ExecutionListener listener;
    /**
     * Creates the per-command ExecutionContext, which supplies -c options and environment entries,
     * wraps the cancellation token and receives the result code.
     */
    private final ContextFactory contextProvider;
    /**
     * Computed once in the constructor, so a later change to cygpath.exe or the system gitconfig
     * is not reflected here; getInfo and logConfig read it.
     */
    private final FS fs;

    /**
     * Convenience form with no extra environment entries.
     */
    public GitExecutable(final @Nullable File executable,
                         final @NotNull ProcessSettings settings,
                         final @NotNull ContextFactory contextProvider,
                         final @NotNull ExecutionListener listener) {
        this(executable, Collections.emptyMap(), settings, contextProvider, listener);
    }

    public GitExecutable(final @Nullable File executable,
                         final @NotNull Map<String, String> environment,
                         final @NotNull ProcessSettings settings,
                         final @NotNull ContextFactory contextProvider,
                         final @NotNull ExecutionListener listener) {
        super(executable, settings);

        // These entries are applied first in every executeInternal call, so context, setup and
        // caller entries override them.
        this.extraEnvironment = environment;
        this.listener = listener;
        this.contextProvider = contextProvider;

        this.fs = getFileSystem(executable);
    }

    /**
     * Treats an executable as Cygwin when cygpath.exe is a regular file in the same directory;
     * false for a null executable or one without a parent.
     */
    private static boolean hasCygpath(final @Nullable File executable) {
        if (executable == null) {
            return false;
        }

        final File bin = executable.getParentFile();
        if (bin == null) {
            return false;
        }

        final File cygpath = new File(bin, "cygpath.exe");
        return cygpath.isFile();
    }

    /**
     * Picks the system gitconfig from the install layout two levels above the executable. It
     * returns null only when the executable is null, or on macOS when the executable has no
     * grandparent.
     */
    private static @Nullable File findSystemConfig(final @Nullable File executable) {
        if (executable == null) {
            return null;
        }

        if (OsUtil.isWindows()) {
            /*
            try the configuration in the mingw32 directory, then in the mingw64 directory,
            then in the installation root; if none exists, the mingw64 path is returned.
             */
            final File mingwDir = parentOf(parentOf(executable));
            // E.g. C:\Git\cmd\git.exe gives base C:\Git and candidates
            // C:\Git\mingw32\etc\gitconfig, C:\Git\mingw64\etc\gitconfig and C:\Git\etc\gitconfig.
            File config = gitConfigIn(new File(mingwDir, "mingw32"));
            if (config == null || !config.isFile()) {
                config = gitConfigIn(new File(mingwDir, "mingw64"));
                if (config == null || !config.isFile()) {
                    final File rootConfig = gitConfigIn(mingwDir);
                    if (rootConfig != null && rootConfig.isFile()) {
                        return rootConfig;
                    }
                }
            }
            return config;
        } else if (OsUtil.isMacOS()) {
            final File mingwDir = parentOf(parentOf(executable));
            // On macOS the grandparent's etc/gitconfig is returned without checking that it
            // exists.
            return gitConfigIn(mingwDir);
        } else {
            // E.g. /usr/bin/git tries /usr/etc/gitconfig, then /etc/gitconfig via /usr's parent,
            // then /etc/gitconfig again; the last candidate is returned even if missing.
            final File gitDir = parentOf(parentOf(executable));
            File config = gitConfigIn(gitDir);
            if (config == null || !config.isFile()) {
                config = gitConfigIn(parentOf(gitDir));
                if (config == null || !config.isFile()) {
                    config = gitConfigIn(new File("/"));
                }
            }
            return config;
        }
    }

    @Nullable
    private static File parentOf(final @Nullable File f) {
        if (f == null) {
            return null;
        }
        return f.getParentFile();
    }

    @Nullable
    private static File gitConfigIn(final @Nullable File dir) {
        if (dir == null) {
            return null;
        }
        return new File(dir, "etc/gitconfig");
    }

    /**
     * Returns the leading dotted number of the first space-separated word that starts with a digit
     * or dot in the lowercased version output, or null without "git" in it or such a word. "git
     * version 2.39.2.windows.1" skips "git" and "version", reads "2.39.2." up to the w, and loses
     * the trailing dot to give 2.39.2.
     */
    @Override
    protected @Nullable String parseVersion() {
        // getVersion starts a git --version process on each call and throws when the executable is
        // unset or not a file.
        String version = getVersion();
        version = version.toLowerCase();

        if (!version.contains("git")) {
            return null;
        }

        String result = null;

        final List<String> parts = StringUtil.split(version, " ", false);
        for (final String part : parts) {
            final StringBuilder number = new StringBuilder();
            for (int i = 0, n = part.length(); i < n; ++i) {
                final char c = part.charAt(i);
                if (c == '.' || Character.isDigit(c)) {
                    number.append(c);
                } else {
                    break;
                }
            }
            result = StringUtil.emptyToNull(number.toString());
            if (result != null) {
                break;
            }
        }

        // Removes a single trailing dot, as left when a word like 2.39.2.windows stops at a
        // letter.
        if (result != null && result.endsWith(".")) {
            result = result.substring(0, result.length() - 1);
        }

        return result;
    }

    /**
     * Builds the command line from the absolute executable path, the sorted -c options from the
     * context, the subcommand and its arguments, then runs it. The provider's environment entries
     * are applied after this class's own, so they can override them.
     */
    @Override
    public synchronized int execute(final @NotNull String command,
                                    final @NotNull File cwd,
                                    final @Nullable EnvConsumer provider,
                                    final @NotNull OutputStream out,
                                    final @NotNull OutputStream err,
                                    final @NotNull InputStream in,
                                    final boolean forInteractiveRepo,
                                    final @Nullable String languageId,
                                    final @Nullable CancellationToken token,
                                    final @NotNull CommandLogger logger,
                                    final String... args) {
        // The listener hears of the command before the executable is checked, so it also fires for
        // a command that then fails with a not-configured error.
        listener.beforeExecute(this);

        final File executable = getExecutable();

        final ExecutionContext context = contextProvider.create(cwd, forInteractiveRepo, languageId);

        final List<String> params = new ArrayList<>();
        params.add(executable.getAbsolutePath());
        // Options go before the subcommand because git only takes -c as a global option ahead of
        // it.
        addConfigOptions(params, context);
        params.add(command);
        params.addAll(Arrays.asList(args));

        return executeInternal(params, cwd, new OutputWrapper(out), err, in, context, env -> {
            configureEnvironment(context, env);
            if (provider != null) {
                provider.consume(env);
            }
        }, token, logger);
    }

    /**
     * Same as the full overload, without an extra environment consumer.
     */
    public synchronized int execute(final @NotNull String command,
                                    final @NotNull File cwd,
                                    final @NotNull OutputStream out,
                                    final @NotNull OutputStream err,
                                    final @NotNull InputStream in,
                                    final boolean forInteractiveRepo,
                                    final @Nullable String languageId,
                                    final @Nullable CancellationToken token,
                                    final @NotNull CommandLogger logger,
                                    final String... args) {
        return execute(command, cwd, null, out, err, in, forInteractiveRepo, languageId, token, logger, args);
    }

    /**
     * Runs a caller-built command line, not prefixed with the Git path, under a non-interactive
     * context and the Git environment, with the Git install's directories merged into a path
     * variable; the listener is not notified.
     */
    public synchronized int runCommand(final @NotNull List<String> command,
                                       final @NotNull File cwd,
                                       final @NotNull LocaleSpec localeSpec,
                                       final @NotNull OutputStream stdout,
                                       final @NotNull InputStream stdin,
                                       final @Nullable CancellationToken token,
                                       final @NotNull CommandLogger logger) {
        final ExecutionContext context = contextProvider.create(cwd, false, null);
        // Null when no executable is configured or it has no parent directory, and then the path
        // variable is left as inherited.
        final String execPath = buildExecPath(getFile());
        return executeInternal(command, cwd, localeSpec, stdout, stdin, context, env -> {
            configureEnvironment(context, env);
            if (execPath != null) {
                // EnvVarParser returns the variable name and merged value, which replace whatever
                // configureEnvironment left there.
                final BlockResult blockResult = EnvVarParser.buildPathVariable(execPath, env);
                env.put(blockResult.getName(), blockResult.getValue());
            }
        } , token, logger);
    }

    // The output of "git --version", or only the version number in it if parsed is set.
    public @Nullable String readVersionOutput(final boolean parsed) {
        return parsed ? readVersion() : getVersion();
    }

    /**
     * Empty string, not null, when no executable is configured.
     */
    public @NotNull String getPath() {
        final File file = getFile();
        return file != null ? file.getAbsolutePath() : "";
    }

    @NotNull
    public FS getFs() {
        return fs;
    }

    /**
     * Checks the disk on each call, unlike fs, which fixed Cygwin mode at construction.
     */
    public boolean isCygwin() {
        return hasCygpath(getFile());
    }

    /**
     * Logs the version, then the JGit, system and user config files, each opened with the previous
     * one as base and loaded only if its file exists. An unreadable or unparsable file is logged
     * and skipped so the rest still appears. Finally each user config entry is logged as
     * section.name=value or section.subsection.name=value.
     */
    public void logConfig() {
        // The version probe runs under the instance lock, so it never overlaps a synchronized
        // execute or runCommand.
        synchronized (this) {
            LOG.info("Git version is '" + getVersion() + "' (" + getInfo() + ").");
        }

        final FileBasedConfig superConfig = SystemReader.getInstance().openJGitConfig(null, fs);
        final File superConfigFile = superConfig.getFile();
        LOG.info("  Super config: " + superConfigFile + " (" + ((superConfigFile != null && superConfigFile.isFile()) ? "exists" : "does not exist") + ")");
        try {
            if (superConfigFile != null && superConfigFile.isFile()) {
                superConfig.load();
            }
        } catch (IOException | ConfigInvalidException e) {
            // unparsable config file, log and continue
            LOG.warn(e.getMessage());
        }

        final FileBasedConfig systemConfig = SystemReader.getInstance().openSystemConfig(superConfig, fs);
        final File systemConfigFile = systemConfig.getFile();
        LOG.info("  System config: " + systemConfigFile + " (" + ((systemConfigFile != null && systemConfigFile.isFile()) ? "exists" : "does not exist") + ")");
        try {
            if (systemConfigFile != null && systemConfigFile.isFile()) {
                systemConfig.load();
            }
        } catch (IOException | ConfigInvalidException e) {
            // unparsable config file, log and continue
            LOG.warn(e.getMessage());
        }

        final FileBasedConfig userConfig = SystemReader.getInstance().openUserConfig(systemConfig, fs);
        final File userConfigFile = userConfig.getFile();
        LOG.info("  User config: " + userConfigFile + " (" + ((userConfigFile != null && userConfigFile.isFile()) ? "exists" : "does not exist") + ")");
        try {
            if (userConfigFile != null && userConfigFile.isFile()) {
                userConfig.load();
            }
        } catch (IOException | ConfigInvalidException e) {
            // unparsable config file, log and continue
            LOG.warn(e.getMessage());
        }

        for (final String section : userConfig.getSections()) {
            for (final String name : userConfig.getNames(section)) {
                LOG.info("    " + section + "." + name + "=" + userConfig.getString(section, null, name));
            }
            for (final String subSection : userConfig.getSubsections(section)) {
                for (final String name : userConfig.getNames(section, subSection)) {
                    LOG.info("    " + section + "." + subSection + "." + name + "=" + userConfig.getString(section, subSection, name));
                }
            }
        }
    }

    @SneakyThrows
    private int executeInternal(final @NotNull List<String> command,
                                final @NotNull File cwd,
                                final @NotNull LocaleSpec localeSpec,
                                final @NotNull OutputStream out,
                                final @NotNull InputStream in,
                                final @NotNull ExecutionContext context,
                                final @NotNull EnvConsumer envConfigurer,
                                final @Nullable CancellationToken cancelToken,
                                final @NotNull CommandLogger logger) {
        logger.log(cwd, command);

        // Without a caller token no token is passed; otherwise the context wraps it, and this
        // class's wrap is applied before it reaches the runner.
        final CancellationToken localToken = (cancelToken != null) ? context.wrap(cancelToken) : null;

        // Environment layering: extraEnvironment first, then the caller's configurer, so
        // per-command settings override constructor-level entries.
        final EnvConsumer internalProvider = env -> {
            env.putAll(extraEnvironment);
            envConfigurer.consume(env);
        };

        // Git's index.lock under cwd is checked before and after the run, to report a lock that
        // was already there and one left behind by this command.
        final File lockFile = new File(cwd, ".git/index.lock");
        final boolean existedBefore = lockFile.isFile();
        // Stays failure_other unless the run completes, so an exception is reported to the context
        // with that code.
        ResultCode resultCode = ResultCode.failure_other;
        try {
            try {
                final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                // An existing lock is only logged, plus an error line on out in debug mode; the
                // command still runs.
                if (existedBefore) {
                    final String text = lockFile.getAbsolutePath() + " already exists";
                    LOG.warn(text);
                    if (DebugFlags.isDebug()) {
                        out.write(("error: norterex: " + text + "\n").getBytes());
                        out.flush();
                    }
                }

                // The tee writes each output byte both to the caller's stream and to buffer, which
                // is only scanned when the exit code is nonzero.
                final int result = ProcessRunner.run(command, internalProvider, cwd, localeSpec, new OutputWrapper(new TeeOutputStream(out, buffer)), in, false, context, wrap(localToken), getKey());
                // A cancelled context throws even when the process exited with 0.
                if (context.isCancelled()) {
                    throw new UserCancelledException();
                }
                if (result != 0) {
                    // Decoded as UTF-8 and lowercased, so the lowercase patterns match whatever
                    // case Git used.
                    String output = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
                    output = output.toLowerCase();

                    synchronized (authLock) {
                        int lineNo = 0;
                        for (final String line : StringUtil.split(output, "\n", false)) {
                            if (authFailedPattern.matcher(line).matches()) {
                                resultCode = ResultCode.failure_authentication;
                                break;
                            }
                            if (lineNo <= 1) {
                                if (!serverErrorPattern.matcher(line).matches()) {
                                    if (unableToAccessPattern.matcher(line).matches()
                                            || repositoryNotFoundPattern.matcher(line).matches()
                                            || invalidCredentialsPattern.matcher(line).matches()
                                            || badCredentialsPattern.matcher(line).matches()) {
                                        resultCode = ResultCode.failure_authentication;
                                        break;
                                    }
                                }
                            }
                            lineNo++;
                            if (lineNo > 10) {
                                break;
                            }
                        }
                    }
                } else {
                    resultCode = ResultCode.success;
                }
                return result;
            } catch (final ProcessCancelledException e) {
                throw new UserCancelledException(e);
            } catch (final ProcessException e) {
                throw ErrorFactory.fromProcessException(e);
            } catch (final IOException e) {
                throw new ApiException3(e);
            }
        } finally {
            // Runs on every exit path, so the context always gets one of success,
            // failure_authentication or failure_other.
            context.setResult(resultCode);

            // A lock still present after the command is logged with the current stack. In debug
            // mode, a lock this command created throws, which replaces the normal return or any
            // exception from the try block, while a lock that was there before only adds an error
            // line to out.
            if (lockFile.isFile()) {
                final String text = lockFile.getAbsolutePath() + " is still present after invoking command";
                LOG.infoWithStackTrace(text + " " + command, new Exception());
                if (DebugFlags.isDebug()) {
                    if (!existedBefore) {
                        throw new ApiException3(text);
                    } else {
                        try {
                            out.write(("error: norterex: " + text + "\n").getBytes());
                            out.flush();
                        } catch (final IOException e) {
                            LOG.error(e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the configured Git file or throws a not-configured error, so execute and getVersion
     * fail before any process starts.
     */
    @SneakyThrows
    private File getExecutable() {
        final File executable = getFile();
        if (executable == null) {
            throw ErrorFactory.notConfigured("git");
        }
        return executable;
    }

    /**
     * One-line summary for logConfig with the path, a Cygwin marker and fs's user home.
     */
    private String getInfo() {
        return getPath() + (isCygwin() ? ", Cygwin" : "") + ", home " + fs.userHome();
    }

    /**
     * Runs "<git> --version" from the executable's directory and returns the captured output,
     * trimmed; throws not-found when the path is not a regular file.
     */
    @SneakyThrows
    private String getVersion() {
        final File executable = getExecutable();
        if (!executable.isFile()) {
            throw ErrorFactory.notFound("git");
        }
        final List<String> args = Arrays.asList(executable.getAbsolutePath(), "--version");

        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            ProcessRunner.run(args, new VersionProbeListener(this), executable.getParentFile(), buffer, NullInputStream.INSTANCE, NullOutputStream.INSTANCE, false, null, null, getKey());
        } catch (final ProcessCancelledException e) {
            throw new UserCancelledException(e);
        } catch (final ProcessException e) {
            throw ErrorFactory.fromProcessException(e);
        }

        // Trimming drops the trailing newline, leaving e.g. "git version 2.39.2".
        return buffer.toString().trim();
    }

    /**
     * Constructor-supplied entries merged into each command's environment before anything else, so
     * any later layer can override them.
     */
    private final Map<String, String> extraEnvironment;

    /**
     * Order matters: context entries come first, then setupEnvironment, which can replace HOME and
     * strip repository variables the context set. Last come the GIT_EDITOR and locale entries,
     * which only a caller's provider in execute can override afterwards.
     */
    private void configureEnvironment(final @Nullable ExecutionContext context,
                                      final Map<String, String> env) {
        if (context != null) {
            context.applyEnvironment(env);
        }
        final File file = getFile();
        if (file != null) {
            setupEnvironment(file, env);
        }

        // With cat as editor, any command that opens an editor prints the file and returns at
        // once, leaving the message unchanged instead of waiting for input.
        env.put("GIT_EDITOR", "cat");
        setupProperties(env);
    }

    // A git process started outside GitExecutable gets the environment of the low-level properties as well.
    public static @NotNull ProcessBuilder setupProcess(final @NotNull ProcessBuilder builder) {
        // Uses the first command element as the executable path, so the builder's command must
        // already be set; unlike configureEnvironment it adds no GIT_EDITOR and no context
        // entries.
        setupEnvironment(new File(builder.command().get(0)), builder.environment());
        setupProperties(builder.environment());
        return builder;
    }

    /**
     * Sets GIT_TRACE=1 when trace logging is on and always sets LC_MESSAGES. The value is "C" by
     * default, the override as given, an empty value for "-", or en_US.UTF-8 when there is no
     * override and the inherited value ends with .UTF-8. Inherited de_DE.UTF-8 becomes
     * en_US.UTF-8, while de_DE.utf8 becomes C because the suffix check is case-sensitive.
     */
    private static void setupProperties(final Map<String, String> env) {
        if (traceLogging) {
            env.put("GIT_TRACE", "1");
        }

        // English messages matter because executeInternal recognizes authentication failures by
        // matching Git's English error text.
        String lc = "C";
        if (languageOverride != null) {
            if (languageOverride.equals("-")) {
                lc = "";
            } else {
                lc = languageOverride;
            }
        } else {
            final String existing = env.get("LC_MESSAGES");
            if (existing != null && existing.endsWith(".UTF-8")) {
                lc = "en_US.UTF-8";
            }
        }
        env.put("LC_MESSAGES", lc);
    }

    /*
     * The following patterns are used for detecting errors that indicate authentication failures or similar
     * conditions.
     */
    private static final Object authLock = new Object();
    /**
     * authLock serializes output scanning across all instances. The first pattern counts on any
     * scanned line, and the server-error pattern vetoes the last four, which are tried only on the
     * first two lines.
     */
    private static final Pattern authFailedPattern = compilePattern("fatal: authentication failed.*");
    private static final Pattern serverErrorPattern = compilePattern(".*the requested url returned error: 500.*");
    private static final Pattern unableToAccessPattern = compilePattern("fatal: unable to access .* the requested url returned error.*");
    private static final Pattern repositoryNotFoundPattern = compilePattern("remote: repository not found\\..*");
    private static final Pattern invalidCredentialsPattern = compilePattern("fatal: remote error: invalid username or password.*");
    private static final Pattern badCredentialsPattern = compilePattern(".* bad credentials");

    /**
     * Patterns must be all lowercase because output is lowercased before matching, so an uppercase
     * letter could never match.
     */
    @NotNull
    private static Pattern compilePattern(final String pattern) {
        Assertions.check(pattern.equals(pattern.toLowerCase()));
        return Pattern.compile(pattern);
    }

    /**
     * Adds each context option as a "-c" "name=value" pair, sorted by name so the command line
     * doesn't depend on HashMap order; e.g. {user.name=x, core.quotepath=false} gives -c
     * core.quotepath=false -c user.name=x.
     */
    private static void addConfigOptions(final List<String> params,
                                         final ExecutionContext context) {
        final Map<String, String> options = new HashMap<>();
        context.collectConfigOptions(options);

        final List<String> ids = new ArrayList<>(options.keySet());
        Collections.sort(ids);

        for (final String name : ids) {
            params.add("-c");
            params.add(name + "=" + options.get(name));
        }
    }

}
