package com.miratra.norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Set;

import com.miratra.dvcs.transport.ssh.SshSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.EvaluationInfo;
import norterex.RegistryBuilder;
import norterex.KeyStrokeMapping;
import norterex.OpenOptions;
import norterex.BackgroundFetchSettings;
import norterex.CommitFilter;
import norterex.FilterSettings;
import norterex.BooleanSettings;
import norterex.CheckSchedule;
import norterex.CompareSettings;
import norterex.ErrorReporter;
import norterex.GeneralSettings;
import norterex.GitSettings;
import norterex.HgSettings;
import norterex.HostingConfig;
import norterex.LicenseSettings;
import norterex.LayoutSettings;
import norterex.LogChooserSettings;
import norterex.NamedLogger;
import norterex.LoggerFactory;
import norterex.PathMacros;
import norterex.PropReader;
import norterex.PropWriter;
import norterex.PropertyException;
import norterex.ProxyConfig;
import norterex.RefreshPolicy;
import norterex.RootSettings;
import norterex.RootSettingsSet;
import norterex.Environment2;
import norterex.PanelState;
import norterex.SettingsStore;
import norterex.UiSettings;
import norterex.Settings;
import norterex.SettingsDirectories;
import norterex.SshConfig;
import norterex.Storable;
import norterex.UpdateSettings;

// The application preferences, stored in settings.xml in the settings directory.
public final class AppSettings implements Storable, norterex.WelcomeSettings {

    public static final boolean bugReportingEnabled = Settings.getBoolean("bugReporting", true);

    private static final NamedLogger log = LoggerFactory.getLogger("norterex.settings");

    // Applies the selected theme file to the display.
    public static final class ThemeSettings {
        private Properties theme;
        private norterex.ThemeManager manager;
        private norterex.PropertyTheme applied;

        @Nullable
        public Properties getTheme() {
            return theme;
        }

        // Loads the theme properties (file or class path resource) and reskins all shells; null removes the theme.
        public void apply(@NotNull Display display, @Nullable String themeFile) {
            Properties properties = null;
            if (themeFile != null) {
                properties = new Properties();
                File file = new File(themeFile);
                try (InputStream in = file.isFile() ? new FileInputStream(file) : AppSettings.class.getResourceAsStream("/" + themeFile)) {
                    if (in == null) {
                        throw new FileNotFoundException(themeFile);
                    }
                    properties.load(in);
                } catch (IOException e) {
                    log.warn("could not load theme " + themeFile, e);
                    properties = null;
                }
            }
            theme = properties;
            if (manager == null) {
                manager = new norterex.ThemeManager(display); // the program's one theme manager, made at start
            }
            if (properties != null) {
                manager.setTheme(applied = new norterex.PropertyTheme(properties));
            } else if (applied != null) {
                applied.disable(); // stays attached: the reskin gives the widgets their own colors back
                for (Shell shell : display.getShells()) {
                    shell.reskin(SWT.ALL);
                }
            }
        }
    }

    private final File file;
    private final PathMacros pathMacros;
    private final SettingsDirectories settingsDirs;

    private final GeneralSettings generalSettings = new GeneralSettings();
    private final GitSettings gitSettings = new GitSettings();
    private final HgSettings hgSettings = new HgSettings();
    private final SshSettings sshSettings;
    private final ProxyConfig proxySettings = new ProxyConfig();
    private final BackgroundFetchSettings backgroundFetchSettings = new BackgroundFetchSettings();
    private final UpdateSettings updateSettings = new UpdateSettings();
    private final LicenseSettings licenseSettings = new LicenseSettings();
    private final CheckSchedule licenseServerSettings = new CheckSchedule();
    private final CompareSettings compareSettings = new CompareSettings();
    private final HostingConfig hostingConfig = new HostingConfig();
    private final BooleanSettings confirmations = new BooleanSettings();
    private final LogChooserSettings logChooserSettings = new LogChooserSettings();
    private final OpenOptions openOptions = new OpenOptions(logChooserSettings);
    // the running evaluation as the reminder sees it (kept while the application runs)
    private final EvaluationInfo evaluation = new EvaluationInfo(licenseSettings);
    private final FilterSettings filters = new FilterSettings();
    private final CommitFilter settingsEvents = new CommitFilter();
    private final RootSettingsSet queryCache = new RootSettingsSet();
    private final UiSettings uiSettings = new UiSettings();
    private final PanelState panelState = new PanelState();
    // the layout of the repository windows (selected tab, files filter; kept for the session)
    private final LayoutSettings layoutSettings = new LayoutSettings();
    private boolean privacyConfirmed;
    private final ThemeSettings themeManager = new ThemeSettings();
    // the user's shortcuts which differ from the defaults (the "keymap" object; its types need the registry below)
    private KeyStrokeMapping keymap = new KeyStrokeMapping();
    private static final RegistryBuilder types = new RegistryBuilder();

