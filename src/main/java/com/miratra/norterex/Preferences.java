/*
 * Builds a modal, resizable tabbed dialog. createContent copies each setting from AppSettings, the
 * SSH, background-fetch and theme settings, and the low-level properties store into SWT widgets
 * kept in fields. finish copies the widget states back, re-applies a changed theme, saves, and
 * fires a change event. The widget fields are assigned only in createContent, so finish relies on
 * it having run first. The low-level properties page edits its store directly, so createContent
 * snapshots their string values and onCancel writes them back.
 */
package com.miratra.norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.dvcs.transport.ssh.SshSettings;

import norterex.BackgroundFetchSettings;
import norterex.BaseDialog;
import norterex.CertificateStore;
import norterex.GeneralSettings;
import norterex.GravatarSettingsPanel;
import norterex.LogChooserSettings;
import norterex.LogPreferencesPage;
import norterex.LowLevelPropertiesPage;
import norterex.RefreshPolicy;
import norterex.SettingsPage;
import norterex.SettingsStore;
import norterex.UpdateCheckMode;

// The Preferences dialog: the application settings (settings.xml) in pages; OK stores them and saves them.
public final class Preferences extends BaseDialog {
    /**
     * Must line up with the constant order of RefreshPolicy. The combo's index is used as the
     * ordinal when loading (ordinal to index) and when storing (values()[index]), so reordering
     * either side breaks the mapping.
     */
    private static final String[] POLICY_LABELS = {"Reopen them", "Ask", "Start with no repositories"};
    // the theme names of GeneralSettings (null: the system's default) and their labels
    private static final String[] THEMES = {null, "light", "dark"};
    /**
     * Parallel to THEMES by index, so "Default" at index 0 stands for the null theme name.
     */
    private static final String[] THEME_LABELS = {"Default", "Light", "Dark"};

    private final AppStates appStates;
    private final AppSettings settings;
    private Combo refreshPolicy;
    private Button hostingEnabled;
    private Button updateCheck;
    private Button modifyPushed;
    private Button pushFirst;
    private Text gitExecutable;
    private Text hgExecutable;
    private Button systemSsh;
    private Text sshDirectory;
    private Button refreshEnabled;
    private Button fetchEnabled;
    private Spinner fetchInterval;
    private final LogPreferencesPage logPage = new LogPreferencesPage();
    private GravatarSettingsPanel gravatarPanel;
    private Button privacyConfirmed;
    private Button themeEnabled;
    private Combo theme;
    /**
     * Besides being a page, this field is compared in addPage to give only this page a layout that
     * grows in both directions.
     */
    private LowLevelPropertiesPage lowLevel;
    private norterex.CompareOptionsPanel comparePage;
    // the low-level properties' values as the dialog showed them (the page edits them in place)
    private final java.util.Map<Object, String> shownProperties = new java.util.HashMap<>();

