package norterex;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.miratra.norterex.AppSettings;
import com.miratra.norterex.AppStates;
import com.miratra.norterex.SetupWizard;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.util.SystemReader;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

// The listeners of the preferences hear OK of the Preferences dialog.
class PreferencesTest extends WindowTestBase {
    private static final String KEY = "annotate.maxComboboxMessageLength";
    private SettingsStore preferences;

    // as the launcher does: the application properties and the hooks that open the dialog; taken back afterwards
    @BeforeEach
    void installHooks() {
        preferences = Environment2.get().getPreferences();
        launcherHooks();
    }

    @AfterEach
    void removeHooks() {
        ApplicationHooks.install(null);
        Environment2.get().setPreferences(preferences);
        System.clearProperty(Settings.toPropertyKey(KEY));
    }

    // the page of the Preferences dialog with the title
    @Test
    void okInPreferencesMakesSynchronizeFollowItsPushFirstOption() {
        ProjectBase view = open(repo);
        MenuBuilder[] sync = new MenuBuilder[1];
        runUntil(() -> { }, () -> (sync[0] = view.getContext().getProjects().getActions().findAction(Actions.sync)) != null);
        assertEquals(SyncTexts.pushFirstDescription(), sync[0].getDescription());
        // the option (in the confirmations of settings.xml, named by Synchronize's confirmation) is read again when
        // the dialog's OK tells the preferences' listeners; the dialog had no such option
        onPreferences(view, "General", page -> find(page, Button.class, "Synchronize: push first, then pull").setSelection(false));
        runUntil(() -> { }, () -> SyncTexts.pullFirstDescription().equals(sync[0].getDescription()));
        assertSame(sync[0], view.getContext().getProjects().getActions().findAction(Actions.sync));
    }

    // norterex.properties was written in hash order: SortedProperties sorted keys(), which Properties.store no longer reads
    @Test
    void theApplicationPropertiesAreWrittenInTheOrderOfTheirKeys() throws Exception {
        SettingsStore store = new SettingsStore(new File(dir, "sorted.properties"));
        List<String> keys = List.of("log.graph.compact", "blame.showLineNumbers", "commit.expandOptions", "hotfix.finish.tag");
        keys.forEach(key -> store.putValue(key, "true"));
        store.save();
        assertEquals(keys.stream().sorted().map(key -> key + "=true").toList(), java.nio.file.Files.readAllLines(new File(dir, "sorted.properties").toPath())
            .stream().filter(line -> !line.startsWith("#")).toList());
    }

    // a property edited on the Low-level Properties page (after "I accept the risk!") is saved to norterex.properties
    // and read back from it at the next start
    @Test
    void anEditedLowLevelPropertyIsSavedToTheApplicationPropertiesAndReadBack() {
        ProjectBase view = open(repo);
        onShell("Edit Property", dialog -> {  // then OK of the Preferences
            Shell shell = Arrays.stream(display.getShells()).filter(s -> "Preferences".equals(s.getText())).findFirst().orElseThrow();
            find(dialog, Text.class, null).setText("321");
            dialog.getDefaultButton().notifyListeners(SWT.Selection, new Event());
            shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
        });
        onShell("Preferences", shell -> {
            Composite page = page(shell, "Low-level Properties");
            click(shell, "I accept the risk!");
            Table table = find(page, Table.class, null);
            table.setSelection(Arrays.stream(table.getItems()).filter(i -> i.getText(0).equals(KEY)).findFirst().orElseThrow());
            table.notifyListeners(SWT.Selection, new Event());
            find(page, Button.class, "Edit...").notifyListeners(SWT.Selection, new Event());
        });
        runWhenEnabled(view, Actions.preferences);
        assertTrue(Arrays.stream(display.getShells()).noneMatch(s -> s.getText().equals("Edit Property") || s.getText().equals("Preferences")));
        ApplicationPropertiesFile properties = new ApplicationPropertiesFile(services.getSettingsDirs(), "norterex.properties", "norterex.vmoptions");
        properties.load();
        Setting read = (Setting)properties.getSettings().getAllSettings().stream().filter(s -> ((Setting)s).getKey().equals(KEY)).findFirst().orElseThrow();
        assertEquals("321", read.getStringValue());
        assertEquals("321", System.getProperty(Settings.toPropertyKey(KEY)));
    }

    // the setup at the first start with its proposed choices (Return on each page) takes the built-in SSH client (the
    // SSH page's choice was stored as "Use system SSH"); run again (as when the installed licence has expired or is not
    // valid) it keeps the system SSH chosen since (the page proposed the built-in client again and stored it)
    @Test
    void theSetupProposesTheBuiltInSshClientAndWhenRunAgainTheOneChosen() {
        AppSettings settings = services.getAppStates().getAppSettings();
        AppGlobals.setAppSettings(settings);  // as the launcher does
        assertFalse(setupWithItsProposals().getSshSettings().isEnabled());
        settings.getSshSettings().setEnabled(true);
        try {
            assertTrue(setupWithItsProposals().getSshSettings().isEnabled());
        } finally {
            settings.getSshSettings().setEnabled(false);  // AppGlobals keeps these settings
        }
    }

    // runs the setup with its proposed choices (Return on each page); the settings it saved, read back
    private AppSettings setupWithItsProposals() {
        SetupWizard setup = setupWizard();
        boolean[] finished = new boolean[2];
        display.timerExec(500, new Runnable() {
            @Override
            public void run() {
                if (finished[0]) {
                    return;  // the wizard is done: a later test's dialogs are not pressed
                }
                Arrays.stream(display.getShells()).filter(s -> s.isVisible() && s.getDefaultButton() != null && s.getDefaultButton().isEnabled())
                    .findFirst().ifPresent(s -> s.getDefaultButton().notifyListeners(SWT.Selection, new Event()));
                display.timerExec(1000, this);
            }
        });
        runUntil(() -> finished[1] = setup.run(), () -> finished[0] = finished[1]);
        assertTrue(new File(services.getSettingsDirs().getSettingsDir(), "settings.xml").isFile());
        return AppSettings.load(new File(services.getSettingsDirs().getSettingsDir(), "settings.xml"), null, services.getSettingsDirs(), SshConfig.defaults, null);
    }

