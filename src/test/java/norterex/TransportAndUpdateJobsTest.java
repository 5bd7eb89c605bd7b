package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.Status;
import org.eclipse.jgit.transport.SshSessionFactory;
import org.eclipse.jgit.util.SystemReader;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import com.miratra.norterex.AppSettings;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

// Updates, transport, menus and settings plumbing, run from the main window.
class TransportAndUpdateJobsTest extends WindowTestBase {

    private Status status() throws Exception {
        try (Git git = Git.open(repo)) {
            return git.status().call();
        }
    }

    // Commit on files selected in the Files view commits only them (CommitAction's deferred commit of the selection)
    @Test
    void commitOfTheSelectedFilesCommitsOnlyThem() throws Exception {
        Files.writeString(new File(repo, "a.txt").toPath(), "a\n");
        Files.writeString(new File(repo, "b.txt").toPath(), "b\n");
        try (Git git = Git.open(repo)) {
            git.add().addFilepattern(".").call();
            git.commit().setMessage("two").setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
        }
        Files.writeString(new File(repo, "a.txt").toPath(), "a2\n");
        Files.writeString(new File(repo, "b.txt").toPath(), "b2\n");
        ProjectBase view = open(repo);
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        MainWindow window = view.getContext().getProjects();
        MenuBuilder commit = window.getActions().getAction(Actions.commit);
        Runnable select = () -> {
            window.getActions().getAction(Actions.windowFiles).run();
            panel.fileTable.selectRows(panel.fileTable.getEntries().stream()
                .filter(entry -> "a.txt".equals(((FileEntry)entry).getFile().getPath().getRelativePath())).toList());
        };
        runUntil(() -> { }, () -> {
            for (int i = 0; i < 100 && display.readAndDispatch(); i++) {
            }
            select.run();
            return commit.isEnabled() && panel.fileTable.getRoots().size() == 1;  // a.txt selected
        });
        onShell("Commit", shell -> {
            find(shell, StyledText.class, null).setText("only a");
            click(shell, "Commit");
        });
        commit.run();
        runUntil(() -> { }, () -> holds(() -> {
            try (Git git = Git.open(repo)) {
                return "only a".equals(git.log().setMaxCount(1).call().iterator().next().getFullMessage().trim());
            }
        }));
        assertEquals(java.util.Set.of("b.txt"), status().getModified());
        assertTrue(status().getChanged().isEmpty());
    }

    // at the start, a downloaded newer build (pending in the update directory) is offered by the upgrade prompt;
    // declined, the program starts normally and the update stays pending
    @Test
    void aDownloadedUpdateIsOfferedAsAnUpgradeAtTheStart() throws Exception {
        File updates = services.getUpdateDirectory();
        updates.mkdirs();
        Files.writeString(new File(updates, "installer.jar").toPath(), "installer");
        Files.writeString(new File(updates, "pending.properties").toPath(), "version=2.0\nbuild=99\nfile=installer.jar\n");
        List<String> texts = new CopyOnWriteArrayList<>();
        String title = "Upgrade " + ProductInfo.getName();
        onShell(title, shell -> {
            collect(shell, texts);
            click(shell, "Cancel");
        });
        Boolean[] installing = new Boolean[1];
        runUntil(() -> installing[0] = new UpdateInstaller(updates).installPendingUpdate("http://localhost:1/download", () -> { },
            Environment2.get(), new CertificateStore(null)), () -> installing[0] != null);
        assertFalse(installing[0]);
        assertTrue(texts.stream().anyMatch(text -> text.contains("Do you want to upgrade " + ProductInfo.getName() + " now?")), texts.toString());
        assertTrue(texts.stream().anyMatch(text -> text.contains("2.0 (build 99)")), texts.toString());
        assertTrue(new File(updates, "pending.properties").isFile());
    }

    // Help > Check for New Version offers a build the update server has for download (Download Now): it is fetched into
    // the update cache, the restart is asked for, and the Upgrade link (InstallTask) prepares it for the next start
    @Test
    void aNewerBuildIsDownloadedAndPreparedForTheNextStart() throws Exception {
        Files.writeString(new File(dir, "build.jar").toPath(), "build 99");
        updateServer("version=9.9\nbuild=99\nurl=http://localhost/download-9.9\nfile=build.jar\n");
        try {
            ProjectBase view = open(repo);
            List<String> restart = new CopyOnWriteArrayList<>();
            onShell("Restart", shell -> {
                collect(shell, restart);
                click(shell, "Remind Later");
            });
            runWhenEnabled(view, Actions.checkForNewVersion);
            clickLink("Download Now");
            clickLink("Upgrade " + ProductInfo.getName());
            File pending = new File(services.getUpdateDirectory(), "pending.properties");
            runUntil(() -> { }, () -> pending.isFile() && restart.contains(ProductInfo.getName() + " requires a restart."));
            java.util.Properties update = new java.util.Properties();
            update.load(new java.io.StringReader(Files.readString(pending.toPath())));
            assertEquals("9.9", update.getProperty("version"));
            assertEquals("99", update.getProperty("build"));
            assertEquals("build 99", Files.readString(new File(services.getUpdateDirectory(), update.getProperty("file")).toPath()));
        } finally {
            System.clearProperty(SettingsDirectories.getSettingsPropertyName());
        }
    }

    // Restart of the downloaded build's prompt ends the program as Quit does, the repositories to reopen saved, before
    // the new instance starts (it was started at once, nothing saved, while this one held the instance lock)
    @Test
    void restartOfTheUpdatesPromptSavesTheStateFirst() throws Exception {
        Files.writeString(new File(dir, "build.jar").toPath(), "build 99");
        updateServer("version=9.9\nbuild=99\nurl=http://localhost/download-9.9\nfile=build.jar\n");
        ApplicationHooks.install(new com.miratra.norterex.ApplicationHookHandler(null, services));  // as the launcher does
        try {
            ProjectBase view = open(repo);
            onShell("Restart", shell -> click(shell, "Restart"));
            runWhenEnabled(view, Actions.checkForNewVersion);
            clickLink("Download Now");
            runUntil(() -> { }, view.getContext().getProjects()::isDisposed);
            RepositoryManager saved = RepositoryManager.load(new File(services.getSettingsDirs().getSettingsDir(), "repositories.xml"), new java.util.HashSet());
            assertEquals(repo, ((Repository2)saved.drainReopenAtStartup().iterator().next()).getFile());
        } finally {
            ApplicationHooks.install(null);
            System.clearProperty(SettingsDirectories.getSettingsPropertyName());
        }
    }

    // the updater (started when the upgrade prompt is confirmed) runs the downloaded installer, which the download and
    // its copy into the update directory leave without the execute permission: every upgrade failed, "Permission denied"
    @Test
    void theUpdaterRunsTheDownloadedInstaller() throws Exception {
        File installer = new File(dir, "build-99");
        Files.writeString(installer.toPath(), "#!/bin/sh\nexit 0\n");
        File log = new File(dir, "updater-log.txt");
        com.miratra.norterex.NorteRexUpdater.main(new String[] {installer.getPath(), log.getPath(), new File(dir, "done").getPath()});
        assertTrue(Files.readString(log.toPath()).contains(UpdateInstaller.SUCCESS), Files.readString(log.toPath()));
    }

