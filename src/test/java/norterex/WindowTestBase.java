package norterex;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import com.miratra.norterex.AppStates;
import com.miratra.norterex.NorteRexResources;
import com.miratra.norterex.Services;
import com.miratra.norterex.TriggerHandler;
import com.sun.net.httpserver.HttpServer;
import org.eclipse.jgit.api.Git;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

// Opens the main window as the launcher does (behind the licence check), on a repository with one commit, and drives
// its actions as a user would: off the UI thread where the launcher is, answering the prompts they show.
abstract class WindowTestBase {
    @TempDir
    File dir;

    static final java.util.Locale LOCALE = java.util.Locale.getDefault();
    Display display;
    Services services;
    File repo;

    @BeforeEach
    void openServices() throws Exception {
        display = Display.getDefault();
        Resolver.setDisplay(display);
        StyleManager.install(Styles.createStyleMap(display));
        DisplayResources.init(display);
        NorteRexResources.init();
        TempFiles.init(LoggerFactory.getLogger("norterex.system"));
        SettingsDirectories dirs = SettingsDirectories.createAt(dir, dir, new File(dir, "settings"));
        FileLicenseManager licenses = FileLicenseManager.create(dir, Environment2.get());
        licenses.setDirectory(dirs.getSettingsDir());
        AppStates states = new AppStates(new HashSet(), dirs, licenses, null);
        states.initRepositories();
        states.getAppSettings().getGitSettings().setFile(ClientSession.findExecutable().getFile());
        AlertCenter alerts = AlertCenters.create(new HashSet<>());
        ProcessSettings queue = new AsyncProcessSettings();
        LicenseAgent agent = new LicenseAgent("http://localhost:1/licenses", licenses, states.getAppSettings().getLicenseSettings(),
            new CheckSchedule(), queue, new ProxyResolver(new ProxyConfig(), null), new LicenseRequestHandler(licenses),
            Environment2.get(), new LicenseInfoAdapter(licenses));
        services = new Services(dirs, licenses, agent, new LicenseInfoAdapter(licenses), new SettingsStore(new File(dir, "norterex.properties")), states, alerts, -1,
            new java.util.HashMap<>(), queue, TriggerFileWatcher.start(null, dir, new TriggerHandler(alerts, () -> null), "t-", queue), display);
        repo = new File(dir, "repo");
        try (Git git = Git.init().setDirectory(repo).call()) {
            // the committer of the program's commits (user.home is a folder of the build, without a .gitconfig)
            git.getRepository().getConfig().setString("user", null, "name", "T");
            git.getRepository().getConfig().setString("user", null, "email", "t@example.org");
            git.getRepository().getConfig().save();
            git.commit().setMessage("one").setAllowEmpty(true).setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
        }
    }

    // the stand-ins and servers a test started, stopped after it
    final List<Process> stubs = new ArrayList<>();