    static {
        KeyStrokeMapping.registerSerializers(types);
        types.register("RootSettings", RootSettings.class, RootSettings::new);
    }
    private Boolean migrated;
    private boolean masterPasswordSet;
    private Boolean plainStoreWarning;
    private RefreshPolicy refreshPolicy = RefreshPolicy.ASK;
    private final norterex.Preferences dialogSizes = new norterex.Preferences();
    // the repository actions of the windows' context menus, installed by the application's menus (not stored)
    // by default the actions the user added to the context menu of the repositories table

    public AppSettings(@NotNull File file, @Nullable PathMacros pathMacros, @NotNull SettingsDirectories settingsDirs, @NotNull SshConfig sshDefaults) {
        this.file = file;
        this.pathMacros = pathMacros;
        this.settingsDirs = settingsDirs;
        this.sshSettings = new SshSettings(sshDefaults);
    }

    // Reads the settings file; a missing file gives the defaults, an unreadable one is added to invalidFiles.
    @NotNull
    public static AppSettings load(@NotNull File file, @Nullable PathMacros pathMacros, @NotNull SettingsDirectories settingsDirs, @NotNull SshConfig sshDefaults, @Nullable Set invalidFiles) {
        AppSettings settings = new AppSettings(file, pathMacros, settingsDirs, sshDefaults);
        if (!file.exists()) {
            return settings;
        }
        try {
            PropReader.load(file, settings, pathMacros, types);
        } catch (IOException | PropertyException e) {
            ErrorReporter.reportInvalidFile(e, file, log, invalidFiles);
        }
        return settings;
    }

    public void save() throws IOException {
        PropWriter.save(this, "settings", file, pathMacros, types);
    }

    @NotNull
    public File getFile() {
        return file;
    }

    @Nullable
    public PathMacros getPathMacros() {
        return pathMacros;
    }

    @NotNull
    public SettingsDirectories getSettingsDirs() {
        return settingsDirs;
    }

    @Nullable
    public Boolean getMigrated() {
        return migrated;
    }

    public void setMigrated(boolean migrated) {
        this.migrated = migrated;
    }

    // Options of the log view (gravatars, branch grouping, ...).
    @NotNull
    public LogChooserSettings getLogChooserSettings() {
        return logChooserSettings;
    }

    // Whether the user confirmed the privacy settings in the setup wizard.
    public boolean isPrivacyConfirmed() {
        return privacyConfirmed;
    }

    public void setPrivacyConfirmed(boolean privacyConfirmed) {
        this.privacyConfirmed = privacyConfirmed;
    }

    // Whether the password store is protected by a master password.
    public boolean isMasterPasswordSet() {
        return masterPasswordSet;
    }

    public void setMasterPasswordSet(boolean masterPasswordSet) {
        this.masterPasswordSet = masterPasswordSet;
    }

    // Whether to warn about passwords stored without master password; null until decided.
    @Nullable
    public Boolean getPlainStoreWarning() {
        return plainStoreWarning;
    }

    public void setPlainStoreWarning(boolean plainStoreWarning) {
        this.plainStoreWarning = plainStoreWarning;
    }

    // What to do at start-up with the repositories of the last session.
    @NotNull
    public RefreshPolicy getRefreshPolicy() {
        return refreshPolicy;
    }

    public void setRefreshPolicy(@NotNull RefreshPolicy refreshPolicy) {
        this.refreshPolicy = refreshPolicy;
    }

    // the welcome dialog is shown at start while the policy is to ask (a policy to reopen is kept)
    @Override
    public void setShowWelcome(boolean showWelcome) {
        if (refreshPolicy != RefreshPolicy.REOPEN) {
            refreshPolicy = showWelcome ? RefreshPolicy.ASK : RefreshPolicy.NEVER;
        }
    }

    // the sizes the welcome and other start dialogs had when closed, for this session
    @NotNull
    public norterex.Preferences getRecentRepositories() {
        return dialogSizes;
    }

    @NotNull
    public GeneralSettings getGeneralSettings() {
        return generalSettings;
    }

    @NotNull
    public ThemeSettings getThemeManager() {
        return themeManager;
    }

    @NotNull
    public GitSettings getGitSettings() {
        return gitSettings;
    }

    @NotNull
    public GitSettings getGit() {
        return gitSettings;
    }

    @NotNull
    public HgSettings getMercurialSettings() {
        return hgSettings;
    }

    @NotNull
    public HgSettings getHg() {
        return hgSettings;
    }

    @NotNull
    public SshSettings getSshSettings() {
        return sshSettings;
    }

    @NotNull
    public ProxyConfig getProxySettings() {
        return proxySettings;
    }

    @NotNull
    public BackgroundFetchSettings getBackgroundFetchSettings() {
        return backgroundFetchSettings;
    }

    @NotNull
    public UpdateSettings getUpdateSettings() {
        return updateSettings;
    }