    /**
     * Private, so callers go through open, which always supplies a non-null CertificateStore for
     * BaseDialog.
     */
    private Preferences(@NotNull AppStates appStates, @NotNull CertificateStore window) {
        super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE, window);
        this.appStates = appStates;
        this.settings = appStates.getAppSettings();
        setTitle("Preferences");
    }

    // Opens the dialog for the settings in appStates; they are saved when it is closed with OK.
    public static void open(@NotNull AppStates appStates, @Nullable CertificateStore window) {
        // A null window is replaced by a new CertificateStore(null), so the constructor never
        // receives null.
        new Preferences(appStates, window != null ? window : new CertificateStore(null)).open();
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        TabFolder folder = new TabFolder(parent, SWT.TOP);

        Composite general = createPage(folder, "General");
        refreshPolicy = new Combo(addLabel(general, "Repositories of the last session:"), SWT.READ_ONLY);
        refreshPolicy.setItems(POLICY_LABELS);
        // Preselects by ordinal, so the second RefreshPolicy constant selects "Ask".
        refreshPolicy.select(settings.getRefreshPolicy().ordinal());
        // The box is checked only for UpdateCheckMode.automatic; on OK an unchecked box stores
        // disabled.
        updateCheck = addCheck(general, "Check for new versions automatically", settings.getUpdateSettings().getMode() == UpdateCheckMode.automatic);
        // kept in the confirmations (as Synchronize reads them); OK tells "settings.preferences.modifyHistory" and ".commands.sync"
        modifyPushed = addCheck(general, norterex.PushTexts.getAllowModifyPushedLabel(), settings.getConfirmations().getBoolean("modifyHistory", false));
        // Defaults to true when the key is absent, so pushing first is preselected.
        pushFirst = addCheck(general, "Synchronize: push first, then pull", settings.getConfirmations().getBoolean("sync.pushFirst", true));

        Composite executables = createPage(folder, "Executables");
        gitExecutable = addText(executables, "Git executable:", settings.getGitSettings().getExecutable());
        hgExecutable = addText(executables, "Mercurial executable:", settings.getMercurialSettings().getExecutable());

        SshSettings ssh = settings.getSshSettings();
        Composite sshPage = createPage(folder, "SSH");
        systemSsh = addCheck(sshPage, "Use system SSH", ssh.isEnabled());
        sshDirectory = addText(sshPage, "SSH directory:", ssh.getSshDirectory());

        BackgroundFetchSettings background = settings.getBackgroundFetchSettings();
        Composite backgroundPage = createPage(folder, "Background Commands");
        refreshEnabled = addCheck(backgroundPage, "Refresh and poll repositories in the background", background.isEnabled());
        fetchEnabled = addCheck(backgroundPage, "Fetch from remote repositories in the background", background.isBackgroundFetchEnabled());
        fetchInterval = new Spinner(addLabel(backgroundPage, "Fetch every (minutes):"), SWT.BORDER);
        // Arguments are selection, minimum 1, maximum 1440 (one day in minutes), 0 decimal digits,
        // arrow step 1 and page step 10.
        fetchInterval.setValues(background.getFetchIntervalMinutes(), 1, 24 * 60, 0, 1, 10);
        // The account tabs build their own content on the page they are handed; no field keeps
        // them, so finish stores nothing for them.
        new norterex.BitbucketAccountTab(createPage(folder, "Bitbucket"), appStates);
        new norterex.GitLabAccountTab(createPage(folder, "GitLab"), appStates);
        new norterex.GitHubAccountTab(createPage(folder, "GitHub"), appStates);

        Composite hosting = createPage(folder, "Hosting Providers");
        hostingEnabled = addCheck(hosting, "Enable hosting provider integration (pull requests)", settings.getHostingConfig().isEnabled());

        // addPage builds the page's controls and returns the LogChooserSettings, which the log
        // page then loads into those controls.
        logPage.loadFrom(addPage(folder, logPage));
        gravatarPanel = new GravatarSettingsPanel();
        gravatarPanel.readFrom(addPage(folder, gravatarPanel));
        // Uses the last tab created so far, which is the Gravatar page's outer composite, so the
        // check box appears below that panel.
        privacyConfirmed = addCheck((Composite)folder.getItem(folder.getItemCount() - 1).getControl(),
                                    "I have reviewed the privacy options", settings.isPrivacyConfirmed());

        comparePage = new norterex.CompareOptionsPanel(SWT.CHECK, getActionContext());
        addPage(folder, comparePage);
        // Read only after addPage, so the panel's controls exist when the values are loaded into
        // them.
        comparePage.readFrom(settings.getCompareSettings());

        GeneralSettings generalSettings = settings.getGeneralSettings();
        Composite themes = createPage(folder, "Themes");
        themeEnabled = addCheck(themes, "Use a theme (colors of the views)", generalSettings.isThemeEnabled());
        theme = new Combo(addLabel(themes, "Theme:"), SWT.READ_ONLY);
        theme.setItems(THEME_LABELS);
        // indexOf yields -1 for a name not in THEMES, and max turns that into 0. For example,
        // "dark" selects index 2, while an unknown name selects 0 first and is then handled by the
        // check below.
        theme.select(Math.max(0, java.util.Arrays.asList(THEMES).indexOf(generalSettings.getThemeName())));
        if (!java.util.Arrays.asList(THEMES).contains(generalSettings.getThemeName())) {
            theme.add(generalSettings.getThemeName());  // the user's own theme (a .theme file of the settings directory)
            // THEMES.length is 3, which is the index of the entry just added after the three fixed
            // labels.
            theme.select(THEMES.length);
        }
        // listFiles returns null when the directory can't be listed, hence the empty-array
        // fallback on the next line.
        File[] own = settings.getSettingsDirs().getSettingsDir().listFiles((settingsDir, name) -> name.endsWith(".theme"));  // as --write-default-theme-file writes them
        // Strips the ".theme" suffix (for example "ocean.theme" becomes "ocean"). It skips the
        // current theme that was already added above and appends the remaining names
        // alphabetically.
        java.util.Arrays.stream(own != null ? own : new File[0]).map(file -> file.getName().substring(0, file.getName().length() - ".theme".length()))
            .filter(name -> !name.equals(generalSettings.getThemeName())).sorted().forEach(theme::add);

        lowLevel = new LowLevelPropertiesPage(500, getActionContext());
        addPage(folder, lowLevel);
        lowLevel.setSelectedProperty(norterex.Environment2.get().getPreferences());
        // The snapshot is keyed by the setting object itself, so onCancel can dispatch on its
        // class when writing the value back.
        norterex.Environment2.get().getPreferences().getAllSettings().forEach(property -> shownProperties.put(property, ((norterex.Setting)property).getStringValue()));
        return folder;
    }

    // a settings page; returns the settings it shows
    @NotNull
    private LogChooserSettings addPage(@NotNull TabFolder folder, @NotNull SettingsPage page) {
        Composite outer = new Composite(folder, SWT.NONE);
        outer.setLayout(new GridLayout(1, false));
        // Only the low-level page fills the tab in both directions; every other page keeps its
        // natural height and sits at the top.
        page.createControl(outer).setLayoutData(page == lowLevel ? new GridData(SWT.FILL, SWT.FILL, true, true) : new GridData(SWT.FILL, SWT.TOP, true, false));
        page.applySettings(buttonGroup);
        TabItem item = new TabItem(folder, SWT.NONE);
        item.setText(page.getTitle());
        item.setControl(outer);
        return settings.getLogChooserSettings();
    }

    // Cancel: the low-level properties edited in place get their shown values back, else they are saved at the end
    @Override
    protected void onCancel() {
        // Each stored string is parsed back with the parser for the setting's class, for example
        // "true" becomes true and "500" becomes 500.
        shownProperties.forEach((property, value) -> {
            if (property instanceof norterex.BooleanSetting) {
                ((norterex.BooleanSetting)property).setValue(Boolean.parseBoolean(value));
            } else if (property instanceof norterex.IntegerSetting) {
                ((norterex.IntegerSetting)property).setValue(Integer.parseInt(value));
            } else if (property instanceof norterex.StringSetting) {
                ((norterex.StringSetting)property).setValue(value);
            }
        });
        // The values are restored before the base class closes the dialog.
        super.onCancel();
    }

    @Override
    protected void finish() {
        // getSelectionIndex is -1 only when nothing is selected; createContent always selects an
        // item and the combo is read-only.
        settings.setRefreshPolicy(RefreshPolicy.values()[refreshPolicy.getSelectionIndex()]);
        settings.getHostingConfig().setEnabled(hostingEnabled.getSelection());
        settings.getUpdateSettings().setMode(updateCheck.getSelection() ? UpdateCheckMode.automatic : UpdateCheckMode.disabled);
        settings.getConfirmations().setBoolean("modifyHistory", modifyPushed.getSelection());
        settings.getConfirmations().setBoolean("sync.pushFirst", pushFirst.getSelection());
        // An empty field becomes null through toFile.
        settings.getGitSettings().setFile(toFile(gitExecutable));
        settings.getMercurialSettings().setFile(toFile(hgExecutable));
        settings.getSshSettings().setEnabled(systemSsh.getSelection());
        settings.getSshSettings().setSshDirectory(toFile(sshDirectory));
        BackgroundFetchSettings background = settings.getBackgroundFetchSettings();
        background.setEnabled(refreshEnabled.getSelection());
        background.setBackgroundFetchEnabled(fetchEnabled.getSelection());
        background.setFetchIntervalMinutes(fetchInterval.getSelection());
        logPage.saveTo(settings.getLogChooserSettings());
        gravatarPanel.writeTo(settings.getLogChooserSettings());
        settings.setPrivacyConfirmed(privacyConfirmed.getSelection());
        comparePage.writeTo(settings.getCompareSettings());
        GeneralSettings general = settings.getGeneralSettings();
        // Indexes below THEMES.length map to the fixed names, with 0 meaning null (the default).
        // Higher indexes are custom names taken from the item text. max guards against -1.
        String themeName = theme.getSelectionIndex() < THEMES.length ? THEMES[Math.max(0, theme.getSelectionIndex())] : theme.getItem(theme.getSelectionIndex());
        // The theme is stored and re-applied only when the enabled flag or the name differs from
        // the stored values, so pressing OK without theme edits skips the apply.
        if (general.isThemeEnabled() != themeEnabled.getSelection() || !java.util.Objects.equals(themeName, general.getThemeName())) {
            general.setThemeEnabled(themeEnabled.getSelection());
            general.setThemeName(themeName);
            // A disabled theme applies null. Otherwise resolveThemeFile receives the settings
            // directory, the chosen name and the three bundled property file names.
            settings.getThemeManager().apply(getShell().getDisplay(), !themeEnabled.getSelection() ? null
                : norterex.CommandLineApplication.resolveThemeFile(settings.getSettingsDirs().getSettingsDir(), themeName, "norterex-light-theme.properties",
                    "norterex-dark-theme.properties", "norterex-dark-default-theme.properties"));
        }
        // the low-level properties go to norterex.properties
        SettingsStore properties = norterex.Environment2.get().getPreferences();
        // The properties store is written only when the low-level page's matches returns true for
        // it.
        if (lowLevel.matches(properties)) {
            properties.save();
        }
        // Runs after every field above has been written, so settings.xml receives all the dialog's
        // changes at once.
        appStates.save();
        // the listeners of the preferences (settings.preferences and its sub-keys) read them again
        settings.getSettingsEvents().fireChanged(java.util.Set.of("settings.preferences"));
        // Called last, so the dialog closes only after saving and notifying.
        super.finish();
    }

    @NotNull
    private static Composite createPage(@NotNull TabFolder folder, @NotNull String title) {
        Composite outer = new Composite(folder, SWT.NONE);
        outer.setLayout(new FillLayout());
        Composite page = new Composite(outer, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 10;
        layout.marginHeight = 10;
        page.setLayout(layout);
        TabItem item = new TabItem(folder, SWT.NONE);
        item.setText(title);
        item.setControl(outer);
        return page;
    }

    // a label in the first column; returns the page for the control of the second column
    @NotNull
    private static Composite addLabel(@NotNull Composite page, @NotNull String text) {
        new Label(page, SWT.NONE).setText(text);
        return page;
    }

    @NotNull
    private static Button addCheck(@NotNull Composite page, @NotNull String text, boolean selected) {
        Button check = new Button(page, SWT.CHECK);
        check.setText(text);
        check.setSelection(selected);
        // Spans both grid columns, so a check box takes a whole row and the label/control pairs
        // after it stay aligned.
        check.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        return check;
    }

    @NotNull
    private static Text addText(@NotNull Composite page, @NotNull String label, @Nullable File value) {
        Text text = new Text(addLabel(page, label), SWT.BORDER);
        // A null file shows as an empty field, which toFile turns back into null on OK.
        text.setText(value != null ? value.getPath() : "");
        GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        data.widthHint = 300;
        text.setLayoutData(data);
        return text;
    }

    // a path with "~" (the launcher's path macros) as settings.xml's paths are read at the start
    @Nullable
    private File toFile(@NotNull Text text) {
        // Input consisting only of whitespace counts as empty and yields null.
        String path = text.getText().trim();
        return path.isEmpty() ? null : norterex.PropUtil.toFile(appStates.getPathMacros(), path);
    }
}