    // the setup run again dropped the Mercurial executable configured: it read hg's configuration with "config --global --list", which hg refuses
    @Test
    void theSetupRunAgainKeepsTheMercurialExecutable() throws Exception {
        File hg = new File(dir, "hg");  // answers as hg does
        java.nio.file.Files.writeString(hg.toPath(), "#!/bin/sh\n[ $1 = version ] && echo Mercurial && exit\n[ \"$*\" = config ] || exit 255\n");
        hg.setExecutable(true);
        services.getAppStates().getAppSettings().getMercurialSettings().setFile(hg);
        assertEquals(hg, setupWithItsProposals().getMercurialSettings().getExecutable());
    }

    // the setup proposes the user name and e-mail of ~/.gitconfig; a name changed on its User Information page is
    // written there (it was dropped while the file held a name and an e-mail)
    @Test
    void theSetupWritesTheUserNameChangedOnItsPageToTheGitConfig() throws Exception {
        setupWritesTheUserNameTo(".gitconfig");
        setupWritesTheUserNameTo(".config/git/config");  // the XDG file when only it exists, as git config --global
    }

    private void setupWritesTheUserNameTo(String name) throws Exception {
        File gitconfig = new File(System.getProperty("user.home"), name);  // as JGit finds it
        gitconfig.getParentFile().mkdirs();
        java.nio.file.Files.writeString(gitconfig.toPath(), "[user]\n\tname = Old\n\temail = old@example.org\n");
        boolean[] done = new boolean[1];
        try {
            display.timerExec(200, new Runnable() {
                @Override
                public void run() {  // each quarter second, before the proposals are taken each second
                    if (done[0]) {
                        return;
                    }
                    Arrays.stream(display.getShells()).flatMap(s -> all(s, Text.class).stream())
                        .filter(t -> t.isVisible() && t.getText().equals("Old")).forEach(t -> t.setText("New"));
                    display.timerExec(250, this);
                }
            });
            setupWithItsProposals();
            runUntil(() -> { }, () -> {  // the setup writes it once closed
                try {
                    return java.nio.file.Files.readString(gitconfig.toPath()).contains("name = New");
                } catch (java.io.IOException e) {
                    return false;
                }
            });
            assertTrue(java.nio.file.Files.readString(gitconfig.toPath()).contains("email = old@example.org"));
        } finally {
            done[0] = true;
            gitconfig.delete();
        }
    }

    // Cancel of the setup on the page after User Information leaves ~/.gitconfig as it was (the name typed was written)
    @Test
    void theSetupCancelledWritesNoUserNameToTheGitConfig() throws Exception {
        File gitconfig = new File(System.getProperty("user.home"), ".gitconfig");  // as JGit finds it
        gitconfig.delete();
        SetupWizard setup = setupWizard();
        display.timerExec(100, new Runnable() {
            @Override
            public void run() {
                if (closed) {
                    return;
                }
                Shell shell = Arrays.stream(display.getShells()).filter(s -> s.isVisible() && "Setup NorteRex".equals(s.getText())).findFirst().orElse(null);
                if (shell != null && find(shell, Button.class, "Bitbucket").isVisible()) {
                    click(shell, "Cancel");
                    return;
                }
                if (shell != null) {
                    if (all(shell, Label.class).get(0).getText().equals("User Information")) {
                        all(shell, Text.class).stream().filter(Text::isVisible).findFirst().orElseThrow().setText("X");
                    }
                    click(shell, "Next >");
                }
                display.timerExec(200, this);
            }
        });
        boolean[] done = new boolean[1];
        runUntil(() -> done[0] = !setup.run(), () -> done[0]);
        Thread.sleep(2000);  // the setup's closing tasks
        assertFalse(gitconfig.isFile() && java.nio.file.Files.readString(gitconfig.toPath()).contains("X"));
    }

    // the setup at the first start, as the launcher runs it
    private SetupWizard setupWizard() {
        AppStates states = services.getAppStates();
        return new SetupWizard(new com.miratra.norterex.NorteRexLauncher(new String[0]),
            services.getLicenseStore(), true, services.getSettingsDirs(), states.getAppSettings(), states, services.getTaskQueue(),
            Environment2.get(), services.getLicenseAgent(), LicenseStatus.missing);
    }