    // Show Changelog of a downloaded build opens the change log (it was handed the channel's name, "release")
    @Test
    void showChangelogOfADownloadedBuildOpensTheChangeLog() throws Exception {
        Files.writeString(new File(dir, "build.jar").toPath(), "build 99");
        updateServer("version=9.9\nbuild=99\nurl=http://localhost/download-9.9\nfile=build.jar\n");
        List<String> urls = new CopyOnWriteArrayList<>();
        UrlOpener.setHandler(urls::add);
        try {
            ProjectBase view = open(repo);
            boolean[] asked = {false};  // the download's end, not left for the next test
            onShell("Restart", shell -> {
                click(shell, "Remind Later");
                asked[0] = true;
            });
            runWhenEnabled(view, Actions.checkForNewVersion);
            clickLink("Download Now");
            clickLink("Show Changelog");
            runUntil(() -> { }, () -> !urls.isEmpty() && asked[0]);
            assertEquals(List.of("https://www.vendor.example/norterex/changelog?channel=release"), urls);
        } finally {
            System.clearProperty(SettingsDirectories.getSettingsPropertyName());
        }
    }

    // starts the update server stand-in with the version file and points the program at it
    private void updateServer(String versions) throws Exception {
        File file = new File(dir, "versions.properties");
        Files.writeString(file.toPath(), versions);
        // the settings directory, as SettingsDirectories.create publishes it at the start
        System.setProperty(SettingsDirectories.getSettingsPropertyName(), services.getSettingsDirs().getSettingsDir().getPath());
        System.setProperty("norterex.updateCheckUrl", stub("UpdateServerStub", file.getPath()) + "/updatecheck");
    }

    // a survey the update server announces shows as a notification after Help > Check for New Version; its link
    // opens the survey's page
    @Test
    void aSurveyOfTheUpdateServerIsOfferedAndOpened() throws Exception {
        updateServer("version=1.0\nbuild=1\nsurvey.id=s1\nsurvey.title=Tell us\nsurvey.description=Two questions."
            + "\nsurvey.linkText=Take the Survey\nsurvey.url=http://localhost/survey\n");
        List<String> urls = new CopyOnWriteArrayList<>();
        UrlOpener.setHandler(urls::add);
        try {
            ProjectBase view = open(repo);
            read(DialogTitles.updateCheck());  // no newer version
            runWhenEnabled(view, Actions.checkForNewVersion);
            clickLink("Take the Survey");
            runUntil(() -> { }, () -> urls.contains("http://localhost/survey"));
        } finally {
            System.clearProperty(SettingsDirectories.getSettingsPropertyName());
        }
    }

    // an answer that is no properties text (a backslash not followed by a \\u escape) is reported as not fetched
    @Test
    void aMalformedUpdateAnswerIsReportedAsAFailure() throws Exception {
        updateServer("version=9.9\nbuild=99\nurl=C:\\\\updates\n");
        try {
            ProjectBase view = open(repo);
            List<String> texts = read(DialogTitles.updateCheck());
            runWhenEnabled(view, Actions.checkForNewVersion);
            runUntil(() -> { }, () -> texts.stream().anyMatch(text -> text.contains("could not be fetched")));
        } finally {
            System.clearProperty(SettingsDirectories.getSettingsPropertyName());
        }
    }

    // Help > Check for New Version with a download offered: the notification names the download page as the update
    // server gives it; the underscores of "norterex_9_9.tar.gz" were read as the notification's italic markup and left out
    @Test
    void theNotificationOfANewerBuildNamesItsDownloadPageAsGiven() throws Exception {
        Files.writeString(new File(dir, "build.jar").toPath(), "build 99");
        updateServer("version=9.9\nbuild=99\nurl=http://localhost/norterex_9_9.tar.gz\nfile=build.jar\n");
        try {
            ProjectBase view = open(repo);
            runWhenEnabled(view, Actions.checkForNewVersion);
            StyledText[] text = new StyledText[1];
            runUntil(() -> { }, () -> (text[0] = Arrays.stream(display.getShells()).filter(Shell::isVisible).map(shell -> find(shell, StyledText.class, null))
                .filter(found -> found != null && found.getText().contains("can be downloaded")).findFirst().orElse(null)) != null);
            assertTrue(text[0].getText().contains("from http://localhost/norterex_9_9.tar.gz."), text[0].getText());
        } finally {
            System.clearProperty(SettingsDirectories.getSettingsPropertyName());
        }
    }

    // a download cut short (a folder's size sent as the build's) was "Successfully downloaded"; it fails, as curl does
    @Test
    void aDownloadCutShortFails() throws Exception {
        updateServer("version=9.9\nbuild=99\nfile=.\n");
        try {
            runWhenEnabled(open(repo), Actions.checkForNewVersion);
            clickLink("Download Now");
            runUntil(() -> { }, () -> Arrays.stream(display.getShells()).anyMatch(shell -> shows(shell, "Can't download NorteRex 9.9.")));
        } finally {
            System.clearProperty(SettingsDirectories.getSettingsPropertyName());
        }
    }

    // clicks the link of a notification once it is shown
    private void clickLink(String link) {
        StyledText[] text = new StyledText[1];
        runUntil(() -> { }, () -> (text[0] = Arrays.stream(display.getShells()).filter(Shell::isVisible).map(shell -> find(shell, StyledText.class, null))
            .filter(found -> found != null && found.getText().contains(link)).findFirst().orElse(null)) != null);
        org.eclipse.swt.graphics.Point at = text[0].getLocationAtOffset(text[0].getText().indexOf(link) + 1);
        Event event = new Event();
        event.x = at.x + 1;
        event.y = at.y + 1;
        text[0].notifyListeners(SWT.MouseUp, event);
    }

    // the action of the main window of the view
    private static MenuBuilder viewAction(ProjectBase view, ActionKey key) {
        return view.getContext().getProjects().getActions().getAction(key);
    }

    // answers the SSH login with the key sshd/user, then the host key's verification
    private void answerSsh() {
        answer("SSH Authentication", new File(dir, "sshd/user").getPath());
        answer("SSH Server Verification", "");
    }

    // the item of the main window's View menu with the name
    private static org.eclipse.swt.widgets.MenuItem viewItem(MainWindow window, String name) {
        org.eclipse.swt.widgets.Menu view = Arrays.stream(window.getShell().getMenuBar().getItems())
            .filter(item -> item.getText().replace("&", "").equals("View")).findFirst().get().getMenu();
        return Arrays.stream(view.getItems()).filter(item -> item.getText().replace("&", "").startsWith(name)).findFirst().get();
    }

    // the main menu's check items follow their actions: View > Only Index chosen elsewhere (a tool bar button, a
    // shortcut) checks its item and unchecks Mixed's
    @Test
    void theViewMenuFollowsTheViewStyleChosenElsewhere() {
        ProjectBase view = open(repo);
        MainWindow window = view.getContext().getProjects();
        runUntil(() -> { }, () -> viewItem(window, "Mixed").getSelection());
        assertFalse(viewItem(window, "Only Index").getSelection());
        runWhenEnabled(view, Actions.viewStyleIndex);
        runUntil(() -> { }, () -> viewItem(window, "Only Index").getSelection() && !viewItem(window, "Mixed").getSelection());
    }

    // a Files view filter toggled elsewhere than in its menu (a shortcut, a tool bar button) checks and unchecks its
    // item of the View menu
    @Test
    void theViewMenuFollowsAFilesFilterToggledElsewhere() {
        ProjectBase view = open(repo);
        MainWindow window = view.getContext().getProjects();
        MenuBuilder ignored = window.getActions().getAction(Actions.viewIgnored);
        boolean shown = ignored.isSelected();
        runUntil(() -> { }, () -> viewItem(window, ignored.getLabel()).getSelection() == shown);
        runWhenEnabled(view, Actions.viewIgnored);
        runUntil(() -> { }, () -> viewItem(window, ignored.getLabel()).getSelection() == !shown);
        assertEquals(!shown, ignored.isSelected());
    }

    // the tips of the buttons of the main window's tool bar
    private static List<String> toolbarTips(MainWindow window) {
        return ((List<ToolbarItem>)((ToolbarComposite)window.getToolbar().getControl()).items).stream()
            .filter(item -> item instanceof ToolbarButtonItem).map(ToolbarItem::getTooltip).toList();
    }

