package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Set;

import joptsimple.OptionException;
import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpecBuilder;

import org.eclipse.swt.graphics.DeviceData;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Base of the NorteRex programs: parses the command line (jopt-simple), then calls run(OptionSet);
// offers the start-up helpers shared by the programs (logging, settings files, display, licence alerts).
public abstract class CommandLineApplication {

    private final String name;
    private final String[] args;
    private final OptionParser parser = new OptionParser();
    private OptionSpecBuilder helpOption;
    @Nullable
    private SettingsDirectories settingsDirs;

    protected CommandLineApplication(@NotNull String name, @NotNull String[] args) {
        this.name = name;
        this.args = args.clone();
    }

    @NotNull
    public String getName() {
        return name;
    }

    // Parses the arguments and runs the program; on a parse error the error and the help are printed and false is returned.
    public boolean start() {
        configureOptions(parser);
        final OptionSet options;
        try {
            options = parser.parse(args);
            run(options);  // an option given twice that takes one value fails where its value is read
        } catch (OptionException e) {
            System.err.println(name + ": " + e.getMessage());
            printHelp();
            return false;
        }
        return true;
    }

    protected void configureOptions(@NotNull OptionParser aOptions) {
        helpOption = aOptions.acceptsAll(java.util.Arrays.asList("help", "?"), "show this help");
    }

    protected abstract void run(@NotNull OptionSet aOptions);

    protected boolean isHelpRequested(@NotNull OptionSet aOptions) {
        return aOptions.has(helpOption);
    }

    protected void printHelp() {
        System.out.println("Usage: " + name + " [options] [repository]");
        try {
            parser.printHelpOn(System.out);
        } catch (IOException e) {
            throw new ApiException(e);
        }
    }

    // The queue for background work of the application (bug reports, update checks, ...).
    protected void installTaskQueue(@NotNull ProcessSettings aTaskQueue) {
    }

    // Also writes all log records of the stream's severity to the given stream (e.g. a connection log).
    protected void registerLogStream(@NotNull StreamLogAppender aAppender) {
        LoggerFactory.addAppender(aAppender);
    }

    // Reads the logger levels from a class path resource and, if given, from a file of the settings directory.
    protected void initLogConfiguration(@NotNull SettingsDirectories aSettingsDirs, @NotNull String aResource, @Nullable String aSettingsFileName) {
        settingsDirs = aSettingsDirs;
        final Properties properties = new Properties();
        try (InputStream in = getClass().getResourceAsStream(aResource)) {
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            System.err.println("Could not read " + aResource + ": " + e.getMessage());
        }
        if (aSettingsFileName != null) {
            final File file = new File(aSettingsDirs.getSettingsDir(), aSettingsFileName);
            if (file.isFile()) {
                try (InputStream in = new FileInputStream(file)) {
                    properties.load(in);
                } catch (IOException e) {
                    System.err.println("Could not read " + file + ": " + e.getMessage());
                }
            }
        }
        final String defaultLevel = Settings.getString("log.level", null);
        if (defaultLevel != null) {
            properties.setProperty("default", defaultLevel);
        }
        LoggerFactory.configure(properties);
    }

    // Exits if the running Java is older than the given version.
    protected void checkJavaVersion(@NotNull String aMinimumVersion) {
        if (!JavaVersion.isAtLeast(aMinimumVersion)) {
            System.err.println(ProductInfo.getName() + " requires Java " + aMinimumVersion + " or newer, but this is Java " + JavaVersion.getVersionString() + ".");
            System.exit(-1);
        }
    }

    protected void logJavaVersion() {
        final NamedLogger log = LoggerFactory.getLogger("norterex.system");
        log.info("Java version " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ", " + System.getProperty("java.vm.name") + ")");
        log.info("Java home " + System.getProperty("java.home"));
        log.info("OS " + System.getProperty("os.name") + " " + System.getProperty("os.version") + " (" + System.getProperty("os.arch") + ")");
    }

    protected void logEnvironmentDirs(@NotNull SettingsDirectories aSettingsDirs, @NotNull NamedLogger aLog) {
        aLog.info("installation directory: " + aSettingsDirs.getBaseDir());
        aLog.info("settings directory: " + aSettingsDirs.getSettingsDir());
        aLog.info("user home: " + Settings.userHome);
        aLog.info("working directory: " + new File("").getAbsolutePath());
    }