    // Add Host of the setup's Hosting Providers page again for github.com, confirmed to replace its configuration, keeps
    // one GitHub account: the account of the first Add Host stayed beside the new one
    @Test
    void theSetupReplacesTheGitHubAccountOfAHostAddedAgain() throws Exception {
        System.setProperty("norterex.github.api.url", stub("GitHubStub", new File(dir, "gh").getPath(), "alice:right"));
        SetupWizard setup = setupWizard();
        boolean[] finished = new boolean[2];
        int[] step = new int[1];  // 1: added once, 2: added again, 3: replacing confirmed
        display.timerExec(500, new Runnable() {
            @Override
            public void run() {
                if (finished[0]) {
                    return;
                }
                Shell confirm = Arrays.stream(display.getShells()).filter(s -> s.isVisible() && s.getText().equals("GitHub")).findFirst().orElse(null);
                if (confirm != null) {  // "The host github.com is configured already": replace it
                    step[0] = 3;
                    click(confirm, "OK");
                    display.timerExec(500, this);
                    return;
                }
                for (Shell shell : display.getShells()) {
                    Button add = shell.isVisible() ? find(shell, Button.class, "Add Host") : null;
                    if (!shell.isVisible() || shell.getDefaultButton() == null || !shell.getDefaultButton().isEnabled()) {
                        continue;
                    }
                    if (add != null && add.isVisible() && step[0] < 3) {
                        Text[] texts = Arrays.stream(add.getParent().getChildren()).filter(Text.class::isInstance).toArray(Text[]::new);  // host, account, token
                        if (step[0] == 0) {
                            Button gitHub = find(shell, Button.class, "GitHub");
                            find(shell, Button.class, "<Don't configure a hosting provider now>").setSelection(false);
                            gitHub.setSelection(true);
                            gitHub.notifyListeners(SWT.Selection, new Event());
                            texts[2].setText("right");
                            add.notifyListeners(SWT.Selection, new Event());
                            step[0] = 1;
                        } else if (step[0] == 1 && texts[1].getText().equals("alice")) {  // the token was taken
                            add.notifyListeners(SWT.Selection, new Event());
                            step[0] = 2;
                        }
                        break;
                    }
                    shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
                    break;
                }
                display.timerExec(500, this);
            }
        });
        try {
            runUntil(() -> finished[1] = setup.run(), () -> finished[0] = finished[1]);
        } finally {
            System.clearProperty("norterex.github.api.url");
        }
        assertEquals(3, step[0]);
        assertEquals(1, services.getAppStates().getHostingProviders().getAll().stream().filter(GitHubSettings.class::isInstance).count());
    }

    // runs the setup to its Hosting Providers page, acts there, then finishes it; the hosting accounts it stored
    private List<String> setupHostingProviders(java.util.function.Consumer<Shell> page) {
        SetupWizard setup = setupWizard();
        display.timerExec(100, new Runnable() {
            @Override
            public void run() {
                Shell shell = Arrays.stream(display.getShells()).filter(s -> s.isVisible() && "Setup NorteRex".equals(s.getText())).findFirst().orElse(null);
                if (shell == null || closed) {
                    if (!closed) {
                        display.timerExec(100, this);
                    }
                    return;
                }
                if (find(shell, Button.class, "Bitbucket") == null) {
                    click(shell, "Next >");
                    display.timerExec(200, this);
                    return;
                }
                page.accept(shell);
                display.timerExec(3000, () -> click(shell, "Finish"));  // once the setup's search of the Git executable is done
            }
        });
        boolean[] done = new boolean[1];
        runUntil(() -> done[0] = setup.run() || true, () -> done[0]);
        List<String> read = new java.util.ArrayList<>();
        for (Object provider : services.getAppStates().getHostingProviders().getAll()) {
            read.add(provider instanceof BitbucketSettings ? "Bitbucket " + ((BitbucketSettings) provider).getAccount() + " " + ((BitbucketSettings) provider).getUrl()
                : provider instanceof GitLabAccount ? ((GitLabAccount) provider).getDomain() + " " + ((GitLabAccount) provider).hasToken() : String.valueOf(provider));
        }
        return read;
    }

    // chooses the provider on the setup's Hosting Providers page; its host, account and token fields
    private static List<Text> chooseProvider(Shell shell, String provider) {
        Button radio = find(shell, Button.class, provider);
        radio.setSelection(true);
        radio.notifyListeners(SWT.Selection, new Event());
        return all(find(shell, Button.class, "Add Host").getParent(), Text.class);
    }

    // the setup run again (as with an expired licence) with github.com added again for the account configured before
    // replaces it: the stored account stayed beside the new one, and the jobs took its old token
    @Test
    void theSetupRunAgainReplacesTheGitHubAccountConfiguredBefore() throws Exception {
        System.setProperty("norterex.github.api.url", stub("GitHubStub", new File(dir, "gh").getPath(), "alice:right"));
        GitHubSettings before = new GitHubSettings(services.getAppStates().getSettingsContext());
        before.setAccount("alice");
        before.getPassword().setToken("old");
        services.getAppStates().getHostingProviders().add(before);
        try {
            setupHostingProviders(shell -> {
                chooseProvider(shell, "GitHub").get(2).setText("right");
                click(shell, "Add Host");
            });
        } finally {
            System.clearProperty("norterex.github.api.url");
        }
        assertEquals(List.of("right"), services.getAppStates().getHostingProviders().getAll().stream()
            .map(provider -> String.valueOf(((GitHubSettings) provider).getPassword().getToken())).toList());
    }

    // a Bitbucket and a GitLab host added on the Hosting Providers page of the setup become accounts of the program
    // (only a GitHub host was made one; the others were dropped and hostingProviders.xml stayed empty)
    @Test
    void theSetupAddsBitbucketAndGitLabAccounts() {
        List<String> read = setupHostingProviders(shell -> {
            for (String[] host : new String[][]{{"Bitbucket", "bitbucket.org", "alice", "secret"}, {"GitLab", "http://localhost:8929", "", "token"}}) {
                List<Text> texts = chooseProvider(shell, host[0]);
                texts.get(0).setText(host[1]);
                texts.get(1).setText(host[2]);
                texts.get(2).setText(host[3]);
                click(shell, "Add Host");
            }
        });
        assertEquals(List.of("Bitbucket alice " + BitbucketProvider.SERVER, "http://localhost:8929 true"), read);
    }

    // the setup run again with the GitLab host configured before kept both accounts of the domain (GitHub's and Bitbucket's are replaced)
    @Test
    void theSetupRunAgainReplacesTheGitLabAccountConfiguredBefore() {
        GitLabAccount before = new GitLabAccount(new SecretsFile(new File(dir, "s.properties")));
        before.setDomain("http://localhost:8929");
        services.getAppStates().getHostingProviders().add(before);
        assertEquals(List.of("http://localhost:8929 true"), setupHostingProviders(shell -> {
            List<Text> texts = chooseProvider(shell, "GitLab");
            texts.get(0).setText("http://localhost:8929");
            texts.get(2).setText("token");
            click(shell, "Add Host");
        }));
    }