    // Edit > Customize Toolbar: the checked actions make the main window's tool bar at once, and again when the
    // window is opened the next time
    @Test
    void theCustomizedToolbarIsShownNowAndAtTheNextStart() {
        ProjectBase view = open(repo);
        MainWindow window = view.getContext().getProjects();
        String push = window.getActions().getAction(Actions.push).getLabel();
        onShell("Customize Tool Bar", shell -> {
            for (TableItem item : find(shell, Table.class, null).getItems()) {
                item.setChecked(item.getText().equals(push));
            }
            click(shell, "OK");
        });
        runWhenEnabled(view, Actions.customize);
        runUntil(() -> { }, () -> toolbarTips(window).size() == 1);
        assertEquals(window.getActions().getAction(Actions.push).getTooltip(), toolbarTips(window).get(0));
        assertEquals(Actions.push.getId(), services.getPropertiesStore().getValue("settings.toolbar.git"));
        List<String> shown = toolbarTips(window);  // the closed window's tool bar lets go of its actions
        services.getProjectOpener().closeAll();
        MainWindow next = open(repo).getContext().getProjects();
        assertNotSame(window, next);
        assertEquals(shown, toolbarTips(next));
    }

    // Edit > Customize Toolbar lists only the actions a tool bar shows (it listed those without an icon, Add Group...)
    @Test
    void eachActionCheckedInCustomizeToolbarIsShown() {
        ProjectBase view = open(repo);
        int[] checked = new int[1];
        onShell("Customize Tool Bar", shell -> {
            for (TableItem item : find(shell, Table.class, null).getItems()) {
                item.setChecked(true);
                checked[0]++;
            }
            click(shell, "OK");
        });
        runWhenEnabled(view, Actions.customize);
        runUntil(() -> { }, () -> services.getPropertiesStore().getValue("settings.toolbar.git") != null);
        assertEquals(checked[0], toolbarTips(view.getContext().getProjects()).size());
    }

    // Edit > Customize Toolbar while none were saved checks the actions the tool bar shows, so OK keeps them (it
    // checked none and emptied the tool bar), in their order (it put them in the order of their labels), with their
    // separators (it dropped them)
    @Test
    void okOfCustomizeToolbarWithoutChangesKeepsTheShownActions() {
        ProjectBase view = open(repo);
        MainWindow window = view.getContext().getProjects();
        List<String> shown = toolbarTips(window);
        java.util.function.Supplier<List<?>> kinds = () -> ((List<ToolbarItem>)((ToolbarComposite)window.getToolbar().getControl()).items).stream().map(Object::getClass).toList();
        List<?> layout = kinds.get();
        assertFalse(shown.isEmpty());
        onShell("Customize Tool Bar", shell -> click(shell, "OK"));
        runWhenEnabled(view, Actions.customize);
        runUntil(() -> { }, () -> services.getPropertiesStore().getValue("settings.toolbar.git") != null);
        runUntil(() -> { }, () -> toolbarTips(window).stream().sorted().toList().equals(shown.stream().sorted().toList()));
        assertEquals(shown, toolbarTips(window));
        assertEquals(layout, kinds.get());
    }

    // a message posted by the settings check (AlertCenter.postMessage) shows its text once in the notification
    @Test
    void aPostedMessageShowsItsTextOnceInTheNotification() {
        open(repo);
        File hg = new File(dir, "no-hg");
        services.getAppStates().getAppSettings().getMercurialSettings().setFile(hg);
        String message = "The configured Mercurial executable " + hg + " does not exist. Please select it in the Preferences.";
        List<String> texts = new CopyOnWriteArrayList<>();
        onShell(message, shell -> collect(shell, texts));
        com.miratra.norterex.NorteRexLauncher launcher = new com.miratra.norterex.NorteRexLauncher(new String[0]);
        runUntil(() -> new com.miratra.norterex.SettingsCheckTask(launcher, services.getAppStates().getAppSettings(), new AsyncProcessSettings(),
            services.getNotificationCenter(), services.getAppStates()).run(), () -> !texts.isEmpty());
        assertEquals(1, texts.stream().filter(text -> text.contains(message)).count());
    }

    // with the evaluation expired, Install License of the launcher's expiry dialog opens Help > Register's licence
    // wizard (its RegisterPage); an unsigned licence file is refused there, and Exit leaves the trial expired
    @Test
    void theExpiryDialogTakesTheLicenseFileOnTheRegisterPage() throws Exception {
        LicenseSettings licence = services.getAppStates().getAppSettings().getLicenseSettings();
        licence.setTrialStart(System.currentTimeMillis() - java.util.concurrent.TimeUnit.DAYS.toMillis(LicenseSettings.EVALUATION_DAYS + 1));
        File forged = new File(dir, "forged.license");
        Files.writeString(forged.toPath(), "Name=Somebody\nType=commercial\nExpires=2099-01-01\n");
        boolean[] refused = new boolean[1];
        onShell(ProductInfo.getName() + " " + Environment2.get().getVersion(), expired -> {
            onShell(LicenseTexts.getSetupTitle(), wizard -> {
                find(wizard, Button.class, LicenseTexts2.INSTANCE.getEvaluationTitle()).setSelection(false);
                find(wizard, Button.class, LicenseTexts2.INSTANCE.getRegisteredLabel()).setSelection(true);
                click(wizard, "Next >");
                LicenseRegistrationTest.visibleText(wizard).setText(forged.getPath());
                refused[0] = shows(wizard, "The license is not signed.");
                click(wizard, "Cancel");
            });
            click(expired, "Install License...");
            click(expired, "Exit");
        });
        Class<?> type = Class.forName("com.miratra.norterex.LicenseExpiredDialog");
        java.lang.reflect.Constructor<?> create = type.getDeclaredConstructors()[0];
        java.lang.reflect.Method open = type.getMethod("open");
        create.setAccessible(true);
        open.setAccessible(true);
        Object dialog = create.newInstance(null, services.getLicenseStore(), services.getSettingsDirs(), services.getAppStates().getAppSettings(),
            Environment2.get(), services.getLicenseAgent());
        Object[] installed = new Object[1];
        runUntil(() -> {
            try {
                installed[0] = open.invoke(dialog);
            } catch (ReflectiveOperationException e) {
                installed[0] = e;
            }
        }, () -> installed[0] != null);
        assertEquals(false, installed[0]);
        assertTrue(refused[0]);
        assertEquals(LicenseStatus.trialExpired, services.getLicenseStore().getStatus(licence, true));
    }

    // the evaluation reminder of a new main window, closed with "Don't show again" checked (as it starts), stays
    // away at the next start: the choice is in settings.xml
    @Test
    void theEvaluationReminderDismissedForGoodStaysAwayAtTheNextStart() throws Exception {
        LicenseSettings licence = services.getAppStates().getAppSettings().getLicenseSettings();
        licence.setTrialStart(System.currentTimeMillis());
        boolean[] checked = new boolean[1];
        String text = "You can freely evaluate " + ProductInfo.getName() + " until " + DateFormats.DATE.format(licence.getTrialEnd()) + '.';
        onShell(text, shell -> {
            checked[0] = find(shell, Button.class, "Don't show again").getSelection();
            click(shell, "OK");
        });
        open(repo);
        runUntil(() -> { }, () -> checked[0] && Arrays.stream(display.getShells()).noneMatch(shell -> shell.isVisible() && shows(shell, text)));
        services.getProjectOpener().saveState();
        AppSettings next = AppSettings.load(new File(services.getSettingsDirs().getSettingsDir(), "settings.xml"), null,
            services.getSettingsDirs(), SshConfig.defaults, null);
        assertTrue(next.getEvaluation().isActive());
        assertFalse(next.getConfirmations().getBoolean("notification.demo-reminder-" + next.getEvaluation().getExpiry() + "/null", true));
    }

