package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

// Updates, transport, menus and settings plumbing (issue 12), run from the main window.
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
        select.run();
        runUntil(() -> { }, () -> {
            for (int i = 0; i < 100 && display.readAndDispatch(); i++) {
            }
            select.run();
            return commit.isEnabled();
        });
        onShell("Commit", shell -> {
            find(shell, StyledText.class, null).setText("only a");
            click(shell, "Commit");
        });
        commit.run();
        runUntil(() -> { }, () -> {
            try (Git git = Git.open(repo)) {
                return "only a".equals(git.log().setMaxCount(1).call().iterator().next().getFullMessage().trim());
            } catch (Exception e) {
                return false;
            }
        });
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
        File versions = new File(dir, "versions.properties");
        Files.writeString(new File(dir, "build.jar").toPath(), "build 99");
        Files.writeString(versions.toPath(), "version=9.9\nbuild=99\nurl=http://localhost/download-9.9\nfile=build.jar\n");
        int port;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Process stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/UpdateServerStub.java", "" + port, versions.getPath())
            .redirectErrorStream(true).redirectOutput(new File(dir, "stub.log")).start();
        // the settings directory, as SettingsDirectories.create publishes it at the start
        System.setProperty(SettingsDirectories.getSettingsPropertyName(), services.getSettingsDirs().getSettingsDir().getPath());
        System.setProperty("norterex.updateCheckUrl", "http://localhost:" + port + "/updatecheck");
        try {
            runUntil(() -> { }, () -> {
                try (java.net.Socket socket = new java.net.Socket("localhost", port)) {
                    return true;
                } catch (java.io.IOException e) {
                    return false;
                }
            });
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
            stub.destroy();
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
            for (org.eclipse.swt.widgets.TableItem item : find(shell, org.eclipse.swt.widgets.Table.class, null).getItems()) {
                item.setChecked(item.getText().equals(push));
            }
            click(shell, "OK");
        });
        runWhenEnabled(view, Actions.customize);
        runUntil(() -> { }, () -> toolbarTips(window).size() == 1);
        assertEquals(window.getActions().getAction(Actions.push).getTooltip(), toolbarTips(window).get(0));
        assertEquals(Actions.push.getId(), services.getPropertiesStore().getValue("settings.toolbar.git"));
        services.getProjectOpener().closeAll();
        MainWindow next = open(repo).getContext().getProjects();
        assertNotSame(window, next);
        assertEquals(toolbarTips(window), toolbarTips(next));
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
                find(wizard, org.eclipse.swt.widgets.Button.class, LicenseTexts2.INSTANCE.getEvaluationTitle()).setSelection(false);
                find(wizard, org.eclipse.swt.widgets.Button.class, LicenseTexts2.INSTANCE.getRegisteredLabel()).setSelection(true);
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
}