    // account and token typed for Bitbucket, then GitLab chosen and added with its host alone: GitLab got Bitbucket's
    // token, as the switch of the provider kept the fields of the previous one
    @Test
    void switchingTheProviderInTheSetupClearsAccountAndToken() {
        List<String> read = setupHostingProviders(shell -> {
            List<Text> texts = chooseProvider(shell, "Bitbucket");
            texts.get(1).setText("alice");
            texts.get(2).setText("secret");
            chooseProvider(shell, "GitLab").get(0).setText("http://localhost:8929");
            click(shell, "Add Host");
        });
        assertEquals(List.of("http://localhost:8929 false"), read);
    }

    // Finish of the setup (Next through its pages, Proceed without a Git executable) before its search of the Git
    // executable has ended: the search's result came to the closed setup ("Widget is disposed" in GitExecutablePage.setGitPaths)
    @Test
    void finishBeforeTheSearchOfTheGitExecutableHasEnded() throws Exception {
        File git = new File(dir, "slow-git");  // the stored executable the search tests first, answering slowly
        java.nio.file.Files.writeString(git.toPath(), "#!/bin/sh\nsleep 2\nexec git \"$@\"\n");
        assertTrue(git.setExecutable(true));
        services.getAppStates().getAppSettings().getGitSettings().setFile(git);
        SetupWizard setup = setupWizard();
        boolean[] done = new boolean[1];
        display.timerExec(100, new Runnable() {
            @Override
            public void run() {
                if (done[0] || closed) {
                    return;
                }
                Shell shell = Arrays.stream(display.getShells()).filter(s -> s.isVisible() && s.getDefaultButton() != null).reduce((a, b) -> b).orElse(null);
                if (shell != null) {
                    Button finish = "Setup NorteRex".equals(shell.getText()) ? find(shell, Button.class, "Finish") : null;
                    if (finish != null && finish.isEnabled()) {
                        click(shell, "Finish");
                    } else {  // Next >, or Proceed without an executable
                        shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
                    }
                }
                display.timerExec(100, this);
            }
        });
        runUntil(() -> done[0] = setup.run() || true, () -> done[0]);
        long end = System.currentTimeMillis() + 8000;
        runUntil(() -> { }, () -> System.currentTimeMillis() > end);  // the search ends after the setup has closed
    }

    // Next of the setup's Git Executable page with a file that is no Git executable: the link of the message's details
    // ("[http://stackoverflow.com/questions/3431361 stackoverflow.com/questions/3431361]") showed as raw markup
    @Test
    void theMessageOfAnInvalidGitExecutableShowsItsLinkAsALink() throws Exception {
        File git = new File(dir, "git"), no = new File(dir, "no-git"), go = new File(dir, "go");
        // the stored Git, tested first by the setup's search, answers once the Git page is shown (else the Git page is left out)
        java.nio.file.Files.writeString(git.toPath(), "#!/bin/sh\nwhile [ ! -e " + go + " ]; do sleep 0.1; done\nexec git \"$@\"\n");
        java.nio.file.Files.writeString(no.toPath(), "#!/bin/sh\n");
        assertTrue(git.setExecutable(true) && no.setExecutable(true));
        services.getAppStates().getAppSettings().getGitSettings().setFile(git);
        SetupWizard setup = setupWizard();
        String[] shown = {null};
        long end = System.currentTimeMillis() + 30000;
        display.timerExec(100, new Runnable() {
            @Override
            public void run() {
                if (closed) {
                    return;
                }
                Shell message = Arrays.stream(display.getShells()).filter(s -> s.isVisible() && s.getText().equals("Git Executable")).findFirst().orElse(null);
                Shell shell = Arrays.stream(display.getShells()).filter(s -> s.isVisible() && "Setup NorteRex".equals(s.getText())).findFirst().orElse(null);
                Combo path = shell == null ? null : all(shell, Combo.class).stream().filter(c -> c.isVisible()).findFirst().orElse(null);
                if (message != null || System.currentTimeMillis() > end) {  // or none in time: the setup is closed
                    shown[0] = message == null ? "none" : all(message, StyledText.class).stream().map(t -> t.getText()).findFirst().orElse("no link");
                    go.mkdir();
                    Arrays.stream(display.getShells()).forEach(Shell::close);
                    return;
                } else if (path == null && shell != null) {  // License Type
                    click(shell, "Next >");
                    go.mkdir();
                } else if (path != null && path.getText().equals(git.getPath())) {  // the search has ended
                    path.setText(no.getPath());
                    click(shell, "Next >");
                }
                display.timerExec(200, this);
            }
        });
        runUntil(() -> setup.run(), () -> shown[0] != null);
        assertTrue(shown[0].endsWith("for details refer e.g. to:\n\nstackoverflow.com/questions/3431361"), shown[0]);
    }

    // the Gravatar and privacy options of the Avatars page are written to settings.xml and read back from it
    @Test
    void theAvatarOptionsAreSavedToSettingsXmlAndReadBack() {
        ProjectBase view = open(repo);
        preferences(view, shell -> {
            find(page(shell, "Avatars"), Button.class, "Use gravatar.com to show images for the users").setSelection(false);
            find(page(shell, "Avatars"), Button.class, "I have reviewed the privacy options").setSelection(true);
        });
        AppSettings read = AppSettings.load(new File(services.getSettingsDirs().getSettingsDir(), "settings.xml"), null, services.getSettingsDirs(), SshConfig.defaults, null);
        assertFalse(read.getLogChooserSettings().isLoadGravatars());
        assertTrue(read.isPrivacyConfirmed());
    }