    // the texts of the next dialog with the title, closed once read
    private List<String> read(String title) {
        List<String> texts = new CopyOnWriteArrayList<>();
        onShell(title, shell -> {
            collect(shell, texts);
            shell.close();
        });
        return texts;
    }

    // Debug > Create Periodical Thread Dumps writes thread dumps into the settings directory until it is unchecked
    // the evaluation reminder still open at Exit, its "Don't show again" ticked (as it starts), stays away at the
    // next start: the settings were saved before the window (and the notification's choice) was closed
    @Test
    void theEvaluationReminderOpenAtExitStaysAwayAtTheNextStart() throws Exception {
        LicenseSettings licence = services.getAppStates().getAppSettings().getLicenseSettings();
        licence.setTrialStart(System.currentTimeMillis());
        String text = "You can freely evaluate " + ProductInfo.getName() + " until " + DateFormats.DATE.format(licence.getTrialEnd()) + '.';
        ProjectBase view = open(repo);
        runUntil(() -> { }, () -> Arrays.stream(display.getShells()).anyMatch(shell -> shell.isVisible() && shows(shell, text)));
        idle(view.getContext().getProjects());
        runWhenEnabled(view, Actions.exit);
        runUntil(() -> { }, () -> {  // saved once Exit is done, which waits for a busy view
            AppSettings next = AppSettings.load(new File(services.getSettingsDirs().getSettingsDir(), "settings.xml"), null,
                services.getSettingsDirs(), SshConfig.defaults, null);
            return !next.getConfirmations().getBoolean("notification.demo-reminder-" + next.getEvaluation().getExpiry() + "/null", true);
        });
    }

    @Test
    void periodicalThreadDumpsAreWrittenUntilUnchecked() throws Exception {
        ProjectBase view = open(repo);
        MenuBuilder dumps = viewAction(view, Actions.debugCreateThreadDumps);
        File folder = new File(services.getSettingsDirs().getSettingsDir(), "threaddumps");
        runWhenEnabled(view, Actions.debugCreateThreadDumps);
        runUntil(() -> { }, () -> folder.list() != null && folder.list().length > 0 && folder.listFiles()[0].length() > 0);  // created empty, then written
        assertTrue(dumps.isSelected());
        runWhenEnabled(view, Actions.debugCreateThreadDumps);
        assertFalse(dumps.isSelected());
        assertTrue(Files.readString(folder.listFiles()[0].toPath()).contains("\"main\" RUNNABLE"));
    }

    // Debug > Run GC, Allocate RAM and Throw Visible Exception report in a dialog
    @Test
    void debugMemoryItemsAndTheVisibleExceptionReportInADialog() {
        ProjectBase view = open(repo);
        for (Object[] item : new Object[][] {{Actions.debugRunGc, "Run GC", "Used memory before GC: "},
            {Actions.debugAllocateMemory, "Allocate RAM", "Allocated 100 MB in total"}, {Actions.debugThrowVisibleException, "Internal Error", "Debug: visible exception"}}) {
            List<String> texts = read((String)item[1]);
            runWhenEnabled(view, (ActionKey)item[0]);
            runUntil(() -> { }, () -> texts.stream().anyMatch(text -> text.startsWith((String)item[2])));
        }
    }

    // Debug > Log File Monitor Events and Starting Tracing Refreshing switch their logging on and off
    @Test
    void debugLoggingItemsSwitchTheirLogging() {
        ProjectBase view = open(repo);
        boolean events = FileMonitor.logEvents;
        runWhenEnabled(view, Actions.debugLogFileMonitorEvents);
        assertEquals(!events, FileMonitor.logEvents);
        runWhenEnabled(view, Actions.debugEnableRefreshTraceLogging);
        assertTrue(LoggerFactory.getLogger("norterex.refresh").isDebugEnabled());
        runWhenEnabled(view, Actions.debugEnableRefreshTraceLogging);
        assertFalse(LoggerFactory.getLogger("norterex.refresh").isDebugEnabled());
        runWhenEnabled(view, Actions.debugLogFileMonitorEvents);
        assertEquals(events, FileMonitor.logEvents);
    }

    // Debug > Log Open Repositories with the debug setting on (the view's own action, made with the view) logged the
    // repositories open when the view was made: it logs those open now
    @Test
    void debugLogOpenRepositoriesLogsTheRepositoriesOpenNow() throws Exception {
        System.setProperty("norterex.debug", "true");
        try {
            ProjectBase view = open(repo);
            File other = new File(dir, "other");
            Git.init().setDirectory(other).call().close();
            open(other);
            java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
            LoggerFactory.addAppender(new StreamLogAppender(new java.io.PrintStream(log, true), LogSeverity.info));
            runWhenEnabled(view, Actions.debugLogOpenRepositories);
            assertTrue(log.toString().contains("Open repositories (2)"), log.toString());
        } finally {
            System.clearProperty("norterex.debug");
        }
    }

    // a repository opened through a symbolic link gets the refresh performance check's notification; its
    // "Don't Show Again" suppresses the alert
    @Test
    void aSymlinkedRepositoryGetsTheRefreshPerformanceNotification() throws Exception {
        File link = new File(dir, "link");
        Files.createSymbolicLink(link.toPath(), repo.toPath());
        open(link);
        List<String> texts = new CopyOnWriteArrayList<>();
        onShell("Possible refresh performance problem", shell -> collect(shell, texts));
        runUntil(() -> { }, () -> texts.stream().anyMatch(text -> text.contains("is located on a symlink")));
        clickLink("Don't Show Again");
        runUntil(() -> { }, () -> services.getNotificationCenter().isSuppressed("refresh-performance-repository-on-symlink"));
        assertTrue(services.getNotificationCenter().getAlerts().isEmpty());
    }

    // the loose object check of a refreshed repository: with more than cleanup.maxAllowedLooseObjects (2000) loose
    // objects the garbage collector's notification shows, and its Run Garbage Collector Now packs them
    @Test
    void manyLooseObjectsGetTheGcNotificationWhichPacksThem() throws Exception {
        for (int i = 0; i < 2000; i++) {
            Files.writeString(new File(repo, "f" + i).toPath(), "" + i);
        }
        try (Git git = Git.open(repo)) {
            git.add().addFilepattern(".").call();
            git.commit().setMessage("many").call();
        }
        open(repo);
        clickLink("Run Garbage Collector Now");
        runUntil(() -> { }, () -> holds(() -> {
            try (Git git = Git.open(repo)) {
                return "0".equals(String.valueOf(git.gc().getStatistics().get("numberOfLooseObjects")));
            }
        }));
    }

    // exactly cleanup.maxAllowedLooseObjects (2000) loose objects, the most it allows (git gc --auto too acts only past
    // gc.auto), got the garbage collector's notification: the window's check marks the repository checked instead
    @Test
    void theAllowedNumberOfLooseObjectsGetsNoGcNotification() throws Exception {
        try (Git git = Git.open(repo); org.eclipse.jgit.lib.ObjectInserter inserter = git.getRepository().newObjectInserter()) {
            for (long i = (Long)git.gc().getStatistics().get("numberOfLooseObjects"); i < 2000; i++) {
                inserter.insert(org.eclipse.jgit.lib.Constants.OBJ_BLOB, ("" + i).getBytes());
            }
        }
        Object[] at = {open(repo).getContext().getAppContext(), null};
        for (String name : new String[] {"checks", "gcStates", "states"}) {
            java.lang.reflect.Field field = at[0].getClass().getDeclaredField(name);
            field.setAccessible(true);
            at[1] = at[0];
            at[0] = field.get(at[0]);
        }
        runUntil(() -> { }, () -> {
            synchronized (at[1]) {
                return ((java.util.Map<?, GcState>)at[0]).values().stream().anyMatch(state -> state.getLastCheck() != null);
            }
        });
    }

