package norterex;

import java.io.File;
import java.io.InputStream;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import com.miratra.norterex.StartupCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CommandHandOverTest extends WindowTestBase {
    @Test
    void secondInstanceHandsItsPathToTheRunningOne() throws Exception {
        SettingsDirectories dirs = SettingsDirectories.createAt(dir, dir, dir);
        LockFile lock = new LockFile(CommandClient.getLockFile(dirs));
        assertTrue(lock.tryLock(true, false));
        assertFalse(new LockFile(CommandClient.getLockFile(dirs)).tryLock(true, false));

        CompletableFuture<String> opened = new CompletableFuture<>();
        CommandServer server = CommandClient.startServer(dirs, new AsyncProcessSettings());
        CommandSupervisor supervisor = new CommandSupervisor();
        server.addHandler(supervisor);
        server.addHandler(new CommandHandler() {
            @Override
            public String getName() {
                return "open";
            }

            @Override
            public List handle(SocketChannel channel, InputStream stream) throws java.io.IOException {
                opened.complete(CommandStreams.readString(stream));
                return Collections.singletonList("ok");
            }
        });
        supervisor.setUiContext((UiContext)java.lang.reflect.Proxy.newProxyInstance(UiContext.class.getClassLoader(),
            new Class<?>[] {UiContext.class}, (proxy, method, args) -> {
                throw new AssertionError("not used by the hand-over");
            }));

        String repo = new File(dir, "repo").getAbsolutePath();
        assertTrue(CommandClient.sendCommand(new StartupCommand(StartupCommandType.project, repo, null), dirs));
        assertEquals(repo, opened.get(10, TimeUnit.SECONDS));
    }

    // --open of a repository shown in a tab that is not selected selects its tab (its window's menus then act on it)
    @Test
    void handedOverRepositoryOfAnotherTabSelectsThatTab() throws Exception {
        File b = new File(dir, "b");
        Git.init().setDirectory(b).call().close();
        ProjectBase a = open(repo);
        MainWindow window = a.getContext().getProjects();
        open(b);
        runUntil(() -> services.getProjectOpener().openMainWindow(repo.getPath()), () -> window.getTabFolder().getSelection().getData() == a);
    }

    // the log handed over (--log) for the repository, once it shows its commits
    private LogTab log(File repository) {
        runUntil(() -> services.getProjectOpener().performCommand(repository.getPath(), new StartupCommand(StartupCommandType.log, repository.getPath(), null), ProgressListener.NONE),
            () -> TabModel.APPLICATION.getTabs().stream().anyMatch(tab -> tab instanceof LogTab && ((LogTab)tab).logModel.getState().isLoaded()
                && ((LogTab)tab).getControl().getShell().getText().startsWith(repository.getName() + " - ")));
        return (LogTab)TabModel.APPLICATION.getTabs().stream().filter(tab -> tab instanceof LogTab && ((LogTab)tab).getControl().getShell().getText().startsWith(repository.getName() + " - ")).findFirst().orElseThrow();
    }

    // Find Object in the log of repo while the log of b is open finds in the log of the active window (it searched the
    // log opened last: "No commit of the log matches 'one'")
    @Test
    void findObjectSearchesTheLogOfTheActiveWindow() throws Exception {
        File b = new File(dir, "b");
        Git.init().setDirectory(b).call().commit().setMessage("bee").setAllowEmpty(true).setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
        LogTab first = log(repo);
        Shell other = log(b).getControl().getShell();
        Shell shell = first.getControl().getShell();
        runUntil(() -> { }, () -> display.getActiveShell() == other);
        runUntil(() -> display.asyncExec(shell::forceActive), () -> display.getActiveShell() == shell);
        MenuBuilder find = first.logController.getActionLookup().getAction(Actions.findObject);
        runUntil(() -> { }, find::isEnabled);
        answer("Help > Find Object", "one");
        answer("Find", (String) null);  // the message that nothing matches, if shown
        find.run();
        runUntil(() -> { }, () -> first.logBrowser.getSingleRow() instanceof CommitItem && "one".equals(((CommitItem)first.logBrowser.getSingleRow()).getSummary()));
    }

    // Open Working Tree in the log of b, while the tab of repo is selected, selects the tab of b
    @Test
    void openWorkingTreeInTheLogSelectsTheTabOfItsRepository() throws Exception {
        File b = new File(dir, "b");
        Git.init().setDirectory(b).call().commit().setMessage("bee").setAllowEmpty(true).setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
        ProjectBase shown = open(b);
        MainWindow window = open(repo).getContext().getProjects();
        MenuBuilder open = log(b).logController.getActionLookup().getAction(ViewActions.openWorkingTree);
        runUntil(() -> { }, open::isEnabled);
        open.run();
        runUntil(() -> { }, () -> window.getTabFolder().getSelection().getData() == shown);
    }
    // the SSH prompts of a job of the first window open on it after Window > New Window: each new window installed the
    // program-wide SSH client again, tied to its own shell, so they opened on the newest window
    @Test
    void sshPromptsOfTheFirstWindowOpenOnItAfterNewWindow() throws Exception {
        bareOverSsh();
        ProjectBase view = open(repo);
        MainWindow window = view.getContext().getProjects();
        window.getActions().getAction(Actions.newWindow).run();
        runUntil(() -> { }, () -> java.util.Arrays.stream(display.getShells()).filter(shell -> shell.getParent() == null && shell.isVisible()).count() == 2);
        Object[] parent = {null};
        onShell("SSH Server Verification", shell -> {
            parent[0] = shell.getParent();
            shell.getDefaultButton().notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
        });
        answer("SSH Authentication", new File(dir, "sshd/user").getPath());
        answer("Fetch", (String)null);  // the error of a failed fetch
        runWhenEnabled(view, Actions.fetch);
        runUntil(() -> { }, () -> parent[0] != null);
        idle(window);  // the fetch's end: its login and report do not reach the next test
        assertSame(window.getShell(), parent[0]);
    }

    // a broken (truncated) repositories.xml is reported at the start with the other settings files (it was read only
    // after the report, so the repository list was reset without a word)
    @Test
    void brokenRepositoriesFileIsReportedAtTheStart() throws Exception {
        File settings = new File(dir, "broken");
        settings.mkdirs();
        java.nio.file.Files.writeString(new File(settings, "repositories.xml").toPath(), "<?xml version=\"1.0\"?><Repositories type=\"Repositories\"><list key=\"repo");
        SettingsDirectories dirs = SettingsDirectories.createAt(settings, settings, new File(settings, "settings"));
        java.util.Set readExceptions = new HashSet();
        new com.miratra.norterex.AppStates(readExceptions, dirs, FileLicenseManager.create(dir, Environment2.get()), null);
        AlertCenter alerts = AlertCenters.create(new HashSet<>());
        new com.miratra.norterex.NorteRexLauncher(new String[0]).reportSettingsErrors(alerts, readExceptions);  // as the start does next
        assertEquals(List.of("The settings file " + new File(settings, "repositories.xml") + " could not be read; its settings have been reset to their defaults."),
            alerts.getAlerts().stream().map(AlertCenter.Alert::getTitle).collect(java.util.stream.Collectors.toList()));
    }

    // --open handed over while the window showing the repository is minimised brings that window back (it stayed minimised)
    @Test
    void handedOverRepositoryOfAMinimisedWindowRestoresIt() throws Exception {
        java.nio.file.Files.writeString(new File(repo, "f.txt").toPath(), "x");
        Shell shell = open(repo).getContext().getProjects().getShell();
        runUntil(() -> display.asyncExec(() -> shell.setMinimized(true)), shell::getMinimized);
        runUntil(() -> services.getProjectOpener().openTarget(new File(repo, "f.txt").getPath()), () -> !shell.getMinimized());
    }

    // --open handed over to a window with an empty view, while a notification shows (the locked index of a known
    // repository, as at the start the evaluation reminder), opens in that view: the notification counted as a dialog
    // open over the window, so a second view was made beside the empty one; a linked worktree's lock was not seen
    @Test
    void handedOverRepositoryOpensInTheEmptyViewWhileANotificationShows() throws Exception {
        File b = new File(dir, "b");
        Git.init().setDirectory(b).call().close();
        assertEquals(0, new ProcessBuilder("git", "worktree", "add", "../wt").directory(repo).start().waitFor());
        services.getAppStates().getRepositoryManager().getOrAddRepository(new File(dir, "wt"), true, null);
        java.nio.file.Files.writeString(new File(repo, ".git/worktrees/wt/index.lock").toPath(), "");
        services.getAppStates().getAppSettings().setRefreshPolicy(RefreshPolicy.NEVER);
        runUntil(() -> services.getProjectOpener().openMainWindow(null), () -> TabModel.APPLICATION.getTabs().stream().anyMatch(tab -> tab instanceof ProjectBase));
        ProjectBase empty = (ProjectBase)TabModel.APPLICATION.getTabs().stream().filter(tab -> tab instanceof ProjectBase).findFirst().orElseThrow();
        runUntil(() -> { }, () -> empty.getWindow().getShells().length > 0);
        runUntil(() -> services.getProjectOpener().openTarget(b.getPath()), () -> viewWith(b) != null);
        assertSame(empty, viewWith(b));
    }

    // the running instance's lock outlives a garbage collection: the launcher drops its LockFile after the start, and
    // the JDK's cleaner then closed the file and so freed the lock; a later start ran as a second instance
    @Test
    void theLockOfTheRunningInstanceOutlivesAGarbageCollection() throws Exception {
        File file = CommandClient.getLockFile(SettingsDirectories.createAt(dir, dir, dir));
        assertTrue(new LockFile(file).tryLock(true, false));
        for (int i = 0; i < 5; i++) {
            System.gc();
            assertFalse(new LockFile(file).tryLock(true, false));
        }
    }

    // a start with an unknown option prints the help and ends with a failure status (it ended with 0, as a success)
    @Test
    void aStartWithAnUnknownOptionFails() throws Exception {
        assertTrue(failedStart("--no-such-option").contains("no-such-option is not a recognized option"));
    }

    // a start with an option of one value given twice prints the error and the help and fails: the exception of the
    // option's value ended the start as an uncaught exception
    @Test
    void aStartWithAnOptionGivenTwiceFails() throws Exception {
        String output = failedStart("--open", repo.getPath(), "--open", dir.getPath());
        assertTrue(output.contains("Found multiple arguments for option open") && output.contains("Usage:"), output);
    }

    // --add-repository of a folder that is no Git repository (as --set-git-executable of a missing file) tells so and
    // fails: it ended with 0, as a success
    @Test
    void addRepositoryOfAFolderThatIsNoRepositoryFails() throws Exception {
        assertTrue(failedStart("--add-repository", dir.getPath()).contains(dir + " is no Git repository."));
    }

    // --add-repository . (from the repository's folder) added "<repository>/." named ".", beside the repository itself
    @Test
    void addRepositoryOfTheCurrentFolderAddsTheRepository() throws Exception {
        joptsimple.OptionParser parser = new joptsimple.OptionParser();
        RepositoryCommandOptions options = new RepositoryCommandOptions();
        options.addOptions(parser);
        assertTrue(options.handle(parser.parse("--add-repository", "."), services.getSettingsDirs(), repo));
        RepositoryManager list = RepositoryManager.load(new File(services.getSettingsDirs().getSettingsDir(), "repositories.xml"), new HashSet());
        Repository2 added = (Repository2) list.getRepositories().iterator().next();
        assertEquals(repo + " repo", added.getFile() + " " + added.getName());
    }

    // --add-repository of a bare repository refused it as "no Git repository" (it looked for a .git entry)
    @Test
    void addRepositoryOfABareRepositoryAddsIt() throws Exception {
        File bare = new File(dir, "b.git");
        Git.init().setBare(true).setDirectory(bare).call().close();
        assertTrue(start(false, "--add-repository", bare.getPath()).contains("Added " + bare));
    }

    private String failedStart(String... options) throws Exception {
        return start(true, options);
    }

    // the output of NorteRex started with the options (its home in the test's folder), which ended with a failure status if so
    private String start(boolean fails, String... options) throws Exception {
        List<String> command = new java.util.ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Duser.home=" + dir,
            "-cp", System.getProperty("java.class.path"), com.miratra.norterex.NorteRexLauncher.class.getName()));
        command.addAll(List.of(options));
        Process start = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
        assertTrue(start.waitFor(60, TimeUnit.SECONDS));
        assertEquals(fails, start.exitValue() != 0);
        return java.nio.file.Files.readString(new File(dir, "out.txt").toPath());
    }
}