    // with the Log page's "Allow to open multiple Log windows for the same repository/file" the log of a repository
    // opens again beside the open one (the option was saved, but an open log was still brought to front)
    @Test
    void theLogPagesMultipleWindowsOptionOpensASecondLogOfTheRepository() {
        ProjectBase view = open(repo);
        services.getAppStates().getAppSettings().getLogChooserSettings().setAllowMultipleWindowsForSameLocation(true);
        for (int logs = 1; logs <= 2; logs++) {
            runWhenEnabled(view, Actions.logRepository);
            int count = logs;
            runUntil(() -> { }, () -> TabModel.APPLICATION.getTabs().stream().filter(t -> t instanceof LogTab && ((LogTab) t).graph.getCommits().size() == 1).count() == count);
        }
    }

    // OK of the Preferences keeps the user's own theme (a .theme file of the settings directory, as
    // --write-default-theme-file writes it) when the Themes page was not touched: it was replaced by the Default theme
    @Test
    void okOfThePreferencesKeepsTheOwnTheme() {
        GeneralSettings general = services.getAppStates().getAppSettings().getGeneralSettings();
        general.setThemeEnabled(true);
        general.setThemeName("own-dark");
        ProjectBase view = open(repo);
        preferences(view, shell -> { });
        AppSettings read = AppSettings.load(new File(services.getSettingsDirs().getSettingsDir(), "settings.xml"), null, services.getSettingsDirs(), SshConfig.defaults, null);
        assertEquals("own-dark", read.getGeneralSettings().getThemeName());
    }

    // turning the theme on with the own theme named in settings.xml applies that theme, as the start does (it applied
    // Light and forgot the name)
    @Test
    void turningTheThemeOnAppliesTheOwnThemeNamed() throws Exception {
        java.nio.file.Files.writeString(new File(services.getSettingsDirs().getSettingsDir(), "own-dark.theme").toPath(), "own=yes\n");
        GeneralSettings general = services.getAppStates().getAppSettings().getGeneralSettings();
        general.setThemeEnabled(false);
        general.setThemeName("own-dark");
        ProjectBase view = open(repo);
        preferences(view, shell -> {
            find(page(shell, "Themes"), Button.class, "Use a theme (colors of the views)").setSelection(true);
        });
        assertEquals("own-dark", general.getThemeName());
        assertEquals("yes", services.getAppStates().getAppSettings().getThemeManager().getTheme().getProperty("own"));
    }

    // the themes --write-default-theme-file writes into the settings directory are offered on the Themes page and
    // applied when chosen (it offered Default, Light and Dark only, so they could not be picked)
    @Test
    void theThemesPageOffersTheThemeFilesWrittenByTheLauncher() {
        System.setProperty("norterex.settings", services.getSettingsDirs().getSettingsDir().getPath());
        try {
            assertTrue(new com.miratra.norterex.NorteRexLauncher(new String[]{"--write-default-theme-file"}).start());
        } finally {
            System.clearProperty("norterex.settings");
        }
        ProjectBase view = open(repo);
        preferences(view, shell -> {
            find(page(shell, "Themes"), Button.class, "Use a theme (colors of the views)").setSelection(true);
            Combo themes = find(page(shell, "Themes"), Combo.class, null);
            themes.select(Math.max(0, themes.indexOf("own-dark")));
        });
        assertEquals("own-dark", services.getAppStates().getAppSettings().getGeneralSettings().getThemeName());
    }

    // a theme chosen in Preferences colored the views opened after it (blame text, markdown code) in the first
    // theme's text colors until the next start: ColorLoader kept the colors it had read
    @Test
    void theTextColorsFollowTheThemeChosen() {
        AppSettings settings = services.getAppStates().getAppSettings();
        AppGlobals.setAppSettings(settings);  // as the launcher does
        settings.getThemeManager().apply(display, "norterex-light-theme.properties");
        assertEquals(0xff, ThemeColors.get(ThemeColors.BACKGROUND, display).getRed());
        preferences(open(repo), shell -> {
            Combo themes = find(page(shell, "Themes"), Combo.class, null);
            themes.select(themes.indexOf("Dark"));
        });
        assertEquals(0x1e, ThemeColors.get(ThemeColors.BACKGROUND, display).getRed());
        settings.getThemeManager().apply(display, null);
    }

    // a low-level property edited (Edit Property) and then dropped with Cancel of the Preferences is not written to
    // norterex.properties when the properties are saved at the end: the page had edited it in place
    @Test
    void aLowLevelPropertyEditedAndCancelledIsNotSaved() {
        ProjectBase view = open(repo);
        onShell("Edit Property", dialog -> {  // then Cancel of the Preferences
            find(dialog, Text.class, null).setText("111");
            dialog.getDefaultButton().notifyListeners(SWT.Selection, new Event());
            click(Arrays.stream(display.getShells()).filter(s -> "Preferences".equals(s.getText())).findFirst().orElseThrow(), "Cancel");
        });
        onShell("Preferences", shell -> {
            click(shell, "I accept the risk!");
            Table table = find(shell, Table.class, null);
            turkish();  // typed ninto missed scanInto
            "ninto".chars().forEach(c -> { Event key = new Event(); key.character = (char) c; table.notifyListeners(SWT.KeyDown, key); });
            assertEquals("refresh.scanIntoSubmodules", table.getSelection()[0].getText(0));
            table.setSelection(Arrays.stream(table.getItems()).filter(i -> i.getText(0).equals(KEY)).findFirst().orElseThrow());
            table.notifyListeners(SWT.Selection, new Event());
            click(shell, "Edit...");
        });
        runWhenEnabled(view, Actions.preferences);
        Environment2.get().getPreferences().save();  // as at the end of the run
        ApplicationPropertiesFile properties = new ApplicationPropertiesFile(services.getSettingsDirs(), "norterex.properties", "norterex.vmoptions");
        properties.load();
        Setting read = (Setting)properties.getSettings().getAllSettings().stream().filter(s -> ((Setting)s).getKey().equals(KEY)).findFirst().orElseThrow();
        assertFalse(read.isChanged(), read.getStringValue());
    }