    // with a master password protecting the saved passwords (its salted hash in the settings' "passwords"), the
    // start asks for it, asks again after a wrong one, and opens the repository once it is right
    @Test
    void theMasterPasswordIsAskedAtTheStartUntilItIsRight() throws Exception {
        byte[] salt = "0123456789abcdef".getBytes();
        byte[] hash = javax.crypto.SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            .generateSecret(new javax.crypto.spec.PBEKeySpec("secret".toCharArray(), salt, 100_000, 256)).getEncoded();
        java.util.Base64.Encoder base64 = java.util.Base64.getEncoder();
        Files.writeString(new File(services.getSettingsDirs().getSettingsDir(), "passwords").toPath(),
            "master.salt=" + base64.encodeToString(salt) + "\nmaster.hash=" + base64.encodeToString(hash) + "\n");
        services.getAppStates().getAppSettings().setMasterPasswordSet(true);
        answer("Master Password", "wrong", "secret");
        open(repo);
        assertEquals(List.of("Master Password", "Master Password"), answered);
    }

    // it unlocks the SSH login a Clone in Window > New Window saved, for the poll (each window had a locked PasswordStore)
    @Test
    void theMasterPasswordOfTheStartUnlocksTheLoginsOfANewWindow() throws Exception {
        theMasterPasswordIsAskedAtTheStartUntilItIsRight();
        MainWindow first = open(repo).getContext().getProjects();
        onShell("Welcome to NorteRex", shell -> click(shell, "Cancel"));
        first.getActions().getAction(Actions.newWindow).run();
        Object[] second = {null};
        runUntil(() -> { }, () -> (second[0] = TabModel.APPLICATION.getTabs().stream().filter(tab -> tab instanceof ProjectBase
            && ((ProjectBase)tab).getContext().getProjects() != first).findFirst().orElse(null)) != null);
        File clone = new File(dir, "ssh-clone");
        answer("Clone", "ssh://" + System.getProperty("user.name") + "@localhost:" + sshd() + repo.getPath(), clone.getPath(), "");
        answerSsh();
        viewAction((ProjectBase)second[0], Actions.repositoryClone).run();
        runUntil(() -> { }, () -> viewWith(clone) != null && new File(clone, ".git/index").isFile());
        assertNull(poll(clone));
    }

    // a hosting comment is written in the MarkdownViewer: its preview renders the Markdown as it is typed
    @Test
    void theCommentDialogPreviewsItsMarkdown() {
        Shell shell = commentPreviewOf("Some **bold** text");
        StyledText preview = showing(shell, "Some bold text");
        assertNotNull(preview);
        assertEquals(SWT.BOLD, preview.getStyleRangeAtOffset(preview.getText().indexOf("bold")).fontStyle & SWT.BOLD);
        shell.close();
    }

    // the Markdown preview keeps quotes and sets its blocks apart, each as its case says
    @Test
    void theMarkdownPreviewKeepsQuotesAndSetsBlocksApart() {
        // quoted words keep their quotes in the Markdown preview: pegdown's quote node was written as the bare word
        assertTrue(previews("Say \"hi\" and 'bye'", "Say \u201chi\u201d and \u2018bye\u2019"));
        // a list after a paragraph is set apart by one blank line: its line breaks came on top of the paragraph's (three)
        assertTrue(previews("Para\n\n- a\n- b\n\nAfter", "Para\n\n \u2022 a\n \u2022 b\n\nAfter"));
        // an ordered list goes on with its numbers after a list nested in it: every double line break restarted them at 1
        assertTrue(previews("1. a\n    1. x\n    2. y\n2. b\n3. c", "1. a\n\n 1. x\n 2. y\n\n 2. b\n 3. c"));
        // a list item's second paragraph is set apart from its first: they ran together ("onepara in item")
        assertTrue(previews("1. one\n\n    para in item\n2. two", "1. one\n\npara in item\n 2. two"));
        // link references, as the editor's help shows them, stand each on a line of its own: they ran together
        // ("1: http://a.example2: http://b.example"), as an HTML block or a rule ran into the next block
        assertTrue(previews("See [a][1].\n\n[1]: http://a.example\n[2]: http://b.example", "See a.\n\n1: http://a.example\n\n2: http://b.example"));
        // code that is all of a link's label or of a bold part stays in its sentence: taken as a code block, it broke the
        // sentence with a blank line ("See foo\n\n now")
        assertTrue(previews("See [`foo`](http://x.example) now and **`bar`** too.", "See  foo  now and  bar  too."));
        // a definition list (the renderer's parser reads them) sets its terms and definitions apart: they ran together
        // and into the next paragraph ("TermDefinitionAfter")
        assertTrue(previews("Term\n:   Definition\n\nAfter", "Term\n\nDefinition\n\nAfter"));
    }

    // ~~text~~, as the editor's help shows it, is struck out in the preview: pegdown's strike node (an emphasis node
    // there) was shown in italics
    @Test
    void theMarkdownPreviewStrikesOutStrokenText() {
        Shell shell = commentPreviewOf("Some ~~stroken~~ text");
        StyledText preview = showing(shell, "Some stroken text");
        org.eclipse.swt.custom.StyleRange range = preview.getStyleRangeAtOffset(preview.getText().indexOf("stroken"));
        assertTrue(range.strikeout);
        assertEquals(0, range.fontStyle & SWT.ITALIC);
        shell.close();
    }

    // code is shown on the theme's code background: the theme styles of the text reached no view
    @Test
    void theMarkdownPreviewShowsCodeOnTheThemesCodeBackground() {
        Shell shell = commentPreviewOf("Run `make` now");
        StyledText preview = showing(shell, "Run  make  now");  // code set apart by a space
        org.eclipse.swt.graphics.Color background = preview.getStyleRangeAtOffset(preview.getText().indexOf("make")).background;
        assertNotNull(background);
        assertEquals(new StyleKey(ColorBlend.CODE_BACKGROUND).getColor(preview), background);
        shell.close();
    }

    // an indented code block is shown as code, as a ``` one: it was shown as the paragraphs' text
    @Test
    void theMarkdownPreviewShowsAnIndentedCodeBlockAsCode() {
        Shell shell = commentPreviewOf("Run:\n\n    make all\n\nDone");
        StyledText preview = showing(shell, "Run:\n\nmake all\n\nDone");
        assertEquals(new StyleKey(ColorBlend.CODE_BACKGROUND).getColor(preview), preview.getStyleRangeAtOffset(preview.getText().indexOf("make")).background);
        shell.close();
    }

    // a reference is found by the link's label where no key is given ([docs], [docs][]), by its key regardless of case
    // ([x][Docs] of [docs]), and an image given by one (![logo][1]) is a link [Image: label], as given with its address:
    // each was shown as plain text
    @Test
    void theMarkdownPreviewResolvesReferences() {
        Shell shell = commentPreviewOf("See [docs], [docs][] and [x][Docs].\n\n![logo][1]\n\n[docs]: http://a.example\n[1]: http://a.example/logo.png");
        StyledText preview = showing(shell, "See docs, docs and x.\n\n[Image: logo]\n\ndocs: http://a.example\n\n1: http://a.example/logo.png");
        assertEquals("http://a.example", preview.getStyleRangeAtOffset(4).data);
        assertEquals("http://a.example", preview.getStyleRangeAtOffset(10).data);
        assertEquals("http://a.example", preview.getStyleRangeAtOffset(19).data);
        assertEquals("http://a.example/logo.png", preview.getStyleRangeAtOffset(23).data);
        shell.close();
    }

    // a bare web or mail address (the renderer parses with autolinks on) is a link: it was shown as plain text
    @Test
    void theMarkdownPreviewLinksBareAddresses() {
        Shell shell = commentPreviewOf("See http://a.example or a@b.example");
        StyledText preview = showing(shell, "See http://a.example or a@b.example");
        assertEquals("http://a.example", preview.getStyleRangeAtOffset(preview.getText().indexOf("http")).data);
        assertEquals("mailto:a@b.example", preview.getStyleRangeAtOffset(preview.getText().indexOf("a@")).data);
        shell.close();
    }