    @NotNull
    public LicenseSettings getLicenseSettings() {
        return licenseSettings;
    }

    // When the licence is next checked with the licence server.
    @NotNull
    public CheckSchedule getLicenseServerSettings() {
        return licenseServerSettings;
    }

    @NotNull
    public CompareSettings getCompareSettings() {
        return compareSettings;
    }

    @NotNull
    public HostingConfig getHostingConfig() {
        return hostingConfig;
    }

    @NotNull
    public BooleanSettings getConfirmations() {
        return confirmations;
    }

    // How tools (logs) are opened.
    @NotNull
    public OpenOptions getOpenOptions() {
        return openOptions;
    }

    @NotNull
    public KeyStrokeMapping getKeymap() {
        return keymap;
    }

    @NotNull
    public EvaluationInfo getEvaluation() {
        return evaluation;
    }

    // The repositories filter and the main tool bar of the windows.
    @NotNull
    public FilterSettings getFilters() {
        return filters;
    }

    // Handlers told (by preference key) when preferences were changed.
    @NotNull
    public CommitFilter getSettingsEvents() {
        return settingsEvents;
    }

    // The commit messages entered last, per repository root.
    @NotNull
    public RootSettingsSet getQueryCache() {
        return queryCache;
    }

    // The user's stored preferences: the application properties (norterex.properties) as loaded at start.
    public interface Preferences {
        @NotNull
        SettingsStore getSettingsStore();
    }

    @NotNull
    public Preferences getPreferences() {
        return () -> {
            SettingsStore store = norterex.Environment2.get().getPreferences();
            return store != null ? store : new SettingsStore(new File(getSettingsDirs().getSettingsDir(), "norterex.properties"));
        };
    }

    // The tool bar options of the views.
    @NotNull
    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // The state of the panels of the Changes view (kept for the session).
    @NotNull
    public PanelState getState() {
        return panelState;
    }

    // The layout of the repository windows: the tab selected when a window opens and the filter of its files.
    @NotNull
    public LayoutSettings getLayoutSettings() {
        return layoutSettings;
    }

    @Override
    public void writeSettings(@NotNull PropWriter writer) throws PropertyException {
        if (migrated != null) {
            writer.putBoolean("migrated", migrated);
        }
        writer.putBoolean("masterPasswordSet", masterPasswordSet);
        if (plainStoreWarning != null) {
            writer.putBoolean("plainStoreWarning", plainStoreWarning);
        }
        writer.putString("refreshPolicy", refreshPolicy.name());
        writer.write("general", generalSettings);
        writer.write("git", gitSettings);
        writer.write("filters", filters);
        writer.write("hg", hgSettings);
        writer.write("ssh", sshSettings);
        writer.write("proxy", proxySettings);
        writer.write("backgroundFetch", backgroundFetchSettings);
        writer.write("update", updateSettings);
        writer.write("license", licenseSettings);
        writer.write("licenseServer", licenseServerSettings);
        writer.write("compare", compareSettings);
        writer.write("hosting", hostingConfig);
        writer.write("confirmations", confirmations);
        writer.write("log", logChooserSettings);
        writer.write("open", openOptions);
        writer.write("commitMessages", queryCache);
        writer.write("ui", uiSettings);
        writer.write("keymap", keymap);
        writer.putBoolean("privacyConfirmed", privacyConfirmed);
    }

    @Override
    public void readSettings(@NotNull PropReader reader) throws PropertyException {
        if (reader.contains("migrated")) {
            migrated = reader.getBoolean("migrated", false);
        }
        masterPasswordSet = reader.getBoolean("masterPasswordSet", masterPasswordSet);
        if (reader.contains("plainStoreWarning")) {
            plainStoreWarning = reader.getBoolean("plainStoreWarning", true);
        }
        try {
            refreshPolicy = RefreshPolicy.valueOf(reader.getString("refreshPolicy", refreshPolicy.name()));
        } catch (IllegalArgumentException e) {
            throw new PropertyException("invalid refresh policy", e);
        }
        reader.read("general", generalSettings);
        reader.read("git", gitSettings);
        reader.read("filters", filters);
        reader.read("hg", hgSettings);
        reader.read("ssh", sshSettings);
        reader.read("proxy", proxySettings);
        reader.read("backgroundFetch", backgroundFetchSettings);
        reader.read("update", updateSettings);
        reader.read("license", licenseSettings);
        reader.read("licenseServer", licenseServerSettings);
        reader.read("compare", compareSettings);
        reader.read("hosting", hostingConfig);
        reader.read("confirmations", confirmations);
        reader.read("log", logChooserSettings);
        reader.read("open", openOptions);
        reader.read("commitMessages", queryCache);
        reader.read("ui", uiSettings);
        keymap = (KeyStrokeMapping) reader.read("keymap", keymap);
        privacyConfirmed = reader.getBoolean("privacyConfirmed", privacyConfirmed);
    }
}