    // with Preferences > Hosting Providers' integration off (no Pull Request menu) a repository opens in the main
    // window: its view registered the review actions the menus no longer define ("undefined action reviewConfigure")
    @Test
    void aRepositoryOpensWithTheHostingIntegrationOff() {
        services.getAppStates().getAppSettings().getHostingConfig().setEnabled(false);
        ProjectBase view = open(repo);
        MainWindow window = view.getContext().getProjects();
        assertTrue(Arrays.stream(window.getShell().getMenuBar().getItems()).noneMatch(item -> item.getText().replace("&", "").equals("Pull Request")));
        MenuBuilder clone = window.getActions().getAction(Actions.repositoryClone);
        runUntil(() -> { }, clone::isEnabled);
    }

    // OK of the Preferences with the hosting integration switched off, which the windows take when they open: the
    // notification offers the restart (RestartPreferenceOption was posted by nothing)
    @Test
    void aChangedHostingIntegrationOffersTheRestart() {
        ProjectBase view = open(repo);
        preferences(view, shell -> {
            find(page(shell, "Hosting Providers"), Button.class, "Enable hosting provider integration (pull requests)").setSelection(false);
        });
        runUntil(() -> { }, () -> Arrays.stream(display.getShells()).filter(Shell::isVisible).flatMap(shell -> all(shell, StyledText.class).stream())
            .anyMatch(text -> text.getText().contains("will only be applied after restarting")));
    }

    // the notification's Restart is a link to the restart (RestartPreferenceOption.handleAction): the notification
    // showed the alert's text flat, Restart as plain text that did nothing; it offers no "Don't show again" (it did, which
    // kept every later restart notice away for good)
    @Test
    void theRestartOfTheChangedPreferencesNotificationIsALink() {
        ProjectBase view = open(repo);
        preferences(view, shell -> {
            find(page(shell, "Hosting Providers"), Button.class, "Enable hosting provider integration (pull requests)").setSelection(false);
        });
        StyledText[] shown = new StyledText[1];
        runUntil(() -> { }, () -> (shown[0] = Arrays.stream(display.getShells()).filter(Shell::isVisible).flatMap(shell -> all(shell, StyledText.class).stream())
            .filter(text -> text.getText().contains("will only be applied after restarting")).findFirst().orElse(null)) != null);
        org.eclipse.swt.custom.StyleRange link = shown[0].getStyleRangeAtOffset(shown[0].getText().indexOf("Restart " + ProductInfo.getName()));
        assertEquals("restart", link != null ? link.data : null);
        assertNull(find(shown[0].getShell(), Button.class, "Don't show again"));  // posted as an alert that cannot be suppressed
    }

    // Add Account of Preferences > GitHub with the host field emptied tells that the account was not added (the
    // invalid URL "https://" was thrown out of the button's listener, nothing was shown) and adds none
    @Test
    void addGitHubAccountWithAnEmptyHostIsRefused() {
        ProjectBase view = open(repo);
        List<String> shown = new CopyOnWriteArrayList<>();
        onShell("GitHub", dialog -> {
            all(dialog, Label.class).forEach(label -> shown.add(label.getText()));
            dialog.close();
        });
        onShell("Preferences", shell -> {
            Composite github = page(shell, "GitHub");
            all(github, Text.class).get(0).setText("");
            find(github, Button.class, "Add Account").notifyListeners(SWT.Selection, new Event());
            click(shell, "Cancel");
        });
        runWhenEnabled(view, Actions.preferences);
        runUntil(() -> { }, () -> !shown.isEmpty());
        assertTrue(shown.contains("The token was refused."), shown.toString());
        assertTrue(services.getAppStates().getHostingProviders().getAll().isEmpty());
    }

    // "Use system SSH" ticked in Preferences applies to the next Fetch, as the SSH directory does: the built-in client
    // chosen at the start stayed until a restart and asked for its SSH login
    @Test
    void useSystemSshTickedInPreferencesRunsTheSshProgramAtTheNextFetch() throws Exception {
        int port = sshd();
        try (Git git = Git.open(repo)) {
            git.getRepository().getConfig().setString("remote", "origin", "url", "ssh://" + System.getProperty("user.name") + "@localhost:" + port + repo.getPath());
            git.getRepository().getConfig().setString("remote", "origin", "fetch", "+refs/heads/*:refs/remotes/origin/*");
            git.getRepository().getConfig().save();
        }
        ProjectBase view = open(repo);
        preferences(view, shell -> {
            find(page(shell, "SSH"), Button.class, "Use system SSH").setSelection(true);
        });
        boolean[] asked = closes("SSH Authentication");
        boolean[] failed = closes("Fetch failed.");  // the ssh program does not know the test's host key
        try {
            runWhenEnabled(view, Actions.fetch);
            runUntil(() -> { }, () -> asked[0] || failed[0]);
            idle(view.getContext().getProjects());
            assertFalse(asked[0]);
        } finally {
            SystemReader.setInstance(null);
        }
    }