    // the fonts the preview makes (a heading's, code's) are let go at its next update: each key stroke's stayed until
    // the dialog closed
    @Test
    void theMarkdownPreviewLetsGoOfTheFontsOfItsPreviousText() {
        Shell shell = commentPreviewOf("# Head");
        org.eclipse.swt.graphics.Font font = showing(shell, "Head").getStyleRangeAtOffset(0).font;
        find(shell, Text.class, null).setText("# Heading");
        assertNotNull(showing(shell, "Heading"));
        assertTrue(font.isDisposed());
        shell.close();
    }

    // an ssh:// clone whose known_hosts cannot be read reports it (Could not read known_hosts.) and clones nothing
    // Fetch of an ssh:// remote goes through the built-in SSH client (its login and host key prompts) as Clone does:
    // it went to JGit's default, which had neither the accepted host key nor the chosen private key
    @Test
    void fetchOfAnSshRemoteGoesThroughTheBuiltInClient() throws Exception {
        fetchThroughTheBuiltInClient();
    }

    // a GIT_SSH set in the environment does not take Fetch past the built-in client chosen in Preferences (JGit ran that
    // program, here one that fails, while Clone and the background poll went through the built-in client)
    @Test
    void fetchOfAnSshRemoteGoesThroughTheBuiltInClientWithGitSshSet() throws Exception {
        SystemReader.setInstance(new SystemReader.Delegate(SystemReader.getInstance()) {
            @Override
            public String getenv(String variable) {
                return "GIT_SSH".equals(variable) ? "false" : super.getenv(variable);
            }
        });
        try {
            fetchThroughTheBuiltInClient();
        } finally {
            SystemReader.setInstance(null);
        }
    }

    private void fetchThroughTheBuiltInClient() throws Exception {
        bareOverSsh();
        org.eclipse.jgit.lib.ObjectId head;
        try (Git git = Git.open(repo)) {
            head = git.getRepository().resolve("HEAD");
        }
        ProjectBase view = open(repo);
        answerSsh();
        answer("Fetch", (String)null);  // the error of a failed fetch
        runWhenEnabled(view, Actions.fetch);
        runUntil(() -> { }, () -> holds(() -> {
            try (Git git = Git.open(repo)) {
                return head.equals(git.getRepository().resolve("refs/remotes/origin/master"));
            }
        }));
    }

    // Fetch whose SSH login is cancelled ends as cancelled, without an error box (SshConnector's isAuthAborted was read by nothing)
    @Test
    void aCancelledSshLoginEndsTheFetchWithoutAnError() throws Exception {
        bareOverSsh();
        ProjectBase view = open(repo);
        boolean[] failed = closes("Fetch failed.");
        onShell("SSH Authentication", shell -> click(shell, "Cancel"));
        answer("SSH Server Verification", "");
        viewAction(view, Actions.windowOutput).run();
        runWhenEnabled(view, Actions.fetch);
        runUntil(() -> { }, () -> failed[0] || outputShows(view.getContext().getProjects().getTabFolder(), "Fetch cancelled."));
        assertFalse(failed[0]);
    }

    // Fetch of an ssh:// remote with "Use system SSH" runs the system's ssh program, which reaches the server: no
    // SSH session factory was installed, and JGit failed at once with a NullPointerException ("remote hung up")
    @Test
    void fetchWithSystemSshRunsTheSshProgram() throws Exception {
        bareOverSsh();
        services.getAppStates().getAppSettings().getSshSettings().setEnabled(true);
        SshSessionFactory previous = SshSessionFactory.getInstance();
        SshSessionFactory.setInstance(null);  // as at the program's start (an earlier window installed the built-in client)
        try {
            ProjectBase view = open(repo);
            answer("Fetch", (String)null);  // the error of the system ssh, which does not know the new host key
            runWhenEnabled(view, Actions.fetch);
            runUntil(() -> { }, () -> {
                try {
                    String text = Files.readString(new File(dir, "sshd.log").toPath());
                    return text.contains("[preauth]") || text.contains("Accepted ");  // past the key exchange, not the port check
                } catch (java.io.IOException e) {
                    return false;
                }
            });
            idle(view.getContext().getProjects());  // the fetch's end: its error does not reach the next test
        } finally {
            SystemReader.setInstance(null);
            SshSessionFactory.setInstance(previous);
        }
    }

    // Clone of an ssh:// URL with "Use system SSH" runs the system's ssh program (GIT_SSH, here one given the test's key
    // and known hosts), as Fetch does: it went through the built-in client, whose login prompt is not answered here
    @Test
    void cloneWithSystemSshRunsTheSshProgram() throws Exception {
        int port = sshd();
        File ssh = new File(dir, "ssh");
        Files.writeString(ssh.toPath(), "#!/bin/sh\nexec ssh -F /dev/null -o StrictHostKeyChecking=no -o UserKnownHostsFile=" + new File(dir, "known")
            + " -i " + new File(dir, "sshd/user") + " \"$@\"\n");
        assertTrue(ssh.setExecutable(true));
        services.getAppStates().getAppSettings().getSshSettings().setEnabled(true);
        SshSessionFactory previous = SshSessionFactory.getInstance();
        SshSessionFactory.setInstance(null);  // as at the program's start
        SystemReader.setInstance(new SystemReader.Delegate(SystemReader.getInstance()) {
            @Override
            public String getenv(String variable) {
                return "GIT_SSH".equals(variable) ? ssh.getPath() : super.getenv(variable);
            }
        });
        try {
            ProjectBase view = open(repo);
            File clone = new File(dir, "ssh-clone");
            answer("Clone", "ssh://" + System.getProperty("user.name") + "@localhost:" + port + repo.getPath(), clone.getPath(), "", null);
            onShell("SSH Authentication", Shell::close);  // the error of the cancelled login is the last Clone answered
            viewAction(view, Actions.repositoryClone).run();
            runUntil(() -> { }, () -> new File(clone, ".git/index").isFile());
        } finally {
            SystemReader.setInstance(null);
            SshSessionFactory.setInstance(previous);
        }
    }

    // the background poll of the remotes (BackgroundFetcher2's RepositoryDetailsUpdater.update) asks nothing: it went
    // through the window's built-in SSH client and asked for the SSH login again at every poll; it logs in with the
    // login accepted at an ssh:// Clone (without a window, MasterPasswordOwners refused it though no master password is set)
    @Test
    void theBackgroundPollOfAnSshRemoteAsksNothing() throws Exception {
        int port = sshd();
        File clone = new File(dir, "ssh-clone");
        ProjectBase view = open(repo);
        answer("Clone", "ssh://" + System.getProperty("user.name") + "@localhost:" + port + repo.getPath(), clone.getPath(), "");
        answerSsh();
        viewAction(view, Actions.repositoryClone).run();
        runUntil(() -> { }, () -> viewWith(clone) != null && new File(clone, ".git/index").isFile());
        assertNull(poll(clone));
        try (Git git = Git.open(clone)) {  // a login not given yet
            git.getRepository().getConfig().setString("remote", "origin", "url", "ssh://nobody@localhost:" + port + repo.getPath());
            git.getRepository().getConfig().save();
        }
        List<String> asked = new CopyOnWriteArrayList<>();
        boolean[] done = {false};
        display.timerExec(100, new Runnable() {
            @Override
            public void run() {
                if (closed) {
                    return;
                }
                Arrays.stream(display.getShells()).filter(shell -> shell.isVisible() && shell.getText().equals("SSH Authentication")).forEach(shell -> {
                    asked.add(shell.getText());
                    shell.close();
                });
                if (!done[0] && !closed) {
                    display.timerExec(100, this);
                }
            }
        });
        assertNotNull(poll(clone));
        done[0] = true;
        assertEquals(List.of(), asked);
    }