    // starts a server (a stand-in in stubs/, sshd) on a free port, its output in NAME.log; the port once it answers
    int serve(String name, java.util.function.IntFunction<List<String>> command) throws Exception {
        int port;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        stubs.add(new ProcessBuilder(command.apply(port)).redirectErrorStream(true).redirectOutput(new File(dir, name + ".log")).start());
        for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(100)) {
            try (java.net.Socket socket = new java.net.Socket("localhost", port)) {
                return port;
            } catch (java.io.IOException e) {
                assertTrue(System.currentTimeMillis() < end, name + " did not start");
            }
        }
    }

    // starts java stubs/NAME.java PORT ARGS...; its URL once the port answers
    String stub(String name, String... args) throws Exception {
        return "http://localhost:" + serve(name, port -> {
            List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "stubs/" + name + ".java", "" + port));
            command.addAll(Arrays.asList(args));
            return command;
        });
    }

    // starts sshd with a new host key (and one more of each type named, sshd/host-TYPE), accepting the new key sshd/user; its port once it answers
    int sshd(String... hostKeyTypes) throws Exception {
        File ssh = new File(dir, "sshd");
        ssh.mkdirs();
        new File("/run/sshd").mkdirs();  // sshd's privilege separation directory, when run as root
        for (String key : List.of("host", "user")) {
            assertEquals(0, new ProcessBuilder("ssh-keygen", "-q", "-t", "ed25519", "-N", "", "-f", new File(ssh, key).getPath()).start().waitFor());
        }
        String hostKeys = "";
        for (String type : hostKeyTypes) {
            assertEquals(0, new ProcessBuilder("ssh-keygen", "-q", "-t", type, "-N", "", "-f", new File(ssh, "host-" + type).getPath()).start().waitFor());
            hostKeys += "\nHostKey " + new File(ssh, "host-" + type);
        }
        java.nio.file.Files.copy(new File(ssh, "user.pub").toPath(), new File(ssh, "authorized_keys").toPath());
        java.nio.file.Files.writeString(new File(ssh, "config").toPath(), "HostKey " + new File(ssh, "host") + hostKeys + "\nAuthorizedKeysFile " + new File(ssh, "authorized_keys")
            + "\nUsePAM no\nStrictModes no\nPidFile " + new File(ssh, "pid") + "\n");
        return serve("sshd", port -> List.of("/usr/sbin/sshd", "-D", "-e", "-f", new File(ssh, "config").getPath(), "-p", "" + port));
    }

    private HttpServer proxy;

    // the settings' proxy set by hand to a tiny HTTP proxy on this machine that forwards each request; the URLs asked
    // of it are added to the list
    void manualProxy(List<String> asked) throws java.io.IOException {
        proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            HttpURLConnection target = (HttpURLConnection)exchange.getRequestURI().toURL().openConnection(Proxy.NO_PROXY);
            target.setRequestMethod(exchange.getRequestMethod());
            exchange.getRequestHeaders().forEach((name, values) -> values.forEach(value -> target.addRequestProperty(name, value)));
            byte[] sent = exchange.getRequestBody().readAllBytes();
            if (sent.length > 0) {
                target.setDoOutput(true);
                target.getOutputStream().write(sent);
            }
            InputStream in = target.getResponseCode() >= 400 ? target.getErrorStream() : target.getInputStream();
            byte[] body = in != null ? in.readAllBytes() : new byte[0];
            target.getHeaderFields().forEach((name, values) -> {
                if (name != null && !name.equalsIgnoreCase("Transfer-Encoding") && !name.equalsIgnoreCase("Content-Length")) {
                    exchange.getResponseHeaders().put(name, values);
                }
            });
            exchange.sendResponseHeaders(target.getResponseCode(), body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        proxy.start();
        ProxyConfig settings = services.getAppStates().getAppSettings().getProxySettings();
        settings.setMode(ProxyConfig.Mode.manual);
        settings.setHost("127.0.0.1");
        settings.setPort(proxy.getAddress().getPort());
    }

    // the test is over: prompts it waited for and never saw are no longer answered
    boolean closed;

    @AfterEach
    void close() {
        java.util.Locale.setDefault(LOCALE);
        closed = true;
        if (proxy != null) {
            proxy.stop(0);
        }
        try {
            services.getProjectOpener().closeAll();
        } finally {  // a failed close leaves no window to the next test
            for (Shell shell : display.getShells()) {
                shell.dispose();
            }
            new ArrayList<>(TabModel.APPLICATION.getTabs()).forEach(TabModel.APPLICATION::remove);
        }
        // what was still queued for the windows just closed finds them disposed; a dialog it opens (the error of a
        // request still running) is closed again
        boolean[] draining = {true};
        display.timerExec(100, new Runnable() {
            @Override
            public void run() {
                if (draining[0]) {  // not the next test's shells
                    for (Shell shell : display.getShells()) {
                        shell.dispose();
                    }
                    display.timerExec(100, this);
                }
            }
        });
        for (boolean more = true; more; ) {
            try {
                more = display.readAndDispatch();
            } catch (org.eclipse.swt.SWTException e) {
                more = true;
            }
        }
        draining[0] = false;
        stubs.forEach(Process::destroy);
    }

    // Runs the command off the UI thread (as the launcher does) and the UI until the condition holds.
    void runUntil(Runnable command, BooleanSupplier condition) {
        new Thread(command).start();
        long end = System.currentTimeMillis() + 40000;  // the jobs run slower on a loaded machine
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            if (!display.readAndDispatch()) {
                display.timerExec(50, () -> { });  // wakes the loop to check the condition again
                display.sleep();
            }
        }
    }

    // whether the condition holds (false while it throws)
    static boolean holds(java.util.concurrent.Callable<Boolean> condition) {
        try {
            return condition.call();
        } catch (Exception e) {
            return false;
        }
    }

    // a clone (dir/work) of repo through the bare dir/origin.git, its master tracking origin/master
    File cloneOfRepo() throws Exception {
        File origin = new File(dir, "origin.git");
        Git.init().setBare(true).setDirectory(origin).call().close();
        try (Git git = Git.open(repo)) {
            git.push().setRemote(origin.toURI().toString()).add("master").call();
        }
        File work = new File(dir, "work");
        Git.cloneRepository().setURI(origin.toURI().toString()).setDirectory(work).call().close();
        return work;
    }

    // the clone work fetching origin into refs/remotes/up/ (its origin/master gone), master tracking nothing
    static void fetchIntoAnotherFolder(File work) throws Exception {
        try (Git git = Git.open(work)) {
            git.getRepository().getConfig().setString("remote", "origin", "fetch", "+refs/heads/*:refs/remotes/up/*");
            git.getRepository().getConfig().unsetSection("branch", "master");
            git.getRepository().getConfig().save();
            git.branchDelete().setBranchNames("refs/remotes/origin/master").setForce(true).call();
            git.fetch().call();
        }
    }

    // the main window's view of repo with its Branches view shown and the ref of the group selected there, once read
    ProjectBase selectInBranchesView(String group, String name) {
        ProjectBase view = open(repo);
        view.getContext().getProjects().getActions().getAction(Actions.windowBranches).run();
        RepositoryPanel panel = (RepositoryPanel) view.getPanel();
        runUntil(() -> { }, () -> {
            panel.branchesPanel.select(group, name);
            return panel.branchesPanel.getSelectedItems().size() == 1;
        });
        return view;
    }

    // a new repository dir/fresh without commits, its user set, with the untracked file x.txt
    File freshRepository() throws Exception {
        File fresh = new File(dir, "fresh");
        try (Git git = Git.init().setDirectory(fresh).call()) {
            git.getRepository().getConfig().setString("user", null, "name", "T");
            git.getRepository().getConfig().setString("user", null, "email", "t@example.org");
            git.getRepository().getConfig().save();
        }
        java.nio.file.Files.writeString(new File(fresh, "x.txt").toPath(), "x\n");
        return fresh;
    }

    // waits for the merge of the feature's commit into the checked out branch
    void merged(String feature) throws Exception {
        runUntil(() -> { }, () -> holds(() -> {
            try (Git git = Git.open(repo)) {
                return git.log().setMaxCount(1).call().iterator().next().getParentCount() == 2;
            }
        }));
        try (Git git = Git.open(repo)) {
            assertEquals(feature, git.log().setMaxCount(1).call().iterator().next().getParent(1).name());
        }
    }

    ProjectBase viewWith(File repository) {
        for (Tab tab : TabModel.APPLICATION.getTabs()) {
            if (tab instanceof ProjectBase && !((ProjectBase)tab).isDisposed()) {
                for (Repository2 shown : ((ProjectBase)tab).getPanel().getRepositories()) {
                    if (shown.getFile().equals(repository)) {
                        return (ProjectBase)tab;
                    }
                }
            }
        }
        return null;
    }

    ProjectBase open(File repository) {
        if (viewWith(repository) == null) {  // else the opening would run on past the test, into the next one's windows
            runUntil(() -> services.getProjectOpener().openMainWindow(repository.getPath()), () -> viewWith(repository) != null);
        }
        return viewWith(repository);
    }

    // the titles of the prompts answered so far
    final List<String> answered = new ArrayList<>();

    // Answers the next text prompts with the title (modal dialogs of GitSelectionAction.askText) as they are shown;
    // a null text keeps what the prompt proposes.
    void answer(String title, String... texts) {
        java.util.Iterator<String> next = Arrays.asList(texts).iterator();
        display.timerExec(100, new Runnable() {
            @Override
            public void run() {
                if (closed) {
                    return;  // a later test's dialogs are not answered
                }
                Shell prompt = Arrays.stream(display.getShells()).filter(shell -> title.equals(shell.getText()) && shell.isVisible()).findFirst().orElse(null);
                if (prompt != null) {
                    answered.add(title);
                    Text field = find(prompt, Text.class, null);
                    String text = next.next();
                    if (field != null && text != null) {
                        field.setText(text);
                    }
                    if (prompt.getDefaultButton() != null) {
                        prompt.getDefaultButton().notifyListeners(SWT.Selection, new Event());
                    } else {
                        prompt.close();
                    }
                }
                if (next.hasNext() && !closed) {
                    display.timerExec(100, this);
                }
            }
        });
    }

    // runs the action once it applies (the repository is loaded)
    void runWhenEnabled(ProjectBase view, ActionKey key) {
        MenuBuilder action = view.getContext().getProjects().getActions().getAction(key);
        runUntil(() -> { }, () -> {
            for (int i = 0; i < 100 && display.readAndDispatch(); i++) {
            }
            return action.isEnabled() && (key != Actions.sync || !((RepositoryPanel)view.getPanel()).isBusy());  // else Synchronize warns of another command
        });
        action.run();
    }

    // waits until the jobs of the window's views are done (closing it while one runs asks first)
    // leaves a lock file of the Index once the action is enabled: a lock left before the view's first refresh stops it
    void lockIndex(ProjectBase view, File repository, ActionKey... actions) throws java.io.IOException {
        for (ActionKey action : actions) {
            runUntil(() -> { }, view.getContext().getProjects().getActions().getAction(action)::isEnabled);
        }
        java.nio.file.Files.writeString(new File(repository, ".git/index.lock").toPath(), "");
    }

    void idle(MainWindow window) {
        runUntil(() -> { }, () -> Arrays.stream(window.getTabFolder().getItems()).map(item -> ((ProjectBase)item.getData()).getPanel())
            .noneMatch(panel -> panel instanceof RepositoryPanel && ((RepositoryPanel)panel).isBusy()));
    }

    // a command in the window's queue running until the latch is counted down (or a close or exit stops it)
    CountDownLatch holdQueue(ProjectBase view) {
        CountDownLatch done = new CountDownLatch(1);
        ((RepositoryPanel)view.getPanel()).getToolJob().enqueue(() -> {
            try {
                done.await();
            } catch (InterruptedException e) {
                // a close or exit stopped it
            }
        });
        return done;
    }

    // where I lowercased is a dotless ı (close restores the LOCALE)
    static void turkish() {
        java.util.Locale.setDefault(new java.util.Locale("tr"));
    }

    // acts on the dialog with the title (or the text) once it is shown, until the test ends (not on a later test's)
    void onShell(String title, java.util.function.Consumer<Shell> action) {
        display.timerExec(100, new Runnable() {
            @Override
            public void run() {
                if (closed) {
                    return;
                }
                Shell shell = Arrays.stream(display.getShells())
                    .filter(s -> s.isVisible() && (title.equals(s.getText()) || shows(s, title))).findFirst().orElse(null);
                if (shell != null) {
                    display.timerExec(200, () -> {  // once the dialog is fully open; a shell shown only briefly is passed over
                        if (shell.isDisposed()) {
                            display.timerExec(100, this);
                        } else {
                            action.accept(shell);
                        }
                    });
                } else {
                    display.timerExec(100, this);
                }
            }
        });
    }

    // the table of the Outgoing view once it lists the commits
    Table outgoing(ProjectBase view, int commits) {
        Table[] table = new Table[1];
        runUntil(() -> { }, () -> (table[0] = outgoingTable(view.getContext().getProjects().getTabFolder())) != null && table[0].getItemCount() == commits);
        return table[0];
    }

    // the table of the Outgoing view (it has a "Commit" column)
    static Table outgoingTable(Composite parent) {
        for (Control child : parent.getChildren()) {
            if (child instanceof Table table && Arrays.stream(table.getColumns()).anyMatch(column -> "Commit".equals(column.getText()))) {
                return table;
            }
            Table found = child instanceof Composite composite ? outgoingTable(composite) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // the tree of the Branches view
    org.eclipse.swt.widgets.Tree branchesViewTree() {
        java.util.Deque<Control> todo = new java.util.ArrayDeque<>(Arrays.asList(display.getShells()));
        while (!todo.isEmpty()) {
            Control control = todo.pop();
            if (control instanceof org.eclipse.swt.widgets.Tree tree && tree.getItemCount() > 0 && CommitTree.LOCAL_BRANCHES.equals(tree.getItem(0).getText())) {
                return tree;
            } else if (control instanceof Composite composite) {
                todo.addAll(Arrays.asList(composite.getChildren()));
            }
        }
        return null;
    }

    // sets the value in the configuration of the repository
    static void setConfig(File repository, String section, String subsection, String name, String value) throws java.io.IOException {
        try (Git git = Git.open(repository)) {
            git.getRepository().getConfig().setString(section, subsection, name, value);
            git.getRepository().getConfig().save();
        }
    }

    static void setConfig(File repository, String section, String subsection, String name, boolean value) throws java.io.IOException {
        try (Git git = Git.open(repository)) {
            git.getRepository().getConfig().setBoolean(section, subsection, name, value);
            git.getRepository().getConfig().save();
        }
    }

    // the repository's origin: its bare clone, reached over ssh:// on the test's sshd
    void bareOverSsh() throws Exception {
        int port = sshd();
        File bare = new File(dir, "bare.git");
        Git.cloneRepository().setURI(repo.toURI().toString()).setDirectory(bare).setBare(true).call().close();
        try (Git git = Git.open(repo)) {
            git.getRepository().getConfig().setString("remote", "origin", "url", "ssh://" + System.getProperty("user.name") + "@localhost:" + port + bare.getPath());
            git.getRepository().getConfig().setString("remote", "origin", "fetch", "+refs/heads/*:refs/remotes/origin/*");
            git.getRepository().getConfig().save();
        }
    }

    // as the launcher does: the application properties and the hooks that open the Preferences dialog
    void launcherHooks() {
        new ApplicationPropertiesFile(services.getSettingsDirs(), "norterex.properties", "norterex.vmoptions").load();
        ApplicationHooks.install(new com.miratra.norterex.ApplicationHookHandler(null, services));
    }

    // once the Preferences dialog of the view is open, changes its controls and closes it with OK
    void preferences(ProjectBase view, java.util.function.Consumer<Shell> change) {
        onShell("Preferences", shell -> {
            change.accept(shell);
            shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
        });
        runWhenEnabled(view, Actions.preferences);
    }

    // opens the Preferences dialog of the view, changes the controls of its page and closes it with OK
    void onPreferences(ProjectBase view, String title, java.util.function.Consumer<Composite> change) {
        display.timerExec(100, new Runnable() {
            @Override
            public void run() {
                if (closed) {
                    return;
                }
                Shell shell = Arrays.stream(display.getShells()).filter(s -> "Preferences".equals(s.getText()) && s.isVisible()).findFirst().orElse(null);
                if (shell == null) {
                    display.timerExec(100, this);
                    return;
                }
                change.accept(page(shell, title));
                shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
            }
        });
        runWhenEnabled(view, Actions.preferences);
    }

    // the page of the Preferences dialog with the title
    static Composite page(Shell shell, String title) {
        return (Composite)Arrays.stream(find(shell, org.eclipse.swt.widgets.TabFolder.class, null).getItems()).filter(i -> i.getText().equals(title)).findFirst().orElseThrow().getControl();
    }

    // notes in the array returned and closes the dialog with the title (or the text) once it is shown, as onShell
    boolean[] closes(String title) {
        boolean[] shown = {false};
        onShell(title, shell -> {
            shown[0] = true;
            shell.close();
        });
        return shown;
    }

    // runs the command until the dialog with the title (or the text) shows naming the message; closed
    void untilShows(String title, String message, Runnable command) {
        boolean[] shown = {false};
        onShell(title, shell -> {
            shown[0] = shows(shell, message);
            shell.close();
        });
        command.run();
        runUntil(() -> { }, () -> shown[0]);
    }

    // runs the command until the dialog with the title (or the text) shows, closed
    void untilShown(String title, Runnable command) {
        boolean[] shown = closes(title);
        command.run();
        runUntil(() -> { }, () -> shown[0]);
    }

    // whether a label of the dialog shows the text
    static boolean shows(Composite parent, String text) {
        return Arrays.stream(parent.getChildren()).anyMatch(child -> child instanceof Label && text.equals(((Label)child).getText())
            || child instanceof Composite && shows((Composite)child, text));
    }

    // presses the key as the keyboard does (to the focused control of the active shell)
    void press(int key) {
        for (int type : new int[] {SWT.KeyDown, SWT.KeyUp}) {
            Event event = new Event();
            event.type = type;
            event.keyCode = key;
            display.post(event);
        }
    }

    static void click(Shell shell, String button) {
        find(shell, Button.class, button).notifyListeners(SWT.Selection, new Event());
    }

    // the controls of the type in the dialog, in their order
    static <T extends Control> List<T> all(Composite parent, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Composite) {
                found.addAll(all((Composite)child, type));
            }
        }
        return found;
    }

    // the first control of the type (with the text, if given) in the dialog
    static <T extends Control> T find(Composite parent, Class<T> type, String text) {
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child) && (text == null || text.equals(((Button)child).getText().replace("&", "")))) {
                return type.cast(child);
            }
            if (child instanceof Composite) {
                T found = find((Composite)child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // registers the submodule "sub" of the repository, a repository with the committed file s.txt
    void addSubmodule() throws Exception {
        File sub = new File(dir, "sub");
        try (Git git = Git.init().setDirectory(sub).call()) {
            java.nio.file.Files.writeString(new File(sub, "s.txt").toPath(), "s");
            git.add().addFilepattern("s.txt").call();
            git.commit().setMessage("s").setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
        }
        try (Git git = Git.open(repo)) {
            git.submoduleAdd().setURI(sub.toURI().toString()).setPath("sub").call().close();
            git.commit().setMessage("sub").setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
        }
    }

    // a submodule "sub" of the repository, committed, that has moved on to a new commit since
    File addSubmoduleWithNewCommits() throws Exception {
        addSubmodule();
        try (Git git = Git.wrap(org.eclipse.jgit.submodule.SubmoduleWalk.getSubmoduleRepository(repo, "sub"))) {
            git.commit().setMessage("moved").setAllowEmpty(true).setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
        }
        return repo;
    }

    // core.filemode false: git takes no executable bit from the working tree
    void fileModeOff() throws Exception {
        setConfig(repo, "core", null, "filemode", false);
    }
}