    // and to the next Clone: the built-in client installed at the start stayed JGit's and asked for its SSH login
    @Test
    void useSystemSshTickedInPreferencesRunsTheSshProgramAtTheNextClone() throws Exception {
        String url = "ssh://" + System.getProperty("user.name") + "@localhost:" + sshd() + repo.getPath();
        ProjectBase view = open(repo);
        preferences(view, shell -> {
            find(page(shell, "SSH"), Button.class, "Use system SSH").setSelection(true);
        });
        List<String> shown = new CopyOnWriteArrayList<>();
        for (String title : List.of("SSH Authentication", "Cloning " + url + " failed.")) {  // the ssh program does not know the host key
            onShell(title, shell -> {
                shown.add(title);
                shell.close();
            });
        }
        try {
            answer("Clone", url, new File(dir, "ssh-clone").getPath(), "");
            view.getContext().getProjects().getActions().getAction(Actions.repositoryClone).run();
            runUntil(() -> { }, () -> !shown.isEmpty());
            assertFalse(shown.contains("SSH Authentication"));
        } finally {
            SystemReader.setInstance(null);
        }
    }

    // the SSH directory set in Preferences > SSH holds the host keys the built-in SSH client checks: the key accepted
    // at an ssh:// clone went to ~/.ssh/known_hosts whatever directory was set
    @Test
    void theSshDirectoryOfThePreferencesKeepsTheHostKeyAcceptedAtAClone() throws Exception {
        int port = sshd();
        File sshDirectory = new File(dir, "ssh-home");
        assertTrue(sshDirectory.mkdirs());
        AppSettings settings = services.getAppStates().getAppSettings();
        AppGlobals.setAppSettings(settings);  // as the launcher does
        ProjectBase view = open(repo);
        preferences(view, shell -> {
            find(page(shell, "SSH"), Text.class, null).setText(sshDirectory.getPath());
        });
        try {
            cloneOverSsh(view, port);
            assertTrue(new File(sshDirectory, "known_hosts").isFile());
        } finally {
            settings.getSshSettings().setSshDirectory(SshConfig.defaults.getSshDirectory());  // AppGlobals keeps these settings
        }
    }

    // a server whose ecdsa host key alone is in known_hosts (as [localhost]:PORT) is known at an ssh:// clone, as ssh
    // takes the key types known_hosts holds first: the built-in client took the server's ed25519 key and asked for it
    @Test
    void aHostKnownByAnotherKeyTypeIsNotAskedForAtAClone() throws Exception {
        cloneFromAHostKnownBy("ecdsa");
    }

    // and of its RSA key (an ssh-rsa line, the key signing with rsa-sha2-512 or -256 as ssh-rsa is off on the server)
    @Test
    void aHostKnownByItsRsaKeyIsNotAskedForAtAClone() throws Exception {
        cloneFromAHostKnownBy("rsa");
    }

    // Clone in the view of repo over ssh:// from the test's sshd, its login and host key answered, until it is done
    private void cloneOverSsh(ProjectBase view, int port) {
        File clone = new File(dir, "ssh-clone");
        answer("Clone", "ssh://" + System.getProperty("user.name") + "@localhost:" + port + repo.getPath(), clone.getPath(), "");
        answer("SSH Authentication", new File(dir, "sshd/user").getPath());
        answer("SSH Server Verification", "");
        view.getContext().getProjects().getActions().getAction(Actions.repositoryClone).run();
        runUntil(() -> { }, () -> new File(clone, ".git/index").isFile());
    }

    // clones over ssh:// from the test's sshd, whose host key of the type alone is in known_hosts; no prompt of the key
    private void cloneFromAHostKnownBy(String type) throws Exception {
        int port = sshd(type);
        File sshDirectory = new File(dir, "ssh-home");
        assertTrue(sshDirectory.mkdirs());
        java.nio.file.Files.writeString(new File(sshDirectory, "known_hosts").toPath(), "[localhost]:" + port + " "
            + java.nio.file.Files.readString(new File(dir, "sshd/host-" + type + ".pub").toPath()));
        AppSettings settings = services.getAppStates().getAppSettings();
        AppGlobals.setAppSettings(settings);  // as the launcher does
        settings.getSshSettings().setSshDirectory(sshDirectory);
        ProjectBase view = open(repo);
        try {
            cloneOverSsh(view, port);
            assertFalse(answered.contains("SSH Server Verification"));
        } finally {
            settings.getSshSettings().setSshDirectory(SshConfig.defaults.getSshDirectory());  // AppGlobals keeps these settings
        }
    }

    // a "~" path typed in the Preferences (here the SSH directory) names the folder in the home at once, as the paths
    // of settings.xml are read at the start (the launcher's path macros): it was taken literally until a restart
    @Test
    void aTildePathOfThePreferencesIsInTheHomeAtOnce() {
        AppStates states = new AppStates(new java.util.HashSet(), services.getSettingsDirs(), services.getLicenseStore(), Platform.getInstance());
        onShell("Preferences", shell -> {
            find(page(shell, "SSH"), Text.class, null).setText("~/keys");
            shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
        });
        com.miratra.norterex.Preferences.open(states, null);
        assertEquals(new File(Settings.userHome, "keys"), states.getAppSettings().getSshSettings().getSshDirectory());
    }

    // a "~" Git executable typed in the Executables dialog of Configure... (of No DVCS Configured, of a refresh failed by
    // the executable) names the file in the home at once, as Preferences does: it was taken literally until a restart
    @Test
    void aTildeGitExecutableOfTheConfigureDialogIsInTheHomeAtOnce() {
        AppSettings settings = new AppStates(new java.util.HashSet(), services.getSettingsDirs(), services.getLicenseStore(), Platform.getInstance()).getAppSettings();
        settings.getGitSettings().setFile(null);  // as No DVCS Configured finds it
        onShell("Preferences", shell -> {
            find(shell, Text.class, null).setText("~/git");
            shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
        });
        new PreferencesOpener(settings).show(PreferencesPage.EXECUTABLE, new CertificateStore(null));
        runUntil(() -> { }, () -> Arrays.stream(display.getShells()).noneMatch(s -> s.getText().equals("Preferences")) && settings.getGitSettings().getExecutable() != null);
        assertEquals(new File(Settings.userHome, "git"), settings.getGitSettings().getExecutable());
    }