    // a poll after a fetch into refs/remotes/up/ found new commits (compared with origin/)
    @Test
    void thePollGoesByTheFetchRefspecs() throws Exception {
        File work = cloneOfRepo();
        fetchIntoAnotherFolder(work);
        poll(work);
        assertFalse(services.getAppStates().getRepositoryStates().getRemoteState(work, true).hasChanges());
    }

    // polls the repository's remotes as BackgroundFetcher2 does; the error, null if it succeeded
    private String poll(File repository) {
        ClientEnvironmentFactory environment = new ClientEnvironmentFactory(services.getAlertPresenter(), true, null);
        String[] error = {null};
        boolean[] done = {false};
        runUntil(() -> {
            try {
                RepositoryDetailsUpdater.update(repository, BackgroundClientContext.create(new ClientFactory(services.getAlertPresenter()),
                    environment.createClientEnvironmentGlobals()), services.getAppStates().getRepositoryStates(), CancellationToken.NEVER);
            } catch (ApiException3 e) {
                error[0] = String.valueOf(e.getMessage());
            }
            done[0] = true;
        }, () -> done[0]);
        return error[0];
    }

    @Test
    void anUnreadableKnownHostsIsReportedBySsh() throws Exception {
        int port = sshd();
        File ssh = new File(dir, "sshd");
        File knownHosts = new File(SshConfig.defaults.getSshDirectory(), "known_hosts");
        File kept = new File(dir, "known_hosts");
        knownHosts.getParentFile().mkdirs();
        if (knownHosts.isFile()) {
            Files.move(knownHosts.toPath(), kept.toPath());
        }
        knownHosts.mkdir();  // a folder in its place cannot be read
        try {
            ProjectBase view = open(repo);
            File clone = new File(dir, "ssh-clone");
            List<String> error = read("SSH Server Verification");
            String url = "ssh://" + System.getProperty("user.name") + "@localhost:" + port + repo.getPath();
            List<String> failed = read("Cloning " + url + " failed.");  // the job's end: nothing of it is left for the next test
            answer("Clone", url, clone.getPath(), "");
            answer("SSH Authentication", new File(ssh, "user").getPath());
            viewAction(view, Actions.repositoryClone).run();
            runUntil(() -> { }, () -> error.contains("Could not read known_hosts.") && !failed.isEmpty());
            assertFalse(new File(clone, ".git/index").isFile());
        } finally {
            knownHosts.delete();
            if (kept.isFile()) {
                Files.move(kept.toPath(), knownHosts.toPath());
            }
        }
    }

    // an ssh:// URL naming the host in capitals ("LocalHost") finds its key in known_hosts as OpenSSH stored it
    // ("[localhost]:port"), as host names are read whatever their case: it asked to accept the key again
    @Test
    void aHostNamedInCapitalsIsKnownByItsKeyInKnownHosts() throws Exception {
        int port = sshd();
        assertEquals(List.of(), hostKeyPromptsOfAClone("ssh://" + System.getProperty("user.name") + "@LocalHost:" + port + repo.getPath(),
            "[localhost]:" + port + " " + Files.readString(new File(dir, "sshd/host.pub").toPath())));
    }

    // an ssh:// URL of [::1] finds its key in known_hosts as OpenSSH stores it ("[::1]:port"): the host was taken
    // with its brackets ("[[::1]]:port") and the key asked for again
    @Test
    void anIpv6HostIsKnownByItsKeyInKnownHosts() throws Exception {
        int port = sshd();
        assertEquals(List.of(), hostKeyPromptsOfAClone("ssh://" + System.getProperty("user.name") + "@[::1]:" + port + repo.getPath(),
            "[::1]:" + port + " " + Files.readString(new File(dir, "sshd/host.pub").toPath())));
    }

    // known_hosts with two keys of the host's key type, the second its own: the host is known, as OpenSSH takes it (the
    // check stopped at the first one and warned that the host key had changed)
    @Test
    void aHostKeyOnTheSecondOfTwoKnownHostsLinesIsKnown() throws Exception {
        int port = sshd();
        File ssh = new File(dir, "sshd");
        assertEquals(0, new ProcessBuilder("ssh-keygen", "-q", "-t", "ed25519", "-N", "", "-f", new File(ssh, "old").getPath()).start().waitFor());
        String host = "[localhost]:" + port + " ";
        assertEquals(List.of(), hostKeyPromptsOfAClone("ssh://" + System.getProperty("user.name") + "@localhost:" + port + repo.getPath(),
            host + Files.readString(new File(ssh, "old.pub").toPath()) + host + Files.readString(new File(ssh, "host.pub").toPath())));
    }

    // a @cert-authority line holds no host key: the host is new, as for OpenSSH (it warned that the key had changed)
    @Test
    void aCertAuthorityLineIsNoKnownHostKey() throws Exception {
        int port = sshd();
        assertEquals(0, new ProcessBuilder("ssh-keygen", "-q", "-t", "ed25519", "-N", "", "-f", new File(dir, "ca").getPath()).start().waitFor());
        assertTrue(hostKeyPromptsOfAClone("ssh://" + System.getProperty("user.name") + "@localhost:" + port + repo.getPath(),
            "@cert-authority * " + Files.readString(new File(dir, "ca.pub").toPath())).toString().contains("can't be established"));
    }

    // Clone of the URL from the test's sshd with known_hosts holding the lines (the user's own kept aside meanwhile);
    // the texts of the host key prompts it asked
    private List<String> hostKeyPromptsOfAClone(String url, String knownHostsLines) throws Exception {
        File knownHosts = new File(SshConfig.defaults.getSshDirectory(), "known_hosts");
        File kept = new File(dir, "known_hosts");
        knownHosts.getParentFile().mkdirs();
        if (knownHosts.isFile()) {
            Files.move(knownHosts.toPath(), kept.toPath());
        }
        Files.writeString(knownHosts.toPath(), knownHostsLines);
        try {
            ProjectBase view = open(repo);
            File clone = new File(dir, "ssh-clone");
            List<String> asked = read("SSH Server Verification");
            onShell("Cloning " + url + " failed.", Shell::close);
            answer("Clone", url, clone.getPath(), "");
            answer("SSH Authentication", new File(dir, "sshd/user").getPath());
            viewAction(view, Actions.repositoryClone).run();
            runUntil(() -> { }, () -> !asked.isEmpty() || new File(clone, ".git/index").isFile());
            return asked;
        } finally {
            Files.delete(knownHosts.toPath());
            if (kept.isFile()) {
                Files.move(kept.toPath(), knownHosts.toPath());
            }
        }
    }

    // whether the comment dialog's preview of the Markdown shows the text
    private boolean previews(String markdown, String text) {
        Shell shell = commentPreviewOf(markdown);
        boolean shown = showing(shell, text) != null;
        shell.close();
        return shown;
    }

    // the styled text of the dialog showing the text
    // the Add GitHub Comment dialog with the Markdown typed into it, its preview showing it
    private Shell commentPreviewOf(String markdown) {
        CertificateStore window = new CertificateStore(open(repo).getContext().getProjects().getShell());
        CommentDialog.create(List.of(), "GitHub", window, window).show();
        Shell shell = Arrays.stream(display.getShells()).filter(s -> s.getText().equals("Add GitHub Comment")).findFirst().orElseThrow();
        find(shell, Text.class, null).setText(markdown);
        return shell;
    }