    // Creates the SWT display; handle tracking (for leak hunting) is on if the given property says so.
    @NotNull
    protected Display createDisplay(@NotNull SettingsDirectories aSettingsDirs, @NotNull String aTrackingProperty, boolean aTrackingByDefault,
                                    boolean aSetAppName, @NotNull NamedLogger aLog) {
        settingsDirs = aSettingsDirs;
        if (aSetAppName) {
            Display.setAppName(ProductInfo.getName());
            Display.setAppVersion(Environment2.get().getVersion());
        }
        final DeviceData data = new DeviceData();
        data.tracking = Settings.getRawBoolean(aTrackingProperty, aTrackingByDefault);
        aLog.info("creating display" + (data.tracking ? " with handle tracking" : ""));
        return new Display(data);
    }

    // Logs SWT errors instead of letting them end the event loop.
    protected void configureDisplay(@NotNull Display aDisplay, @NotNull NamedLogger aLog) {
        aDisplay.setRuntimeExceptionHandler(e -> aLog.error("uncaught exception in UI thread", e));
        aDisplay.setErrorHandler(e -> aLog.error("uncaught error in UI thread", e));
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> aLog.error("uncaught exception in thread " + thread.getName(), e));
    }

    // The application properties are saved when the display goes away.
    protected void initUi(@NotNull SettingsStore aSettingsStore, @NotNull Display aDisplay) {
        aDisplay.disposeExec(aSettingsStore::save);
    }

    // JNA unpacks its native library into the settings directory instead of the (possibly noexec) temp directory.
    protected void setupJna(@NotNull File aSettingsDir, @NotNull NamedLogger aLog) {
        final File jnaDir = new File(aSettingsDir, "jna");
        if (!jnaDir.isDirectory() && !jnaDir.mkdirs()) {
            aLog.warn("could not create " + jnaDir);
            return;
        }
        System.setProperty("jna.tmpdir", jnaDir.getAbsolutePath());
        aLog.info("jna.tmpdir=" + jnaDir);
    }

    // The theme to use: a user theme file of the settings directory, else the built-in light or dark theme.
    @NotNull
    protected String resolveThemeFile(@NotNull Display aDisplay, @Nullable String aThemeName, @NotNull String aLightTheme,
                                      @NotNull String aDarkTheme, @NotNull String aDarkDefaultTheme) {
        return resolveThemeFile(settingsDirs != null ? settingsDirs.getSettingsDir() : null, aThemeName, aLightTheme, aDarkTheme, aDarkDefaultTheme);
    }

    // the same for the settings directory (Preferences > Themes applies the theme as the start does)
    @NotNull
    public static String resolveThemeFile(@Nullable File aSettingsDir, @Nullable String aThemeName, @NotNull String aLightTheme,
                                          @NotNull String aDarkTheme, @NotNull String aDarkDefaultTheme) {
        if (aThemeName == null) {
            return Display.isSystemDarkTheme() ? aDarkDefaultTheme : aLightTheme;
        }
        if (aThemeName.equals("light")) {
            return aLightTheme;
        }
        if (aThemeName.equals("dark")) {
            return aDarkTheme;
        }
        if (aSettingsDir != null) {
            final File file = new File(aSettingsDir, aThemeName.endsWith(".theme") ? aThemeName : aThemeName + ".theme");
            if (file.isFile()) {
                return file.getAbsolutePath();
            }
        }
        LoggerFactory.getLogger("norterex.system").warn("theme '" + aThemeName + "' not found, using the default theme");
        return aLightTheme;
    }

    // Copies a class path resource (its name taken from the class path root) to a file.
    protected void writeResource(@NotNull String aResource, @NotNull File aTarget) {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(aResource)) {
            if (in == null) {
                System.err.println("Resource " + aResource + " not found.");
                return;
            }
            java.nio.file.Files.copy(in, aTarget.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.out.println("Wrote " + aTarget.getAbsolutePath());
        } catch (IOException e) {
            System.err.println("Could not write " + aTarget.getAbsolutePath() + ": " + e.getMessage());
        }
    }

    // Copies a file of the installation's "default" directory into the settings directory, unless it is there already.
    protected void copyFromDefaults(@NotNull String aFileName, @NotNull SettingsDirectories aSettingsDirs) {
        final File target = new File(aSettingsDirs.getSettingsDir(), aFileName);
        if (!target.exists()) {
            copyFile(new File(aSettingsDirs.getDefaultDir(), aFileName), target);
        }
    }

    protected void copySettingsFile(@NotNull String aFileName, @NotNull File aFromDir, @NotNull File aToDir) {
        copyFile(new File(aFromDir, aFileName), new File(aToDir, aFileName));
    }

    // Copies the file if it exists; errors are logged.
    protected void copyFile(@NotNull File aSource, @NotNull File aTarget) {
        if (!aSource.isFile()) {
            return;
        }
        try {
            java.nio.file.Files.copy(aSource.toPath(), aTarget.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        } catch (IOException e) {
            LoggerFactory.getLogger("norterex.startup").warn("could not copy " + aSource + " to " + aTarget, e);
        }
    }

    protected void copyDirectory(@NotNull File aSource, @NotNull File aTarget, boolean aOverwrite) {
        if (aSource.isFile()) {
            if (aOverwrite || !aTarget.exists()) {
                copyFile(aSource, aTarget);
            }
            return;
        }
        final File[] children = aSource.listFiles();
        if (children == null) {
            return;
        }
        if (!aTarget.isDirectory() && !aTarget.mkdirs()) {
            LoggerFactory.getLogger("norterex.startup").warn("could not create " + aTarget);
            return;
        }
        for (File child : children) {
            copyDirectory(child, new File(aTarget, child.getName()), aOverwrite);
        }
    }

    // Tells the user about settings files that could not be read.
    protected void reportSettingsErrors(@NotNull AlertCenter aAlerts, @NotNull Set aInvalidFiles) {
        for (Object file : aInvalidFiles) {
            aAlerts.postMessage("settings.invalid." + file,
                "The settings file " + file + " could not be read; its settings have been reset to their defaults.",
                AlertSeverity.WARNING);
        }
    }

    // Makes the licence details available to the support e-mail (ContactSupportAction) and the log.
    protected void applyLicense(@NotNull License aLicense, @NotNull LicenseSettings aLicenseSettings) {
        setOrClear("license.Type", LicenseSettings.getLicenseType(aLicenseSettings, aLicense));
        setOrClear("license.Email", aLicense.getEmail());
        setOrClear("license.Id", aLicense.getId());
        setOrClear("license.LicenseCount", String.valueOf(aLicense.getLicenseCount()));
        final Date supportUntil = aLicense.getSupportUntil();
        setOrClear("license.SupportUntil", supportUntil != null ? new SimpleDateFormat("yyyy-MM-dd").format(supportUntil) : null);
    }

    protected void reportLicenseWarnings(@NotNull License aLicense, @NotNull LicenseInfo aInfo, @NotNull AlertCenter aAlerts) {
        int index = 0;
        for (String warning : aInfo.getWarnings()) {
            aAlerts.postMessage("license.warning." + index++, warning, AlertSeverity.WARNING);
        }
    }

    // Warns when the licence (or evaluation) ends within the next two weeks; notes preview builds.
    protected void reportLicenseStatus(@NotNull Environment2 aEnvironment, @NotNull LicenseStatus aStatus, @NotNull LicenseInfo aInfo,
                                       @NotNull AlertCenter aAlerts) {
        if (aEnvironment.isPreview()) {
            aAlerts.postMessage("preview", "This is a preview version of " + ProductInfo.getName() + ", not meant for production use.", AlertSeverity.INFO);
        }
        if (aStatus != LicenseStatus.valid) {
            return;
        }
        final Date expiration = aInfo.getExpirationDate();
        if (expiration == null) {
            return;
        }
        final long days = (expiration.getTime() - System.currentTimeMillis()) / (24L * 60 * 60 * 1000);
        if (days <= 14) {
            aAlerts.postMessage("license.expiring",
                days <= 0 ? "Your license expires today." : "Your license expires in " + days + (days == 1 ? " day." : " days."),
                AlertSeverity.WARNING);
        }
    }

    private static void setOrClear(@NotNull String key, @Nullable String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }
}