    // the Git executable set in Preferences > Executables runs the jobs done with the Git command line (here Bisect's
    // Start): they ran the git of the PATH whatever was set
    @Test
    void theGitExecutableOfThePreferencesRunsBisect() throws Exception {
        AppSettings settings = services.getAppStates().getAppSettings();
        File configured = settings.getGitSettings().getExecutable();
        File git = new File(dir, "logging-git");
        File log = new File(dir, "git.log");
        java.nio.file.Files.writeString(git.toPath(), "#!/bin/sh\necho \"$@\" >> " + log + "\nexec " + configured + " \"$@\"\n");
        assertTrue(git.setExecutable(true));
        AppGlobals.setAppSettings(settings);  // as the launcher does
        ProjectBase view = open(repo);
        preferences(view, shell -> {
            find(page(shell, "Executables"), Text.class, null).setText(git.getPath());
        });
        try {
            answer("Bisect", "");
            runWhenEnabled(view, Actions.bisectStart);
            runUntil(() -> { }, () -> new File(repo, ".git/BISECT_LOG").isFile());
            assertTrue(log.isFile());
        } finally {
            settings.getGitSettings().setFile(configured);  // AppGlobals keeps these settings
        }
    }

    // amending or rewording a pushed commit is refused, naming the option "Allow modifying pushed commits" of the
    // preferences, which the dialog lacked: ticked on its General page, Amend asks first and amends, and Edit Last
    // Commit Message rewords the pushed commit
    @Test
    void theAllowModifyingPushedCommitsOptionLetsAmendAndRewordAPushedCommit() throws Exception {
        File work = cloneOfRepo();
        java.nio.file.Files.writeString(new File(work, "a.txt").toPath(), "a\n");
        Git git = Git.open(work);
        git.add().addFilepattern("a.txt").call();
        git.getRepository().getConfig().setString("user", null, "name", "T");
        git.getRepository().getConfig().setString("user", null, "email", "t@example.org");
        git.getRepository().getConfig().save();
        ProjectBase view = open(work);
        String[] reason = new String[1];
        onShell("Commit", shell -> {
            reason[0] = all(shell, Label.class).stream().map(Label::getToolTipText).filter(t -> t != null && t.contains("pushed")).findFirst().orElse("none");
            shell.close();
        });
        runWhenEnabled(view, Actions.commit);
        runUntil(() -> { }, () -> reason[0] != null);
        assertTrue(reason[0].contains("select the option 'Allow modifying pushed commits' in the preferences."), reason[0]);
        boolean[] refusedAsked = new boolean[2];
        onShell("Edit Commit Message", shell -> {
            refusedAsked[0] = shows(shell, "Can't modify an already pushed commit.");
            shell.close();
        });
        runWhenEnabled(view, Actions.editLastCommitMessage);
        runUntil(() -> { }, () -> refusedAsked[0]);
        preferences(view, shell -> {
            find(page(shell, "General"), Button.class, PushTexts.getAllowModifyPushedLabel()).setSelection(true);
        });
        runUntil(() -> { }, () -> Arrays.stream(display.getShells()).noneMatch(s -> s.getText().equals("Preferences")));
        onShell("Commit", shell -> {
            Button amend = find(shell, Button.class, UiTexts.amendLabel());
            assertTrue(amend.isEnabled());
            amend.setSelection(true);
            amend.notifyListeners(SWT.Selection, new Event());
            find(shell, StyledText.class, null).setText("amended");
            click(shell, "Commit");
        });
        onShell("Are you sure to amend an already pushed commit?", shell -> {
            refusedAsked[1] = true;
            click(shell, "Amend");
        });
        runWhenEnabled(view, Actions.commit);
        runUntil(() -> { }, () -> "amended".equals(headMessage(git)));
        assertTrue(refusedAsked[1]);
        git.push().setForce(true).call();  // pushed again, for the reword
        onShell("Edit Last Commit Message", shell -> {
            find(shell, StyledText.class, null).setText("reworded");
            click(shell, "OK");
        });
        runWhenEnabled(view, Actions.editLastCommitMessage);
        runUntil(() -> { }, () -> "reworded".equals(headMessage(git)));
        git.close();
    }

    // with clock skew (origin/master's tip dated 1970 on commits of 2025, master at one of these), master's last commit
    // is pushed and Edit Last Commit Message refuses it (the walk, stopping by the dates, took it as not pushed)
    @Test
    void editLastCommitMessageRefusesAPushedCommitDatedAfterTheUpstreamTip() throws Exception {
        File work = cloneOfRepo();
        try (Git git = Git.open(work)) {
            ObjectId fork = null;
            for (int i = 1; i <= 10; i++) {
                PersonIdent when = new PersonIdent("T", "t@example.org", 1735689600000L + i * 1000, 0);
                ObjectId p = git.commit().setMessage("p" + i).setAllowEmpty(true).setAuthor(when).setCommitter(when).call();
                fork = i == 5 ? p : fork;
            }
            PersonIdent epoch = new PersonIdent("T", "t@example.org", 0L, 0);
            git.commit().setMessage("u").setAllowEmpty(true).setAuthor(epoch).setCommitter(epoch).call();
            git.push().call();
            git.reset().setMode(org.eclipse.jgit.api.ResetCommand.ResetType.HARD).setRef(fork.name()).call();
        }
        ProjectBase view = open(work);
        untilShows("Edit Commit Message", "Can't modify an already pushed commit.", () -> runWhenEnabled(view, Actions.editLastCommitMessage));
    }

    private static String headMessage(Git git) {
        try {
            return git.log().setMaxCount(1).call().iterator().next().getFullMessage().trim();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