    private static StyledText showing(Composite parent, String text) {
        for (Control child : parent.getChildren()) {
            StyledText found = child instanceof StyledText && ((StyledText)child).getText().trim().equals(text) ? (StyledText)child
                : child instanceof Composite ? showing((Composite)child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(Composite parent, List<String> texts) {
        for (Control child : parent.getChildren()) {
            if (child instanceof Label) {
                texts.add(((Label)child).getText());
            } else if (child instanceof StyledText) {
                texts.add(((StyledText)child).getText());
            }
            if (child instanceof Composite) {
                collect((Composite)child, texts);
            }
        }
    }

    // Clone of an scp-like URL takes the path as git does: user@host:path in the home directory (it took /path at the
    // root), user@host:/path at the root (refused as an invalid URL); the login cancelled, the failed clone names its URL
    @Test
    void cloneOfAnScpLikeUrlTakesThePathAsGitDoes() {
        ProjectBase view = open(repo);
        onShell("Cloning ssh://scp@localhost/r.git failed.", Shell::close);  // the path taken at the root
        for (String[] url : new String[][] {{"scp@localhost:r.git", "ssh://scp@localhost/~/r.git"}, {"scp@localhost:/s.git", "ssh://scp@localhost/s.git"}}) {
            untilShown("Cloning " + url[1] + " failed.", () -> {
                onShell("SSH Authentication", shell -> click(shell, "Cancel"));  // nothing is sent to the host
                answer("Clone", url[0], new File(dir, url[0].substring(url[0].length() - 5)).getPath(), "");
                viewAction(view, Actions.repositoryClone).run();
            });
        }
    }

    // Clone of git's bracketed scp-like address [user@host:port]:/path clones over ssh from that port: it was made into
    // ssh://[user@host/~/port]:/path, an invalid URL
    @Test
    void cloneOfABracketedScpLikeAddressWithAPortClonesOverSsh() throws Exception {
        int port = sshd();
        File clone = new File(dir, "ssh-clone");
        ProjectBase view = open(repo);
        answer("Clone", "[" + System.getProperty("user.name") + "@localhost:" + port + "]:" + repo.getPath(), clone.getPath(), "");
        answerSsh();
        viewAction(view, Actions.repositoryClone).run();
        runUntil(() -> { }, () -> new File(clone, ".git/index").isFile());
    }

    // the background poll (ls-remote, with background fetch off) finding new commits on the remote shows them in the
    // Repositories view ("The remote repository contains new commits.") without a Refresh, until a Fetch brings them:
    // the view never read the poll
    @Test
    void theBackgroundPollShowsTheRemotesNewCommitsInTheRepositoriesView() throws Exception {
        System.setProperty("norterex.background.fetch.initialDelay", "0");
        File work = cloneOfRepo();
        try (Git git = Git.open(repo)) {
            git.commit().setMessage("two").setAllowEmpty(true).setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
            git.push().setRemote(new File(dir, "origin.git").toURI().toString()).add("master").call();
        }
        ProjectBase view = open(work);
        viewAction(view, Actions.windowRepositories).run();
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        com.miratra.norterex.AppStates states = services.getAppStates();
        BackgroundFetchSettings fetch = states.getAppSettings().getBackgroundFetchSettings();
        BackgroundFetcher2.start(states.getRepositoryManager(), states.getRepositoryStates(), fetch, services.getRepositoryMonitor(),
            new ClientFactory(services.getAlertPresenter()), new FetchSemaphore(), new ClientEnvironmentFactory(services.getAlertPresenter(), true, null),
            states.getFetchStates(), new AsyncProcessSettings());
        try {
            runUntil(() -> { }, () -> panel.fileTable.statuses != null && panel.fileTable.statuses.getStatus(work, false) != null
                && panel.fileTable.statuses.getStatus(work, false).hasRemoteChanges());
            runWhenEnabled(view, Actions.fetch);  // fetched: the commits are incoming, no longer new on the remote
            runUntil(() -> { }, () -> panel.fileTable.statuses.getStatus(work, false).getIncomingCount() == 1
                && !panel.fileTable.statuses.getStatus(work, false).hasRemoteChanges());
        } finally {
            fetch.setEnabled(false);  // the poller started here stays idle
        }
    }

    // Commit writes its output to the Output view, with the output of the commit hooks: only the operation's errors
    // were shown (in a dialog), and the hooks wrote to the program's standard output
    @Test
    void commitWritesItsOutputAndItsHooksToTheOutputView() throws Exception {
        File hook = new File(repo, ".git/hooks/post-commit");
        hook.getParentFile().mkdirs();
        Files.writeString(hook.toPath(), "#!/bin/sh\necho hook says hello\n");
        hook.setExecutable(true);
        Files.writeString(new File(repo, "a.txt").toPath(), "a\n");
        try (Git git = Git.open(repo)) {
            git.add().addFilepattern("a.txt").call();
        }
        ProjectBase view = open(repo);
        viewAction(view, Actions.windowOutput).run();
        onShell("Commit", shell -> {
            find(shell, StyledText.class, null).setText("with hook");
            click(shell, "Commit");
        });
        runWhenEnabled(view, Actions.commit);
        runUntil(() -> { }, () -> outputShows(view.getContext().getProjects().getTabFolder(), "hook says hello"));
        assertTrue(outputShows(view.getContext().getProjects().getTabFolder(), "Committed "));
    }

    private static boolean outputShows(Composite parent, String line) {
        return Arrays.stream(parent.getChildren()).anyMatch(child -> child instanceof StyledText text && text.getText().contains(line)
            || child instanceof Composite composite && outputShows(composite, line));
    }

    // Rename Remote to the name of another remote is refused, as git remote rename refuses it: it overwrote that
    // remote's URL and fetch refspec with the renamed one's; renamed, the branches push to it as before, as git renames
    // branch.*.pushRemote and remote.pushDefault (they named the old remote: Push went to the branch's remote instead)
    @Test
    void renameRemoteKeepsTheOtherRemotesAndWhereTheBranchesPush() throws Exception {
        File work = cloneOfRepo();
        String url;
        try (Git git = Git.open(work)) {
            url = git.getRepository().getConfig().getString("remote", "origin", "url");
            git.remoteAdd().setName("second").setUri(new org.eclipse.jgit.transport.URIish(repo.toURI().toString())).call();
            git.getRepository().getConfig().setString("branch", "master", "pushRemote", "second");
            git.getRepository().getConfig().setString("remote", null, "pushDefault", "second");
            git.getRepository().getConfig().save();
        }
        ProjectBase view = open(work);
        untilShown("Rename Remote failed.", () -> {
            answer("Rename Remote", "second", "origin");
            runWhenEnabled(view, Actions.remoteRename);
        });
        try (Git git = Git.open(work)) {
            assertEquals(url, git.getRepository().getConfig().getString("remote", "origin", "url"));
            assertNotNull(git.getRepository().getConfig().getString("remote", "second", "url"));
        }
        answer("Rename Remote", "second", "third");
        runWhenEnabled(view, Actions.remoteRename);
        runUntil(() -> { }, () -> "third".equals(config(work, "branch", "master", "pushRemote")) && "third".equals(config(work, "remote", null, "pushDefault")));
    }

    // Rename Remote to a name with a space is refused, as Add Remote refuses it: the remote-tracking branches became
    // refs/remotes/a b/..., which git ignores as broken names (and its fetch then fails)
    @Test
    void renameRemoteRefusesANameAddRemoteRefuses() throws Exception {
        File work = cloneOfRepo();
        ProjectBase view = open(work);
        untilShows("Rename Remote failed.", "The name contains illegal characters.", () -> {
            answer("Rename Remote", "origin", "a b");
            runWhenEnabled(view, Actions.remoteRename);
        });
        assertNotNull(config(work, "remote", "origin", "url"));
    }

    private static String config(File repository, String section, String subsection, String name) {
        try (Git git = Git.open(repository)) {
            return git.getRepository().getConfig().getString(section, subsection, name);
        } catch (Exception e) {
            return null;
        }
    }
}
