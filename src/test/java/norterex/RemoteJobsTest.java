package norterex;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import com.sun.net.httpserver.HttpServer;
import org.eclipse.jgit.api.CreateBranchCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.MergeCommand;
import org.eclipse.jgit.api.RebaseCommand;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.RepositoryState;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.transport.PacketLineOut;
import org.eclipse.jgit.transport.ReceivePack;
import org.eclipse.jgit.transport.RefAdvertiser;
import org.eclipse.jgit.transport.URIish;
import org.eclipse.jgit.transport.UploadPack;
import org.eclipse.jgit.util.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

// The Remote and Branch menus on a working repository cloned from a bare one on this machine.
class RemoteJobsTest extends WindowTestBase {
    private File origin;
    private File work;
    private File other;
    private HttpServer server;
    private String login = "alice:secret";

    @org.junit.jupiter.api.AfterEach
    void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @BeforeEach
    void cloneFromBare() throws Exception {
        origin = new File(dir, "origin.git");
        Git.init().setBare(true).setDirectory(origin).call().close();
        try (Git git = Git.open(repo)) {
            commit(git, "a.txt", "a\n", "a");
            git.push().setRemote(origin.toURI().toString()).add("master").call();
        }
        work = new File(dir, "work");
        other = new File(dir, "other");
        Git.cloneRepository().setURI(origin.toURI().toString()).setDirectory(work).call().close();
        Git.cloneRepository().setURI(origin.toURI().toString()).setDirectory(other).call().close();
    }

    private static ObjectId commit(Git git, String file, String content, String message) throws Exception {
        Files.writeString(new File(git.getRepository().getWorkTree(), file).toPath(), content);
        git.add().addFilepattern(file).call();
        return git.commit().setMessage(message).setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
    }

    private static ObjectId commit(File repository, String file, String content, String message) throws Exception {
        try (Git git = Git.open(repository)) {
            return commit(git, file, content, message);
        }
    }

    // a commit of the file on a new branch side of work; master is checked out again
    private ObjectId side(String file, String content) throws Exception {
        try (Git git = Git.open(work)) {
            git.checkout().setCreateBranch(true).setName("side").call();
            ObjectId side = commit(git, file, content, "side");
            git.checkout().setName("master").call();
            return side;
        }
    }

    // a.txt changed one way on master and another on a new branch side, which is checked out (or master again); the
    // commits of master and of side
    private ObjectId[] conflict(boolean onMaster) throws Exception {
        try (Git git = Git.open(work)) {
            git.branchCreate().setName("side").call();
            ObjectId master = commit(git, "a.txt", "master\n", "master");
            git.checkout().setName("side").call();
            ObjectId side = commit(git, "a.txt", "side\n", "side");
            if (onMaster) {
                git.checkout().setName("master").call();
            }
            return new ObjectId[] {master, side};
        }
    }

    // opens work and rebases its branch onto master
    private ProjectBase rebase() {
        ProjectBase view = open(work);
        answer("Rebase", "master", "");
        runWhenEnabled(view, Actions.rebaseHeadTo);
        return view;
    }

    // opens work and its view of the Window menu
    private ProjectBase show(ActionKey window) {
        ProjectBase view = open(work);
        view.getContext().getProjects().getActions().getAction(window).run();
        return view;
    }

    // the main window of work, the action of the key run there once it applies, the prompt with the title answered
    private ProjectBase runAnswered(ActionKey key, String title, String... answers) {
        return runAnswered(open(work), key, title, answers);
    }

    // the action of the key run in the view once it applies, the prompt with the title answered
    private ProjectBase runAnswered(ProjectBase view, ActionKey key, String title, String... answers) {
        answer(title, answers);
        runWhenEnabled(view, key);
        return view;
    }

    // Synchronize of work's main window, its confirmation answered (push first)
    private ProjectBase sync() {
        ProjectBase view = open(work);
        answer("Sync", "");  // the confirmation, push first
        runWhenEnabled(view, Actions.sync);
        return view;
    }

    // the action of the key in the view's window, once it applies
    private MenuBuilder enabled(ProjectBase view, ActionKey key) {
        MenuBuilder action = view.getContext().getProjects().getActions().getAction(key);
        runUntil(() -> { }, action::isEnabled);
        return action;
    }

    // enters the name into the git-flow dialog with the title once it shows, and starts
    private void start(String title, String name) {
        onShell(title, shell -> {
            find(shell, Text.class, null).setText(name);
            click(shell, "Start");
        });
    }

    // serves the bare repository over Git's smart HTTP, only with Basic authentication as alice:secret; its URL
    private String serve(File bare) throws java.io.IOException {
        server = HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery();
            String service = path.endsWith("/info/refs") ? query.substring(query.indexOf('=') + 1) : path.substring(path.lastIndexOf('/') + 1);
            if (!("Basic " + java.util.Base64.getEncoder().encodeToString(login.getBytes())).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"git\"");
                exchange.sendResponseHeaders(401, -1);
                exchange.close();
                return;
            }
            try (org.eclipse.jgit.lib.Repository db = Git.open(bare).getRepository()) {
                UploadPack upload = new UploadPack(db);
                ReceivePack receive = new ReceivePack(db);
                upload.setBiDirectionalPipe(false);
                receive.setBiDirectionalPipe(false);
                if (path.endsWith("/info/refs")) {
                    exchange.getResponseHeaders().add("Content-Type", "application/x-" + service + "-advertisement");
                    exchange.sendResponseHeaders(200, 0);
                    PacketLineOut out = new PacketLineOut(exchange.getResponseBody());
                    out.writeString("# service=" + service + "\n");
                    out.end();
                    RefAdvertiser advertiser = new RefAdvertiser.PacketLineOutRefAdvertiser(out);
                    if (service.equals("git-upload-pack")) {
                        upload.sendAdvertisedRefs(advertiser);
                    } else {
                        receive.sendAdvertisedRefs(advertiser);
                    }
                } else {
                    exchange.getResponseHeaders().add("Content-Type", "application/x-" + service + "-result");
                    exchange.sendResponseHeaders(200, 0);
                    java.io.InputStream in = "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))
                        ? new java.util.zip.GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody();
                    if (service.equals("git-upload-pack")) {
                        upload.upload(in, exchange.getResponseBody(), null);
                    } else {
                        receive.receive(in, exchange.getResponseBody(), null);
                    }
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static ObjectId head(File repository, String ref) throws Exception {
        try (Git git = Git.open(repository)) {
            return git.getRepository().resolve(ref);
        }
    }

    // the background fetch of a .git/branches/NAME file (URL#head) failed: the URL kept its #head, with no refspec; in
    // a linked worktree (git keeps branches in the common dir) it was not fetched, nor with norterex.recursiveFetch its submodule
    @Test
    void backgroundFetchOfABranchesFileFetchesItsHeadIntoItsName() throws Exception {
        ObjectId pushed = pushFromOther("b\n");
        new File(work, ".git/branches").mkdir();
        Files.writeString(new File(work, ".git/branches/up").toPath(), origin.getPath() + "#master\n");
        addSubmodule();
        File sub = new File(dir, "sub"), linked = new File(dir, "linked/sub");
        Git.open(work).submoduleAdd().setURI(sub.getPath()).setPath("sub").call();
        commit(work, "a.txt", "s", "s");
        setConfig(work, "norterex", null, "recursiveFetch", true);
        open(linkedWorktreeOfSide());
        new ProcessBuilder("git", "-c", "protocol.file.allow=always", "submodule", "update", "--init").directory(linked.getParentFile()).start().waitFor();
        ObjectId moved = commit(sub, "s.txt", "t", "t");
        BackgroundFetchSettings fetch = startBackgroundFetch();
        try {
            runUntil(() -> { }, () -> holds(() -> pushed.equals(head(work, "refs/heads/up")) && moved.equals(head(linked, "refs/remotes/origin/master"))));
        } finally {
            fetch.setEnabled(false);
        }
    }

    // like its main worktree (it was fetched)
    @Test
    void backgroundFetchSkipsALinkedWorktreeOfGitSvn() throws Exception {
        ObjectId pushed = pushFromOther("b\n");
        new File(work, ".git/svn").mkdir();
        File linked = linkedWorktreeOfSide();
        open(linked);
        BackgroundFetchSettings fetch = startBackgroundFetch();
        runUntil(() -> { }, () -> services.getAppStates().getRepositoryStates().getRemoteState(linked, true).getLastFetch() > 0);
        fetch.setEnabled(false);
        assertNotEquals(pushed, head(work, "refs/remotes/origin/master"));
    }

    // a commit pushed to the origin from another clone
    private ObjectId pushFromOther(String content) throws Exception {
        try (Git git = Git.open(other)) {
            ObjectId id = commit(git, "a.txt", content, "other");
            git.push().call();
            return id;
        }
    }

    // a commit making a.txt executable pushed to the origin from another clone, and a change of its text committed in work
    private ObjectId executableFromOther() throws Exception {
        try (Git git = Git.open(other)) {
            assertTrue(new File(other, "a.txt").setExecutable(true));
            git.add().addFilepattern("a.txt").call();
            ObjectId id = git.commit().setMessage("executable").call();
            git.push().call();
            commit(work, "a.txt", "b\n", "b");
            return id;
        }
    }

    // Configure Git-Flow in a repository without commits makes an initial commit and forks develop from it (it failed:
    // "Ref HEAD cannot be resolved"); with the master branch named main, on main, as git flow init does (it went on
    // HEAD's master, so main, the base of releases and hotfixes, was missing)
    @Test
    void configureGitFlowWithoutCommitsMakesTheInitialCommitOnTheMasterBranchNamed() throws Exception {
        File fresh = freshRepository();
        ProjectBase view = open(fresh);
        onShell("Configure Git-Flow", shell -> {
            Button full = find(shell, Button.class, "Full (feature, release, hotfix, support branches)");
            full.setSelection(true);
            full.notifyListeners(SWT.Selection, new Event());
            all(shell, Text.class).get(3).setText("main");  // Develop Branch, then Master Branch
            click(shell, "OK");
        });
        assertFalse(failedOr("Configure Git-Flow failed.", () -> runWhenEnabled(view, Actions.flowConfigure), () -> head(fresh, "refs/heads/develop") != null));
        assertEquals(head(fresh, "refs/heads/main"), head(fresh, "develop"));
    }

    // on the light scheme, on its one branch (main; it was forked from a master branch left beside it)
    @Test
    void configureLightGitFlowWithoutCommitsMakesTheInitialCommitOnItsBranch() throws Exception {
        File fresh = freshRepository();
        ProjectBase view = open(fresh);
        onShell("Configure Git-Flow", shell -> {
            all(shell, Text.class).get(0).setText("HEAD");
            click(shell, "OK");  // refused
            all(shell, Text.class).get(0).setText("main");
            click(shell, "OK");
        });
        runWhenEnabled(view, Actions.flowConfigure);
        runUntil(() -> { }, () -> holds(() -> head(fresh, "refs/heads/main") != null));
        assertNull(head(fresh, "refs/heads/master"));
    }

    // a new repository without commits, its x.txt staged, its master on the fetched origin
    private File freshWithOrigin() throws Exception {
        File fresh = freshRepository();
        try (Git git = Git.open(fresh)) {
            git.add().addFilepattern("x.txt").call();
            git.remoteAdd().setName("origin").setUri(new URIish(origin.getPath())).call();
            git.fetch().setRemote("origin").call();
            git.getRepository().getConfig().setString("branch", "master", "remote", "origin");
            git.getRepository().getConfig().save();
        }
        return fresh;
    }

    // Rename Branch without commits moves HEAD and the branch's settings, as git branch -m (it failed: no ref master)
    @Test
    void renameBranchWithoutCommitsRenamesTheUnbornBranch() throws Exception {
        File fresh = freshWithOrigin();
        ProjectBase view = open(fresh);
        failedOr("Rename Branch failed.", () -> runAnswered(view, Actions.branchRename, "Rename Branch", "main"), () -> "origin".equals(Git.open(fresh).getRepository().getConfig().getString("branch", "main", "remote")));
        assertEquals("refs/heads/main", Git.open(fresh).getRepository().getFullBranch());
    }

    // Pull without commits keeps a staged file the upstream has not, as git pull (JGit's merge took it as committed: deleted)
    @Test
    void pullWithoutCommitsKeepsAStagedFile() throws Exception {
        File fresh = freshWithOrigin();
        ProjectBase view = open(fresh);
        runAnswered(view, Actions.pull, "Pull", "");
        runUntil(() -> { }, () -> holds(() -> head(fresh, "HEAD") != null));
        assertEquals(java.util.Set.of("x.txt"), Git.open(fresh).status().call().getAdded());
    }

    // Check Out of a remote branch without commits writes its files and keeps a staged file, as git checkout (HEAD moved
    // with the new branch and nothing was checked out: its files showed deleted)
    @Test
    void checkOutWithoutCommitsWritesTheFilesAndKeepsAStagedFile() throws Exception {
        File fresh = freshWithOrigin();
        ProjectBase view = open(fresh);
        runAnswered(view, Actions.checkout, "Check Out", "origin/master");
        runUntil(() -> { }, () -> holds(() -> Git.open(fresh).getRepository().exactRef("HEAD").isSymbolic() && head(fresh, "HEAD") != null));
        assertTrue(new File(fresh, "a.txt").isFile());
        assertEquals(java.util.Set.of("x.txt"), Git.open(fresh).status().call().getAdded());
    }

    @Test
    void fetchBringsTheRemoteCommitsAndPullMergesThem() throws Exception {
        ObjectId pushed = pushFromOther("b\n");
        ProjectBase view = open(work);
        runWhenEnabled(view, Actions.fetch);
        untilAt(pushed, work, "refs/remotes/origin/master");
        runAnswered(view, Actions.pull, "Pull", "");
        untilAt(pushed, work, "HEAD");
    }

    // Pull of a branch whose upstream no fetch refspec of the remote maps (a one-branch refspec) merges it, as git pull
    // does (it failed: "Missing unknown <id>")
    @Test
    void pullOfAnUpstreamOutsideTheFetchRefspecsMergesIt() throws Exception {
        ObjectId pushed = pushToUnmappedUpstream();
        pullsTo(pushed);
    }

    // Pull of a branch whose upstream is named short (branch.master.merge = master, as git and JGit's pull take it) failed
    // with "Remote does not have master available for fetch.": it pulls as git pull does
    @Test
    void pullOfAnUpstreamNamedShortMergesIt() throws Exception {
        ObjectId pushed = pushFromOther("b\n");
        setConfig(work, "branch", "master", "merge", "master");
        pullsTo(pushed);
    }

    // a commit pushed to origin's side, which work's checked-out side tracks though no fetch refspec of origin maps it
    private ObjectId pushToUnmappedUpstream() throws Exception {
        ObjectId pushed;
        try (Git git = Git.open(other)) {
            pushed = commit(git, "a.txt", "b\n", "other");
            git.push().add("master:refs/heads/side").call();
        }
        try (Git git = Git.open(work)) {
            git.checkout().setCreateBranch(true).setName("side").call();
            git.getRepository().getConfig().setString("remote", "origin", "fetch", "+refs/heads/master:refs/remotes/origin/master");
            git.getRepository().getConfig().setString("branch", "side", "remote", "origin");
            git.getRepository().getConfig().setString("branch", "side", "merge", "refs/heads/side");
            git.getRepository().getConfig().save();
        }
        return pushed;
    }

    // Pull in work's window, until HEAD is the pushed commit or Pull failed
    private void pullsTo(ObjectId pushed) throws Exception {
        ProjectBase view = open(work);
        failedOr("Pull failed.", () -> {
            answer("Pull", "");
            runWhenEnabled(view, Actions.pull);
        }, () -> pushed.equals(head(work, "HEAD")));
        assertEquals(pushed, head(work, "HEAD"));
    }

    // Fetch of a remote whose repository was deleted said only "Invalid remote: origin": JGit's reason (its cause) is
    // shown with it, as git says the path does not appear to be a git repository
    @Test
    void fetchOfARemoteWhoseRepositoryIsGoneSaysItIsNotFound() throws Exception {
        FileUtils.delete(origin, FileUtils.RECURSIVE);
        String shown = fetchFailure();
        assertTrue(shown.contains("Invalid remote: origin") && shown.contains("not found."), shown);
    }

    // Fetch whose remote-tracking branch could not be updated (a lock file left by a crashed git) said "Fetch done.";
    // it fails and names the branch, as git fetch says it cannot lock the ref; Fetch More, Delete, Rename Remote, Finish Hotfix too
    @Test
    void fetchThatCannotUpdateARemoteTrackingBranchSaysSo() throws Exception {
        pushFromOther("b\n");
        Files.writeString(new File(work, ".git/refs/remotes/origin/master.lock").toPath(), "");
        String shown = fetchFailure();
        assertTrue(shown.contains("Could not update refs/remotes/origin/master: LOCK_FAILURE"), shown);
        answer("Sync", "");  // Synchronize too (it merged what it fetched)
        failsWith("work: Could not update refs/remotes/origin/master: LOCK_FAILURE", () -> runWhenEnabled(open(work), Actions.sync));
        failsWith("Could not update refs/remotes/origin/master: LOCK_FAILURE", () -> pullOf(log()).run());
        hotfixBranch();
        finishHotfixIsRefused();
        Files.writeString(new File(work, ".git/shallow").toPath(), head(work, "HEAD").name());
        failsWith("Fetch More failed.", () -> runAnswered(Actions.remoteFetchMore, "Fetch More", "all"));
        failsWith("Delete Remote failed.", () -> runAnswered(Actions.remoteDelete, "Delete Remote", "origin", ""));
        assertNotNull(config(work, "remote", "origin", "url"));
        failsWith("Rename Remote failed.", () -> runAnswered(Actions.remoteRename, "Rename Remote", "origin", "up"));
    }

    // the text of the dialog that work's Fetch shows (closed at once)
    private String fetchFailure() {
        String[] shown = new String[1];
        onShell("Fetch", shell -> {
            shown[0] = String.join("\n", all(shell, Label.class).stream().map(Label::getText).toList());
            shell.close();
        });
        runWhenEnabled(open(work), Actions.fetch);
        runUntil(() -> { }, () -> shown[0] != null);
        return shown[0];
    }

    // Fetch of work, until the Output view says it is done; it did not fail
    private void fetchIsDone() {
        ProjectBase view = open(work);
        assertFalse(failedOr("Fetch failed.", () -> {
            runWhenEnabled(view, Actions.fetch);
            view.getContext().getProjects().getActions().getAction(Actions.windowOutput).run();
        }, () -> outputShows(view.getContext().getProjects().getTabFolder(), "Fetch done.")));
    }

    // Fetch with fetch.recurseSubmodules set to a value git refuses too ("always") did nothing and said nothing (JGit's
    // refusal, thrown unchecked when it came to the submodule, was lost); it fails and names the value, as git fetch does
    @Test
    void fetchWithAnInvalidFetchRecurseSubmodulesSaysSo() throws Exception {
        fetchRecurseSubmodules("always");
        String shown = fetchFailure();
        assertTrue(shown.contains("Fetch failed.") && shown.contains("fetch.recurseSubmodules=always"), shown);
    }

    // Fetch with fetch.recurseSubmodules=on (git's yes; off, 1, 0 alike) failed on JGit's "Invalid value"; it is done
    @Test
    void fetchWithFetchRecurseSubmodulesOnIsDone() throws Exception {
        fetchRecurseSubmodules("on");
        fetchIsDone();
    }

    // work with the submodule sub of repo checked out and fetch.recurseSubmodules set to value ("always" git refuses
    // too); origin has a new commit to fetch
    private void fetchRecurseSubmodules(String value) throws Exception {
        addSubmodule();
        try (Git git = Git.open(repo)) {
            git.push().setRemote(origin.toURI().toString()).add("master").call();
        }
        try (Git git = Git.open(work)) {
            git.pull().call();
            git.submoduleInit().call();
            git.submoduleUpdate().call();
            git.getRepository().getConfig().setString("fetch", null, "recurseSubmodules", value);
            git.getRepository().getConfig().save();
        }
        try (Git git = Git.open(repo)) {  // a new commit to fetch
            commit(git, "b.txt", "b", "b");
            git.push().setRemote(origin.toURI().toString()).add("master").call();
        }
    }

    // and Synchronize, whose push was rejected, said nothing of its failed pull
    @Test
    void synchronizeWithAnInvalidFetchRecurseSubmodulesSaysSo() throws Exception {
        fetchRecurseSubmodules("always");
        commit(work, "c.txt", "c", "c");
        ProjectBase view = open(work);
        answer("Sync", "");  // the confirmation, push first
        failsWith("work: Invalid value: fetch.recurseSubmodules=always", () -> runWhenEnabled(view, Actions.sync));
    }

    // Pull of a remote commit making a.txt executable, its text changed in work, leaves it executable, as git pull (its
    // merged text was written without the bit, so it showed as changed); its rebase goes the same way (one JGit pull)
    @Test
    void pullOfAnExecutableBitIntoAChangedFileSetsTheBit() throws Exception {
        ObjectId pushed = executableFromOther();
        answer("Pull", "");
        runWhenEnabled(open(work), Actions.pull);
        executableAndClean(pushed, "HEAD^2");
    }

    // Fetch of an HTTP remote whose URL names the user (http://alice@host/...) logs in with the login stored for the
    // host's URL, as git's credential store matches it: the URL with the user matched no stored login
    @Test
    void fetchOfAnHttpRemoteWithTheUserInItsUrlUsesTheStoredLogin() throws Exception {
        String url = serve(origin);
        services.getAppStates().getCredentialsStore().add(new Credential(url, "alice", "secret"));
        setConfig(work, "remote", "origin", "url", url.replace("//", "//alice@") + "origin.git");
        ObjectId pushed = pushFromOther("b\n");
        answer("Fetch", (String)null);  // the error of the refused fetch
        runWhenEnabled(open(work), Actions.fetch);
        untilAt(pushed, work, "refs/remotes/origin/master");
    }

    // Fetch of an HTTP remote took the login of a server whose URL is a prefix of its own (http://h:4123 for
    // http://h:41234/), where git matches the host whole
    @Test
    void fetchOfAnHttpRemoteTakesNoLoginOfAnotherServer() throws Exception {
        String url = serve(origin);
        services.getAppStates().getCredentialsStore().add(new Credential(url.substring(0, url.length() - 2), "alice", "wrong"));
        services.getAppStates().getCredentialsStore().add(new Credential(url, "alice", "secret"));
        setConfig(work, "remote", "origin", "url", url + "origin.git");
        ObjectId pushed = pushFromOther("b\n");
        answer("Fetch", (String)null);  // the refused fetch's error
        runWhenEnabled(open(work), Actions.fetch);
        untilAt(pushed, work, "refs/remotes/origin/master");
    }

    // Fetch of an HTTP remote with the proxy set by hand in the settings went around it (JGit took the system's)
    @Test
    void fetchOfAnHttpRemoteGoesThroughTheProxy() throws Exception {
        String url = serve(origin);
        services.getAppStates().getCredentialsStore().add(new Credential(url, "alice", "secret"));
        setConfig(work, "remote", "origin", "url", url + "origin.git");
        List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
        manualProxy(asked);
        ObjectId pushed = pushFromOther("b\n");
        runWhenEnabled(open(work), Actions.fetch);
        untilAt(pushed, work, "refs/remotes/origin/master");
        assertTrue(asked.contains(url + "origin.git/info/refs?service=git-upload-pack"), asked.toString());
    }

    @Test
    void pullRebasesByDefaultWhenPullRebaseIsSet() throws Exception {
        ObjectId pushed = pushFromOther("b\n");
        commit(work, "c.txt", "c", "c");
        setConfig(work, "pull", null, "rebase", true);
        runAnswered(Actions.pull, "Pull", "");  // the default choice
        untilAt(pushed, work, "HEAD~1");
        assertNull(head(work, "HEAD^2"));
    }

    // a Pull that fetched and then failed (a local change in the way of the fast-forward) shows what it fetched in the
    // Output view, as git pull does (the fetch lines were lost with the failure)
    @Test
    void aFailingPullShowsWhatItFetched() throws Exception {
        ObjectId pushed = pushFromOther("b\n");
        Files.writeString(new File(work, "a.txt").toPath(), "local\n");
        ProjectBase view = open(work);
        failsWith("Pull failed.", () -> runAnswered(view, Actions.pull, "Pull", ""));
        untilOutputShows(view, pushed.abbreviate(7).name() + "  refs/heads/master -> refs/remotes/origin/master");
    }

    // a Push refused by a pre-push hook shows what the hook wrote to its standard output in the Output view, as git shows
    // it (JGit wrote it to the program's standard output; only its error output was in the failure)
    @Test
    void aPushRefusedByAPrePushHookShowsTheHooksOutput() throws Exception {
        commit(work, "b.txt", "b", "b");
        File hook = new File(work, ".git/hooks/pre-push");
        Files.writeString(hook.toPath(), "#!/bin/sh\necho 'tests failed, not pushing'\nexit 1\n");
        assertTrue(hook.setExecutable(true));
        ProjectBase view = open(work);
        failsWith("Push failed.", () -> runWhenEnabled(view, Actions.push));
        untilOutputShows(view, "tests failed, not pushing");
    }

    // Push Commits, Synchronize and Finish Hotfix lost a refusing pre-push hook's standard output (JGit wrote it to the
    // program's) and what the remote's pre-receive hook wrote (git's "remote:" lines): it is in the Output view, as Push's
    @org.junit.jupiter.params.ParameterizedTest
    @org.junit.jupiter.params.provider.ValueSource(strings = {"work/.git/hooks/pre-push", "origin.git/hooks/pre-receive"})
    void pushesRefusedByAPrePushHookShowTheHooksOutput(String path) throws Exception {
        ObjectId c = commit(work, "c.txt", "c", "c");
        setConfig(work, "remote", "origin", "receivepack", "$(git --exec-path)/git-receive-pack");
        File hook = new File(dir, path);
        Files.writeString(hook.toPath(), "#!/bin/sh\ncat\necho >>$0.n\necho run $(wc -l <$0.n)\nexit 1\n");  // what it is given (pre-push: local ref, commit, remote ref, ...); run 1, run 2, ...
        assertTrue(hook.setExecutable(true));
        answer(PushTexts.getPushCommitsTitle(), "");
        answer("Sync", "");
        boolean[][] failed = {failure(path.endsWith("push") ? "Rejected by \"pre-push\" hook.\n" : "Pushing commits failed: REJECTED_OTHER_REASON"), failure("Sync failed."), {false}};
        onShell("Finish Hotfix", shell -> {
            click(shell, "Finish");
            failed[2] = failure("Finish Hotfix");
        });
        ProjectBase view = show(Actions.windowJournal);
        Table outgoing = outgoing(view, 1);
        outgoing.setSelection(0);
        outgoing.notifyListeners(SWT.Selection, new Event());
        runWhenEnabled(view, Actions.pushCommits);
        runUntil(() -> { }, () -> failed[0][0]);
        runWhenEnabled(view, Actions.sync);
        runUntil(() -> { }, () -> failed[1][0]);
        hotfixBranch();
        runWhenEnabled(view, Actions.flowHotfixFinish);
        runUntil(() -> { }, () -> failed[2][0]);
        view.getContext().getProjects().getActions().getAction(Actions.windowOutput).run();
        for (String line : path.endsWith("push") ? new String[] {c.name() + " " + c.name(), "refs/heads/master " + c.name(), "refs/tags/1.0.1 "} : new String[] {"run 1", "run 2", "run 3"}) {
            runUntil(() -> { }, () -> outputShows(view.getContext().getProjects().getTabFolder(), line));
        }
    }

    // a Pull whose merge is refused for a local change to a file it merges names the file (it said only "Merge: Failed")
    @Test
    void aPullRefusedForALocalChangeNamesTheFile() throws Exception {
        pushFromOther("b\n");
        commit(work, "c.txt", "c", "c");
        Files.writeString(new File(work, "a.txt").toPath(), "local\n");
        answeredFailureShows(open(work), Actions.pull, "Pull", "", "Pull failed.", "Merge: Failed {a.txt=DIRTY_WORKTREE}");
    }

    // a Pull with a lock file of the Index left said nothing after its fetch (JGit's merger hid its lock failure behind a
    // NullPointerException); the reason is shown, as git names the lock
    @Test
    void aPullWithALockedIndexShowsTheReason() throws Exception {
        pushFromOther("b\n");
        commit(work, "c.txt", "c", "c");
        ProjectBase view = open(work);
        lockIndex(view, work, Actions.pull);
        boolean[] shown = lockedIndex("Pull failed.");
        runAnswered(view, Actions.pull, "Pull", "");
        runUntil(() -> { }, () -> shown[0]);
    }

    // and its rebase (pull.rebase) names it too (it said only "Rebase: UNCOMMITTED_CHANGES")
    @Test
    void aPullRebaseRefusedForALocalChangeNamesTheFile() throws Exception {
        pushFromOther("b\n");
        commit(work, "c.txt", "c", "c");
        Files.writeString(new File(work, "a.txt").toPath(), "local\n");
        setConfig(work, "pull", null, "rebase", true);
        answeredFailureShows(open(work), Actions.pull, "Pull", "", "Pull failed.", "Rebase: UNCOMMITTED_CHANGES [a.txt]");
    }

    // and its rebase stopped by a conflict names the files in conflict, as its merge does (it said only "Rebase: STOPPED")
    @Test
    void aPullRebaseStoppedByAConflictNamesTheFile() throws Exception {
        pushFromOther("b\n");
        commit(work, "a.txt", "local\n", "local");
        setConfig(work, "pull", null, "rebase", true);
        answeredFailureShows(open(work), Actions.pull, "Pull", "", "Pull failed.", "Rebase: STOPPED [a.txt]");
    }

    // and for an untracked file in the way, as git (it said only "Rebase: CONFLICTS")
    @Test
    void aPullRebaseRefusedForAnUntrackedFileNamesIt() throws Exception {
        commit(other, "u.txt", "u", "u");
        pushFromOther("b\n");
        Files.writeString(new File(work, "u.txt").toPath(), "w");
        Files.writeString(new File(work, ".git/config").toPath(), "[pull]\nrebase=true\n", StandardOpenOption.APPEND);
        answeredFailureShows(open(work), Actions.pull, "Pull", "", "Pull failed.", "Rebase: CONFLICTS [u.txt]");
    }

    // with pull.rebase=m and gpg.format=ssh (git takes both) Pull did nothing, and its rebase (any commit) failed: JGit refused both
    @Test
    void pullRebasesWhenPullRebaseIsMAndGpgFormatSsh() throws Exception {
        ObjectId pushed = pushFromOther("b\n");
        commit(work, "c.txt", "c", "local");
        setConfig(work, "pull", null, "rebase", "m");
        setConfig(work, "gpg", null, "format", "ssh");
        ProjectBase view = open(work);
        answer("Pull", "");  // the default choice
        failure("Pull failed.");  // closed, so a failure times out
        runWhenEnabled(view, Actions.pull);
        untilAt(pushed, work, "HEAD~1");
    }

    // pull.rebase=merges keeps a local merge commit (the pull rebased it away, as with pull.rebase=true)
    @Test
    void pullRebaseKeepsALocalMergeWhenPullRebaseIsMerges() throws Exception {
        ObjectId pushed = pushFromOther("b\n");
        side("s.txt", "s");
        try (Git git = Git.open(work)) {
            git.merge().include(git.getRepository().resolve("side")).setFastForward(MergeCommand.FastForwardMode.NO_FF).call();
            git.getRepository().getConfig().setString("pull", null, "rebase", "merges");
            git.getRepository().getConfig().save();
        }
        runAnswered(Actions.pull, "Pull", "");  // the default choice
        runUntil(() -> { }, () -> holds(() -> pushed.equals(head(work, "HEAD~1")) && head(work, "HEAD^2") != null));
    }

    // to the branch that the current one tracks, also under another name (it made a remote branch of its own name)
    @Test
    void pushSendsTheLocalCommits() throws Exception {
        try (Git git = Git.open(work)) {
            git.branchRename().setOldName("master").setNewName("topic").call();  // still tracks origin/master
        }
        ObjectId local = commit(work, "c.txt", "c", "c");
        setConfig(work, "remote", "origin", "receivepack", "echo run by receivepack >&2; git receive-pack");
        ProjectBase view = open(work);
        runWhenEnabled(view, Actions.push);
        runUntil(() -> { }, () -> holds(() -> local.equals(head(origin, "master")) || head(origin, "refs/heads/topic") != null));
        assertEquals(local, head(origin, "master"));
        untilOutputShows(view, "run by receivepack");
    }

    // waits for the commit pushed to second or origin: second has it, origin still at its commit before
    private void pushedToSecond(File second, ObjectId local, ObjectId before) throws Exception {
        runUntil(() -> { }, () -> holds(() -> local.equals(head(second, "master")) || local.equals(head(origin, "master"))));
        assertEquals(before, head(origin, "master"));
    }

    // a bare clone dir/second.git of origin, the remote "second" of work and its remote.pushDefault
    private File pushRemote() throws Exception {
        File second = new File(dir, "second.git");
        Git.cloneRepository().setBare(true).setURI(origin.toURI().toString()).setDirectory(second).call().close();
        try (Git git = Git.open(work)) {
            git.remoteAdd().setName("second").setUri(new URIish(second.toURI().toString())).call();
            git.getRepository().getConfig().setString("remote", null, "pushDefault", "second");
            git.getRepository().getConfig().save();
        }
        return second;
    }

    // to branch.<name>.pushRemote (before remote.pushDefault), under the branch's own name, as git push (it went to the
    // tracked remote)
    @Test
    void pushSendsTheLocalCommitsToThePushRemote() throws Exception {
        ObjectId before = head(origin, "master");
        File second = pushRemote();
        setConfig(work, "remote", null, "pushDefault", "origin");
        setConfig(work, "branch", "master", "pushRemote", "second");
        ObjectId local = commit(work, "c.txt", "c", "c");
        ProjectBase view = open(work);
        runWhenEnabled(view, Actions.push);
        pushedToSecond(second, local, before);
    }

    // Force Push (the alternate Push) overwrites the branch that the current one tracks, also under another name (it
    // made a remote branch of its own name)
    @Test
    void forcePushOverwritesTheTrackedRemoteBranch() throws Exception {
        pushFromOther("other");
        try (Git git = Git.open(work)) {
            git.branchRename().setOldName("master").setNewName("topic").call();
        }
        ObjectId local = commit(work, "c.txt", "c", "c");
        ProjectBase view = open(work);
        answer("Force Push", "");
        MenuBuilder force = ((RepositoryPanel)view.getPanel()).uiBindings.getCommitLookup().getAction(Actions.push);
        runUntil(() -> { }, force::isEnabled);
        force.run();
        runUntil(() -> { }, () -> holds(() -> local.equals(head(origin, "master")) || head(origin, "refs/heads/topic") != null));
        assertEquals(local, head(origin, "master"));
    }

    // to remote.pushDefault, where Push goes (it overwrote the tracked remote's branch)
    @Test
    void forcePushOverwritesTheBranchOfThePushRemote() throws Exception {
        ObjectId before = pushFromOther("other");
        File second = pushRemote();
        ObjectId local = commit(work, "c.txt", "c", "c");
        ProjectBase view = open(work);
        answer("Force Push", "");
        MenuBuilder force = ((RepositoryPanel)view.getPanel()).uiBindings.getCommitLookup().getAction(Actions.push);
        runUntil(() -> { }, force::isEnabled);
        force.run();
        pushedToSecond(second, local, before);
    }

    @Test
    void pushCommitsSendsTheOutgoingCommitsUpToTheSelectedOne() throws Exception {
        // to an HTTP remote with the login stored in credentials.xml (Push Commits went without it, as every
        // transport given no credentials provider)
        String url = serve(origin);
        services.getAppStates().getCredentialsStore().add(new Credential(url, "alice", "secret"));
        setConfig(work, "remote", "origin", "url", url + "origin.git");
        ObjectId older = commit(work, "c.txt", "c", "c");
        commit(work, "d.txt", "d", "d");
        pushTheOlderOfTwoOutgoingCommits(older);
    }

    // Push Commits of the second (older) of the two rows of the Outgoing view pushes up to that commit
    private void pushTheOlderOfTwoOutgoingCommits(ObjectId older) {
        ProjectBase view = show(Actions.windowJournal);
        Table outgoing = outgoing(view, 2);
        outgoing.setSelection(1);
        outgoing.notifyListeners(SWT.Selection, new Event());
        answer(PushTexts.getPushCommitsTitle(), "");
        runWhenEnabled(view, Actions.pushCommits);
        runUntil(() -> { }, () -> holds(() -> older.equals(head(origin, "master"))));
    }

    // what it pushed reaches the Output view (it wrote nothing there)
    @Test
    void pushCommitsWritesThePushToTheOutputView() throws Exception {
        ObjectId older = commit(work, "c.txt", "c", "c");
        commit(work, "d.txt", "d", "d");
        pushTheOlderOfTwoOutgoingCommits(older);
        ProjectBase view = viewWith(work);  // not opened again, which may empty the Output view
        untilOutputShows(view, older.name() + " -> refs/heads/master OK");
    }

    // of a branch tracking a remote branch of another name: to that one, as Push (it made a remote branch of its own name)
    @Test
    void pushCommitsPushesToTheTrackedBranchOfAnotherName() throws Exception {
        try (Git git = Git.open(work)) {
            git.branchRename().setOldName("master").setNewName("topic").call();  // still tracks origin/master
        }
        ObjectId older = commit(work, "c.txt", "c", "c");
        commit(work, "d.txt", "d", "d");
        pushTheOlderOfTwoOutgoingCommits(older);
    }

    // with a second remote beside origin: it was "No remote detected." (each remote counted as an active one, and two of
    // them as no unique remote, before the branch's own remote was looked at), then "Can't push commits to multiple
    // branches" (the branch's name in every remote, not in its push remote)
    @Test
    void pushCommitsPushesToTheTrackedRemoteOfTwo() throws Exception {
        try (Git git = Git.open(work)) {
            git.remoteAdd().setName("second").setUri(new URIish(other.toURI().toString())).call();
        }
        ObjectId older = commit(work, "c.txt", "c", "c");
        commit(work, "d.txt", "d", "d");
        pushTheOlderOfTwoOutgoingCommits(older);
    }

    @Test
    void pushCommitsPushesUpToACommitBelowAMergeOfTheOutgoingView() throws Exception {
        side("s.txt", "s");
        ObjectId older = commit(work, "c.txt", "c", "c");
        try (Git git = Git.open(work)) {
            git.merge().include(git.getRepository().resolve("side")).setFastForward(MergeCommand.FastForwardMode.NO_FF).call();
        }
        pushTheOlderOfTwoOutgoingCommits(older);  // the merge and c, not the merged side commit
    }

    @Test
    void theOutgoingViewEmptiesOnceItsCommitsArePushedOutside() throws Exception {
        commit(work, "c.txt", "c", "c");
        Table outgoing = outgoing(show(Actions.windowJournal), 1);
        try (Git git = Git.open(work)) {
            git.push().call();  // moves origin/master only
        }
        runUntil(() -> { }, () -> outgoing.getItemCount() == 0);
    }

    // with clock skew, the upstream branch's last commit dated 1970 on commits of 2025, the local branch forked from one
    // of those: only the local commit, as git log @{u}.. (JGit's range walk, stopping by the dates, took the fork too)
    @Test
    void theOutgoingViewLeavesOutCommitsOfTheUpstreamDatedAfterItsTip() throws Exception {
        ObjectId fork = null;
        try (Git git = Git.open(work)) {
            for (int i = 1; i <= 10; i++) {
                Files.writeString(new File(work, "a.txt").toPath(), "p" + i);
                git.add().addFilepattern("a.txt").call();
                PersonIdent when = new PersonIdent("T", "t@example.org", 1735689600000L + i * 1000, 0);
                ObjectId p = git.commit().setMessage("p" + i).setAuthor(when).setCommitter(when).call();
                fork = i == 5 ? p : fork;
            }
            PersonIdent epoch = new PersonIdent("T", "t@example.org", 0L, 0);
            ObjectId tip = git.commit().setMessage("u").setAllowEmpty(true).setAuthor(epoch).setCommitter(epoch).call();
            org.eclipse.jgit.lib.RefUpdate origin = git.getRepository().updateRef("refs/remotes/origin/master");
            origin.setNewObjectId(tip);
            origin.forceUpdate();
            git.reset().setMode(ResetCommand.ResetType.HARD).setRef(fork.name()).call();
            PersonIdent later = new PersonIdent("T", "t@example.org", 1780272000000L, 0);
            git.commit().setMessage("l").setAllowEmpty(true).setAuthor(later).setCommitter(later).call();
        }
        ProjectBase view = show(Actions.windowJournal);
        Table[] table = new Table[1];
        runUntil(() -> { }, () -> (table[0] = outgoingTable(view.getContext().getProjects().getTabFolder())) != null && table[0].getItemCount() > 0);
        assertEquals(List.of("l"), Arrays.stream(table[0].getItems()).map(item -> item.getText(1)).collect(java.util.stream.Collectors.toList()));
    }

    // after Check Out of another branch at the same commit, tracking the same branch: its name (the rows kept the old one)
    @Test
    void theOutgoingViewShowsTheBranchCheckedOutAtTheSameCommits() throws Exception {
        commit(work, "c.txt", "c", "c");
        try (Git git = Git.open(work)) {
            git.branchCreate().setName("topic").setUpstreamMode(CreateBranchCommand.SetupUpstreamMode.TRACK).setStartPoint("origin/master").call();
            git.branchCreate().setName("topic").setForce(true).call();  // at HEAD, still tracking origin/master
        }
        Table outgoing = outgoing(show(Actions.windowJournal), 1);
        runUntil(() -> { }, () -> "master".equals(outgoing.getItem(0).getText(0)));
        try (Git git = Git.open(work)) {
            git.checkout().setName("topic").call();
        }
        runUntil(() -> { }, () -> outgoing.getItemCount() == 1 && "topic".equals(outgoing.getItem(0).getText(0)));
    }

    @Test
    void theOutgoingViewListsTheCommitsOfASubmoduleOpenedOnItsOwn() throws Exception {
        File lib = new File(other, "lib");  // its .git is a file
        try (Git git = Git.open(other)) {
            git.submoduleAdd().setURI(origin.toURI().toString()).setPath("lib").call().close();
        }
        try (Git git = Git.wrap(org.eclipse.jgit.submodule.SubmoduleWalk.getSubmoduleRepository(other, "lib"))) {
            commit(git, "c.txt", "c", "c");
            git.getRepository().close();
        }
        ProjectBase view = open(lib);
        view.getContext().getProjects().getActions().getAction(Actions.windowJournal).run();
        outgoing(view, 1);
    }

    @Test
    void outgoingCommitsAreReorderedAndSquashedByDragging() throws Exception {
        commit(work, "c.txt", "c", "c");
        commit(work, "d.txt", "d", "d");
        commit(work, "e.txt", "e", "e");
        Table outgoing = outgoing(show(Actions.windowJournal), 3);
        runUntil(() -> { }, () -> outgoing.getItem(new Point(10, outgoing.getItem(2).getBounds().y + 2)) != null);  // laid out
        drag(outgoing, 2, 1, 0);  // the oldest outgoing commit into the gap between the two newer ones
        // the table shows the rewritten commits (still 3 rows: the old ones are stale until read again)
        runUntil(() -> { }, () -> holds(() -> "c".equals(messages(2).get(1)) && outgoing.getItemCount() == 3 && "c".equals(outgoing.getItem(1).getText(1))));
        assertEquals(List.of("e", "c", "d"), messages(3));
        drag(outgoing, 2, 1, 2);  // d onto c: one commit with both
        runUntil(() -> { }, () -> holds(() -> outgoing.getItemCount() == 2 && messages(3).size() == 3 && messages(3).get(2).equals("a")));
        assertTrue(new File(work, "c.txt").isFile() && new File(work, "d.txt").isFile());
    }

    // e dragged onto c (d between) with the submodule lib checked out at another commit: the joined commit was not
    // made (the submodule took the working tree for changed) and c and e went into d; git rebase ignores submodules
    @Test
    void aSquashByDraggingWithAMovedSubmoduleMakesTheJoinedCommit() throws Exception {
        try (Git git = Git.open(work)) {
            Git.wrap(git.submoduleAdd().setURI(origin.toURI().toString()).setPath("lib").call()).commit().setMessage("moved").call();
            git.commit().setMessage("sub").call();
        }
        for (String name : new String[]{"c", "d", "e"}) {
            commit(work, name + ".txt", name, name);
        }
        Table outgoing = outgoing(show(Actions.windowJournal), 4);
        runUntil(() -> { }, () -> outgoing.getItem(new Point(10, outgoing.getItem(3).getBounds().y + 2)) != null);
        drag(outgoing, 0, 2, 2);
        runUntil(() -> { }, () -> outgoing.getItemCount() < 4 && holds(() -> "d".equals(messages(1).get(0))));
        assertEquals(List.of("d", "c", "sub"), messages(3));
    }

    // the messages of the last commits of work, newest first
    private List<String> messages(int count) throws Exception {
        try (Git git = Git.open(work)) {
            List<String> messages = new ArrayList<>();
            git.log().setMaxCount(count).call().forEach(commit -> messages.add(commit.getShortMessage()));
            return messages;
        }
    }

    // drags a row with the mouse and drops it on the quarter (0 top .. 3 bottom) of the target row
    static void drag(Table table, int from, int to, int quarter) {
        Rectangle source = table.getItem(from).getBounds();
        Rectangle target = table.getItem(to).getBounds();
        int y = target.y + table.getItemHeight() * quarter / 4 + 1;  // the quarters of the row height, as RowDrag sees them
        mouse(table, SWT.MouseDown, source.x + 5, source.y + 2, 0);
        mouse(table, SWT.MouseMove, source.x + 5, source.y + 12, SWT.BUTTON1);
        mouse(table, SWT.MouseMove, target.x + 5, y, SWT.BUTTON1);
        mouse(table, SWT.MouseUp, target.x + 5, y, 0);
    }

    private static void mouse(Table table, int type, int x, int y, int state) {
        Event event = new Event();
        event.button = 1;
        event.x = x;
        event.y = y;
        event.stateMask = state;
        table.notifyListeners(type, event);
    }

    @Test
    void branchesAreAddedCheckedOutTaggedAndDeleted() throws Exception {
        ProjectBase view = runAnswered(Actions.branchAdd, "Add Branch", "topic");
        runUntil(() -> { }, () -> holds(() -> head(work, "refs/heads/topic") != null));
        runAnswered(view, Actions.checkout, "Check Out", "topic");
        untilOnBranch("topic");
        runAnswered(view, Actions.branchAddTag, "Add Tag", "v1");
        runUntil(() -> { }, () -> holds(() -> head(work, "refs/tags/v1") != null));
        runAnswered(view, Actions.branchDelete, "Delete Branch", "origin/master", "");
        runUntil(() -> { }, () -> holds(() -> head(origin, "refs/heads/master") == null && head(work, "refs/remotes/origin/master") == null));
    }

    // Add Branch with nothing selected and branch.autoSetupMerge = always tracks the checked-out branch, as git branch
    // topic does (it tracked nothing)
    @Test
    void addBranchAtHeadWithAutoSetupMergeAlwaysTracksTheCurrentBranch() throws Exception {
        setConfig(work, "branch", null, "autoSetupMerge", "always");
        runAnswered(Actions.branchAdd, "Add Branch", "topic");
        runUntil(() -> { }, () -> holds(() -> "refs/heads/master".equals(Git.open(work).getRepository().getConfig().getString("branch", "topic", "merge"))));
    }

    // Check Out of a typed commit expression (HEAD~1) was refused with JGit's "Branch name HEAD~1 is not allowed"; git
    // checkout HEAD~1 checks its commit out as a detached HEAD
    @Test
    void checkOutOfATypedCommitExpressionDetachesHeadAtItsCommit() throws Exception {
        ObjectId parent = head(work, "HEAD");
        commit(work, "d.txt", "d", "d");
        runAnswered(Actions.checkout, "Check Out", "HEAD~1");
        runUntil(() -> { }, () -> holds(() -> parent.name().equals(Git.open(work).getRepository().getFullBranch())));
    }

    // Delete Branch of a branch whose ref is locked (refs/heads/gone.lock left) said nothing and kept the branch (JGit's
    // refusal is unchecked); the failure is shown, as git names the lock
    @Test
    void deleteBranchOfALockedBranchShowsTheFailure() throws Exception {
        branch("gone");
        Files.writeString(new File(work, ".git/refs/heads/gone.lock").toPath(), "");
        ProjectBase view = open(work);
        failsWith("The branch could not be deleted.", () -> runAnswered(view, Actions.branchDelete, "Delete Branch", "gone", ""));
        assertNotNull(head(work, "refs/heads/gone"));
        assertEquals(0, new ProcessBuilder("git", "-C", work.getPath(), "update-ref", "refs/keep/x", "HEAD").start().waitFor());
        failsWith("The branch could not be deleted.", () -> runAnswered(view, Actions.branchDelete, "Delete Branch", "keep/x", ""));  // no branch, as git branch -d says
        assertNotNull(head(work, "refs/keep/x"));
    }

    // Delete Branch of the remote branch origin/master selected in the Branches view beside a local branch named
    // origin/master deletes the remote branch (the local one was deleted)
    @Test
    void deleteBranchOfASelectedRemoteBranchNamedLikeALocalOneDeletesTheRemoteBranch() throws Exception {
        branch("origin/master");
        runInBranchesMenu("origin", "origin/master", Actions.branchDelete, "Delete Branch", null, "");
        runUntil(() -> { }, () -> holds(() -> head(origin, "refs/heads/master") == null && head(work, "refs/remotes/origin/master") == null));
        assertNotNull(head(work, "refs/heads/origin/master"));
    }

    // the repository fetching origin into refs/remotes/origin/team/, fetched
    private static void fetchIntoTeam(Git git) throws Exception {
        git.getRepository().getConfig().setString("remote", "origin", "fetch", "+refs/heads/*:refs/remotes/origin/team/*");
        git.getRepository().getConfig().save();
        git.fetch().call();
    }

    // Delete Branch and Push of a remote branch fetched into a folder (refs/remotes/origin/team/rem) act on the branch it
    // is fetched from, rem (Delete asked the remote for team/rem; Push took the current branch, as none tracked it)
    @Test
    void deleteAndPushOfARemoteBranchFetchedIntoAFolderActOnItsBranch() throws Exception {
        ObjectId feature;
        try (Git git = Git.open(work)) {
            git.push().setRemote("origin").add("master:refs/heads/rem").add("master:refs/heads/gone").call();
            fetchIntoTeam(git);
            git.checkout().setCreateBranch(true).setName("feature").call();
            git.getRepository().getConfig().setString("branch", "feature", "remote", "origin");
            git.getRepository().getConfig().setString("branch", "feature", "merge", "refs/heads/rem");
            git.getRepository().getConfig().save();
            feature = commit(git, "f.txt", "f", "f");
            git.checkout().setName("master").call();
        }
        ProjectBase view = show(Actions.windowBranches);
        click(branchesMenu((RepositoryPanel)view.getPanel(), "origin", "origin/team/rem"), "Push");
        untilAt(feature, origin, "refs/heads/rem");
        branchesMenu((RepositoryPanel)view.getPanel(), "origin", "origin/team/gone");
        runAnswered(view, Actions.branchDelete, "Delete Branch", null, "");
        runUntil(() -> { }, () -> holds(() -> head(origin, "refs/heads/gone") == null && head(work, "refs/remotes/origin/team/gone") == null));
    }

    // Push with a remote branch selected that no branch tracks, beside a local branch of its name (origin/rem, tracking
    // origin/master), pushes the current branch (it pushed the local origin/rem to master)
    @Test
    void pushOfASelectedRemoteBranchNamedLikeALocalOnePushesTheCurrentBranch() throws Exception {
        try (Git git = Git.open(work)) {
            git.push().setRemote("origin").add("master:refs/heads/rem").call();
            git.fetch().call();
            git.branchCreate().setName("origin/rem").setStartPoint("origin/master").setUpstreamMode(CreateBranchCommand.SetupUpstreamMode.TRACK).call();
        }
        ObjectId local = commit(work, "p.txt", "p\n", "local");
        click(branchesMenu((RepositoryPanel)show(Actions.windowBranches).getPanel(), "origin", "origin/rem"), "Push");
        untilAt(local, origin, "refs/heads/master");
    }

    @Test
    void checkOutInTheBranchesMenuChecksOutTheSelectedBranch() throws Exception {
        try (Git git = Git.open(work)) {
            git.branchCreate().setName("feature").call();
            git.push().setRemote("origin").add("master:refs/heads/rem").call();
            git.fetch().call();
        }
        RepositoryPanel panel = (RepositoryPanel)show(Actions.windowBranches).getPanel();
        // a local branch is switched to; a remote one gets a local branch tracking it
        for (String[] ref : new String[][] {{CommitTree.LOCAL_BRANCHES, "feature", "feature"}, {"origin", "origin/rem", "rem"}}) {
            runUntil(() -> { }, () -> {
                for (int i = 0; i < 100 && display.readAndDispatch(); i++) {
                }
                List items = panel.branchesPanel.getSelectedItems();
                if (items.size() != 1 || !ref[1].equals(((CommitDecoration)items.get(0)).getBranchName())) {
                    panel.branchesPanel.select(ref[0], ref[1]);
                    return false;
                }
                return panel.commitSelection.getSingleSelection() != null;  // the repository loaded: Check Out applies
            });
            org.eclipse.swt.widgets.Tree tree = branchesViewTree();
            tree.getMenu().notifyListeners(SWT.Show, new Event());
            MenuItem[] menu = tree.getMenu().getItems();
            for (String label : new String[] {"Check Out", "Merge", "Log"}) {
                assertEquals(1, Arrays.stream(menu).filter(item -> item.getText().startsWith(label)).count(), label);
            }
            Arrays.stream(menu).filter(item -> item.getText().startsWith("Check Out")).findFirst().get()
                .notifyListeners(SWT.Selection, new Event());
            runUntil(() -> { }, () -> holds(() -> ref[2].equals(Git.open(work).getRepository().getBranch())));
        }
        assertEquals(head(work, "refs/remotes/origin/rem"), head(work, "refs/heads/rem"));
        assertTrue(answered.isEmpty());
    }

    // Log of the Branches view's menu on a branch opens the log at that branch's commit (it opened it with nothing selected)
    @Test
    void logOfTheBranchesViewsMenuSelectsTheBranchsCommit() throws Exception {
        logOfBranchesView(featureAhead(), CommitTree.LOCAL_BRANCHES, "feature", false);
    }

    // Log of the menu bar (Ctrl+L) with a branch selected in the focused Branches view opens the log at that branch, as
    // the view's own Log (it opened it with nothing selected)
    @Test
    void logOfTheMenuBarInTheBranchesViewSelectsTheBranchsCommit() throws Exception {
        logOfBranchesView(featureAhead(), CommitTree.LOCAL_BRANCHES, "feature", true);
    }

    // Log of the Branches view's menu on a tag opens the log at the tag's commit (it opened it with nothing selected)
    @Test
    void logOfTheBranchesViewsMenuSelectsTheTagsCommit() throws Exception {
        logOfBranchesView(taggedFeature(), CommitTree.TAGS, "release/1.0", false);
    }

    // Log of the menu bar with a tag selected in the focused Branches view opens the log at the tag's commit, as the
    // view's own Log (it opened it with nothing selected)
    @Test
    void logOfTheMenuBarInTheBranchesViewSelectsTheTagsCommit() throws Exception {
        logOfBranchesView(taggedFeature(), CommitTree.TAGS, "release/1.0", true);
    }

    // Log of the Branches view's menu (or of the menu bar) on the ref name of group; until the log selects tip, its commit
    private void logOfBranchesView(GitObjectId tip, String group, String name, boolean menuBar) {
        ProjectBase view = show(Actions.windowBranches);
        Menu menu = branchesMenu((RepositoryPanel)view.getPanel(), group, name);
        if (menuBar) {
            runWhenEnabled(view, Actions.log);
        } else {
            click(menu, "Log");
        }
        runUntil(() -> { }, () -> logSelects(tip));
    }

    // a branch "feature" one commit ahead of master, which stays checked out; its commit
    private GitObjectId featureAhead() throws Exception {
        try (Git git = Git.open(work)) {
            git.checkout().setCreateBranch(true).setName("feature").call();
            GitObjectId tip = ObjectIds.parse(git.commit().setMessage("f").setAllowEmpty(true).call().name());
            git.checkout().setName("master").call();
            return tip;
        }
    }

    // featureAhead's commit, with the annotated tag release/1.0 on it
    private GitObjectId taggedFeature() throws Exception {
        GitObjectId tip = featureAhead();
        try (Git git = Git.open(work)) {
            git.tag().setName("release/1.0").setObjectId(git.getRepository().parseCommit(git.getRepository().resolve("feature"))).setMessage("r").call();
        }
        return tip;
    }

    private static boolean logSelects(GitObjectId id) {
        return TabModel.APPLICATION.getTabs().stream().anyMatch(tab -> tab instanceof LogTab
            && ((LogTab)tab).graph.getSelectedRows().stream().anyMatch(commit -> id.equals(((CommitItem)commit).getId())));
    }

    // Rename Branch of the view answered with "topic": the branch of the name is renamed so
    private void renamedToTopic(ProjectBase view, String name) throws Exception {
        answer("Rename Branch", "topic");
        runWhenEnabled(view, Actions.branchRename);
        runUntil(() -> { }, () -> holds(() -> head(work, "refs/heads/topic") != null));
        assertNull(head(work, "refs/heads/" + name));
    }

    @Test
    void renameRenamesTheBranchSelectedInTheBranchesView() throws Exception {
        branch("feature");
        ProjectBase view = show(Actions.windowBranches);
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        branchesMenu(panel, CommitTree.LOCAL_BRANCHES, "feature");  // selected on the UI thread
        failsWith("Rename Branch failed.", () -> runAnswered(view, Actions.branchRename, "Rename Branch", "HEAD"));  // refused, as git branch -m
        renamedToTopic(view, "feature");
        assertNotNull(head(work, "refs/heads/master"));
        // a remote branch is not renamed (it became refs/remotes/<new name>)
        Menu menu = branchesMenu(panel, "origin", "origin/master");
        assertFalse(Arrays.stream(menu.getItems()).filter(item -> item.getText().startsWith("Rename")).findFirst().get().getEnabled());
    }

    // keypad Enter on a branch in the Branches view checks it out, as Return and a double-click do (it did nothing: GTK
    // gives no default selection for it, and only the log's tree had an action for it)
    @Test
    void keypadEnterOnABranchInTheBranchesViewChecksItOut() throws Exception {
        branch("side");
        branchesMenu((RepositoryPanel)show(Actions.windowBranches).getPanel(), CommitTree.LOCAL_BRANCHES, "side");
        Event key = new Event();
        key.keyCode = SWT.KEYPAD_CR;
        branchesViewTree().notifyListeners(SWT.KeyDown, key);
        untilOnBranch("side");
    }

    // Add Branch of the menu bar (F7) in the focused Branches view from a remote branch tracks it, as the view's own Add
    // Branch and git branch do (it started at the commit and tracked nothing)
    @Test
    void addBranchOfTheMenuBarFromARemoteBranchTracksIt() throws Exception {
        runInBranchesMenu("origin", "origin/master", Actions.branchAdd, "Add Branch", "topic");
        runUntil(() -> { }, () -> holds(() -> "refs/heads/master".equals(Git.open(work).getRepository().getConfig().getString("branch", "topic", "merge"))));
    }

    // and with branch.autoSetupMerge = no (off, 0) tracks nothing, as git branch (JGit took only "false" and tracked it)
    @Test
    void addBranchFromARemoteBranchWithAutoSetupMergeNoTracksNothing() throws Exception {
        setConfig(work, "branch", null, "autoSetupMerge", "no");
        ProjectBase view = runInBranchesMenu("origin", "origin/master", Actions.branchAdd, "Add Branch", "topic");
        untilOutputShows(view, "Add Branch done.");
        assertNull(Git.open(work).getRepository().getConfig().getString("branch", "topic", "merge"));
    }

    // Check Out of the menu bar (Ctrl+G) in the focused Branches view proposes the selected branch, as the view's own Check
    // Out, which shows that shortcut, checks it out (it proposed nothing)
    @Test
    void checkOutOfTheMenuBarInTheBranchesViewProposesTheSelectedBranch() throws Exception {
        branch("feature");
        runInBranchesMenu(CommitTree.LOCAL_BRANCHES, "feature", Actions.checkout, "Check Out", (String)null);
        untilOnBranch("feature");
    }

    // Check Out of a remote branch fetched into a folder (refs/remotes/origin/team/) tracks the branch it is fetched from,
    // as git checkout --track (it tracked refs/heads/team/master, which the remote has not)
    @Test
    void checkOutOfARemoteBranchFetchedIntoAFolderTracksItsBranch() throws Exception {
        try (Git git = Git.open(work)) {
            fetchIntoTeam(git);
        }
        ProjectBase view = runInBranchesMenu("origin", "origin/team/master", Actions.checkout, "Check Out", (String)null);
        untilOnBranch("team/master");
        assertEquals("origin", config(work, "branch", "team/master", "remote"));
        assertEquals("refs/heads/master", config(work, "branch", "team/master", "merge"));
        // and Add Branch from it, as git branch (it tracked team/master)
        runAnswered(view, Actions.branchAdd, "Add Branch", "topic");
        runUntil(() -> { }, () -> holds(() -> "refs/heads/master".equals(config(work, "branch", "topic", "merge"))));
    }

    // Check Out of the menu bar (Ctrl+G) with a commit selected in the focused Journal proposes that commit, as the
    // Journal's own Check Out, which shows that shortcut, checks it out (it proposed nothing)
    // Copy ID of the menu bar in the focused Branches view copies the selected branch's commit, as the view's own Copy ID
    // does (it was disabled there)
    @Test
    void copyIdOfTheMenuBarInTheBranchesViewCopiesTheSelectedBranch() throws Exception {
        ObjectId side = side("b.txt", "b");
        ProjectBase view = show(Actions.windowBranches);
        branchesMenu((RepositoryPanel)view.getPanel(), CommitTree.LOCAL_BRANCHES, "side");
        runWhenEnabled(view, Actions.copyCommitId);
        assertEquals(side.name(), new org.eclipse.swt.dnd.Clipboard(display).getContents(org.eclipse.swt.dnd.TextTransfer.getInstance()));
    }

    @Test
    void checkOutOfTheMenuBarInTheJournalProposesTheSelectedCommit() throws Exception {
        ObjectId c = commit(work, "c.txt", "c", "c");
        commit(work, "d.txt", "d", "d");
        ProjectBase view = show(Actions.windowJournal);
        Table outgoing = outgoing(view, 2);
        outgoing.setSelection(1);  // c
        outgoing.notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> ((RepositoryPanel)view.getPanel()).commitSelection.getCommitMode().getSelectedCommit() != null);
        runAnswered(view, Actions.checkout, "Check Out", (String)null);
        untilAt(c, work, "HEAD");
    }

    // Rename Branch of the menu bar with a tag left selected in the Branches view, another view focused, renames the
    // checked-out branch (it was disabled: the tag counted, though the view's selection is taken only while it has the focus)
    @Test
    void renameWithATagLeftSelectedInTheBranchesViewRenamesTheCheckedOutBranch() throws Exception {
        try (Git git = Git.open(work)) {
            git.tag().setName("v1").call();
        }
        ProjectBase view = show(Actions.windowBranches);
        branchesMenu((RepositoryPanel)view.getPanel(), CommitTree.TAGS, "v1");
        view.getContext().getProjects().getActions().getAction(Actions.windowRepositories).run();
        renamedToTopic(view, "master");
    }

    @Test
    void aConflictingMergeStopsAndAbortRestoresTheBranch() throws Exception {
        ObjectId before = conflict(true)[0];
        ProjectBase view = runAnswered(Actions.merge, "Merge", "side", "");
        runUntil(() -> { }, () -> holds(() -> Git.open(work).getRepository().getRepositoryState() == RepositoryState.MERGING));
        runAnswered(view, Actions.branchAbort, "Abort", "");
        untilSafe();
        assertEquals(before, head(work, "HEAD"));
    }

    // Merge of the menu bar (Ctrl+M) in the focused Branches view proposes the selected branch, as the view's own Merge,
    // which shows that shortcut, merges it (it proposed nothing)
    @Test
    void mergeOfTheMenuBarInTheBranchesViewProposesTheSelectedBranch() throws Exception {
        ObjectId side = side("b.txt", "b");
        runInBranchesMenu(CommitTree.LOCAL_BRANCHES, "side", Actions.merge, "Merge", (String)null);
        untilAt(side, work, "refs/heads/master");
    }

    // Merge of the menu bar (Ctrl+M) in the focused Branches view with a tag selected proposes the tag, which the view's
    // own Merge merges (it proposed nothing)
    @Test
    void mergeOfTheMenuBarInTheBranchesViewProposesTheSelectedTag() throws Exception {
        ObjectId side = side("b.txt", "b");
        try (Git git = Git.open(work)) {
            git.tag().setName("release/1.0").setObjectId(git.getRepository().parseCommit(side)).setMessage("r").call();
        }
        runInBranchesMenu(CommitTree.TAGS, "release/1.0", Actions.merge, "Merge", (String)null);
        untilAt(side, work, "refs/heads/master");
    }

    @Test
    void mergeOfTheSelectedBranchWithUncommittedChangesIsRefused() throws Exception {
        side("b.txt", "b");
        ObjectId before = head(work, "HEAD");
        Files.writeString(new File(work, "a.txt").toPath(), "changed\n");
        Menu menu = branchesMenu((RepositoryPanel)show(Actions.windowBranches).getPanel(), CommitTree.LOCAL_BRANCHES, "side");
        answer("Merge", "");  // the warning
        Arrays.stream(menu.getItems()).filter(i -> i.getText().startsWith("Merge")).findFirst().get()
            .notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> answered.size() == 1);
        assertEquals(before, head(work, "HEAD"));
        assertEquals("changed\n", Files.readString(new File(work, "a.txt").toPath()));
    }

    // Merge with an untracked file where the merge adds one said only "Failed"; the file is named, as git names it
    @Test
    void mergeStoppedByAnUntrackedFileNamesIt() throws Exception {
        side("d", "x");
        commit(work, "c.txt", "c", "c");
        Files.writeString(new File(work, "d").toPath(), "in the way\n");
        answeredFailureShows(open(work), Actions.merge, "Merge", "side", "Merge failed.", "Merging side: Failed [d]");
    }

    // and so does the Merge of the Branches view's menu (it said "Failed" alone)
    @Test
    void mergeInTheBranchesMenuStoppedByAnUntrackedFileNamesIt() throws Exception {
        side("d", "x");
        commit(work, "c.txt", "c", "c");
        Files.writeString(new File(work, "d").toPath(), "in the way\n");
        Menu menu = branchesMenu((RepositoryPanel)show(Actions.windowBranches).getPanel(), CommitTree.LOCAL_BRANCHES, "side");
        untilShows("Merge failed.", "Merging refs/heads/side: Failed [d]", () -> click(menu, "Merge"));
    }

    // Merge with a lock file of the Index left said nothing (JGit's merger hid its lock failure behind a NullPointerException)
    // and left MERGE_HEAD; the reason is shown, as other jobs show it, and no merge is begun
    @Test
    void mergeWithALockedIndexShowsTheReason() throws Exception {
        side("b.txt", "b");
        commit(work, "c.txt", "c", "c");
        ProjectBase view = open(work);
        lockIndex(view, work, Actions.merge);
        boolean[] shown = lockedIndex("Merge failed.");
        runAnswered(view, Actions.merge, "Merge", "side");
        runUntil(() -> { }, () -> shown[0]);
        assertFalse(new File(work, ".git/MERGE_HEAD").exists());
    }

    // Merge of a branch that made a.txt executable into one that changed its text leaves it executable, as git merge (its
    // merged text was written without the bit, so it showed as changed)
    @Test
    void mergeOfAnExecutableBitIntoAChangedFileSetsTheBit() throws Exception {
        executableOnSide(true);
        hook("pre-commit", "exit 1");  // not run by git merge
        hook("pre-merge-commit", "touch .git/m");
        runAnswered(Actions.merge, "Merge", "side");
        runUntil(() -> { }, () -> holds(() -> Git.open(work).log().setMaxCount(1).call().iterator().next().getParentCount() == 2));
        executableAndClean();
        assertTrue(new File(work, ".git/m").exists());
    }

    // a.txt made executable on a new branch side and its text changed on master, which is checked out (or side); the
    // commit of side
    private ObjectId executableOnSide(boolean onMaster) throws Exception {
        try (Git git = Git.open(work)) {
            git.branchCreate().setName("side").call();
            commit(git, "a.txt", "b\n", "b");
            git.checkout().setName("side").call();
            assertTrue(new File(work, "a.txt").setExecutable(true));
            git.add().addFilepattern("a.txt").call();
            ObjectId side = git.commit().setMessage("executable").call();
            if (onMaster) {
                git.checkout().setName("master").call();
            }
            return side;
        }
    }

    // waits until the ref of the repository is at the commit
    private void untilAt(ObjectId commit, File repository, String ref) {
        runUntil(() -> { }, () -> holds(() -> commit.equals(head(repository, ref))));
    }

    // waits until the branch is checked out in work
    private void untilOnBranch(String branch) {
        runUntil(() -> { }, () -> holds(() -> branch.equals(Git.open(work).getRepository().getBranch())));
    }

    // waits until work is in no merge, rebase or other state
    private void untilSafe() {
        runUntil(() -> { }, () -> holds(() -> Git.open(work).getRepository().getRepositoryState() == RepositoryState.SAFE));
    }

    // waits for the error (the second prompt) or side checked out in work; master stays checked out
    private void keepsMaster() throws Exception {
        runUntil(() -> { }, () -> answered.size() == 2 || holds(() -> "side".equals(Git.open(work).getRepository().getBranch())));
        assertEquals("master", Git.open(work).getRepository().getBranch());
    }

    // a.txt comes to be executable in the working tree, which then has no changes
    private void executableAndClean() throws Exception {
        runUntil(() -> { }, () -> new File(work, "a.txt").canExecute());
        assertTrue(Git.open(work).status().call().isClean());
    }

    private void hook(String name, String sh) throws Exception {
        assertTrue(Files.writeString(new File(work, ".git/hooks/" + name).toPath(), "#!/bin/sh\n" + sh).toFile().setExecutable(true));
    }

    // and so once the ref of work is at the commit
    private void executableAndClean(ObjectId commit, String ref) throws Exception {
        runUntil(() -> { }, () -> holds(() -> commit.equals(head(work, ref))));
        executableAndClean();
    }

    // Rebase HEAD to a branch that changed the text of a.txt, with a commit making it executable, leaves it executable,
    // as git rebase (its merged text was written without the bit, so it showed as changed)
    @Test
    void rebaseOfAnExecutableBitOntoAChangedFileSetsTheBit() throws Exception {
        executableOnSide(false);
        ObjectId onto = head(work, "master");
        rebase();
        executableAndClean(onto, "HEAD~1");
    }

    // Rebase to HEAD of the Rebase menu of work's main window, once it applies, its prompts answered
    private void rebaseToHead(String... answers) {
        RebaseMenuAction rebase = (RebaseMenuAction)((RepositoryPanel)open(work).getPanel()).uiBindings.getActionLookup().getAction(Actions.rebaseHeadTo);
        runUntil(() -> { }, rebase::isEnabled);
        answer("Rebase to HEAD", answers);
        rebase.getSubMenu().getMenu().getItem(1).notifyListeners(SWT.Selection, new Event());
    }

    // and so does Rebase to HEAD of the Rebase tool item's drop-down (the Branches view's Rebase menu)
    @Test
    void rebaseToHeadOfTheRebaseDropDownOfAnExecutableBitOntoAChangedFileSetsTheBit() throws Exception {
        executableOnSide(true);
        ObjectId onto = head(work, "master");
        rebaseToHead("side");
        executableAndClean(onto, "refs/heads/side~1");
    }

    // and so does the alternate Rebase HEAD To (the Outgoing view's menu)
    @Test
    void alternateRebaseOfAnExecutableBitOntoAChangedFileSetsTheBit() throws Exception {
        executableOnSide(false);
        ObjectId onto = head(work, "master");
        MenuBuilder rebase = ((RepositoryPanel)open(work).getPanel()).uiBindings.getCommitLookup().getAction(Actions.rebaseHeadTo);
        runUntil(() -> { }, rebase::isEnabled);
        answer("Rebase", "master");
        rebase.run();
        executableAndClean(onto, "HEAD~1");
    }

    // and so does Interactive Rebase
    @Test
    void interactiveRebaseOfAnExecutableBitOntoAChangedFileSetsTheBit() throws Exception {
        ObjectId side = executableOnSide(false);
        ObjectId onto = head(work, "master");
        answer("Interactive Rebase", "master", "pick " + side.name() + " executable");
        runWhenEnabled(open(work), Actions.rebaseInteractive);
        executableAndClean(onto, "HEAD~1");
    }

    // and so does Continue Rebase of a rebase stopped at the commit (Skip Commit goes the same way, RebaseControlAction.proceed)
    @Test
    void continueRebaseOfAnExecutableBitOntoAChangedFileSetsTheBit() throws Exception {
        ObjectId side = executableOnSide(false);
        ProjectBase view = runAnswered(Actions.rebaseInteractive, "Interactive Rebase", "master", "edit " + side.name() + " executable", "");  // the base, the steps, the message that it stopped
        runUntil(() -> { }, () -> answered.size() == 3 && new File(work, ".git/rebase-merge/amend").isFile());
        runWhenEnabled(view, Actions.rebaseContinue);
        untilSafe();
        executableAndClean();
    }

    // Rebase HEAD to with a lock file of the Index left said nothing (JGit's rebase threw its lock failure unchecked); the
    // reason is shown, as git names the lock
    @Test
    void rebaseWithALockedIndexShowsTheReason() throws Exception {
        conflict(false);
        ProjectBase view = open(work);
        lockIndex(view, work, Actions.rebaseHeadTo);
        boolean[] shown = lockedIndex(null);
        runAnswered(view, Actions.rebaseHeadTo, "Rebase", "master");
        runUntil(() -> { }, () -> shown[0]);
    }

    // with the branch locked (refs/heads/side.lock left) JGit's rebase threw unchecked and it ended unseen; it is shown, as git refuses it
    @Test
    void rebaseWithALockedBranchShowsTheFailure() throws Exception {
        try (Git git = Git.open(work)) {
            git.branchCreate().setName("side").call();
            commit(git, "m.txt", "m\n", "m");
            git.checkout().setName("side").call();
            commit(git, "s.txt", "s\n", "s");
        }
        Files.writeString(new File(work, ".git/refs/heads/side.lock").toPath(), "");
        ProjectBase view = open(work);
        failsWith("Rebase failed.", () -> runAnswered(view, Actions.rebaseHeadTo, "Rebase", "master"));
    }

    // Continue Rebase with a lock file of the Index left showed JGit's NullPointerException and took the next step off
    // the list, so that a later Continue dropped its commit; the reason is shown, as git names the lock, and the step stays
    @Test
    void continueRebaseWithALockedIndexShowsTheReasonAndKeepsTheStep() throws Exception {
        ObjectId side = executableOnSide(false);
        ObjectId next = commit(work, "d.txt", "d", "next");
        ProjectBase view = runAnswered(Actions.rebaseInteractive, "Interactive Rebase", "master", "edit " + side.name() + " executable\npick " + next.name() + " next", "");
        runUntil(() -> { }, () -> answered.size() == 3 && new File(work, ".git/rebase-merge/amend").isFile() && !new File(work, ".git/index.lock").exists());
        boolean[] shown = lockedIndex("Continue Rebase failed.");
        runWhenEnabled(view, Actions.rebaseContinue);
        runUntil(() -> { }, () -> shown[0]);
        assertTrue(Files.readString(new File(work, ".git/rebase-merge/git-rebase-todo").toPath()).contains("next"));
    }

    // Rebase HEAD to of the menu bar (Ctrl+D) in the focused Branches view proposes the selected branch, as the view's own
    // Rebase HEAD to, which shows that shortcut, rebases onto it (it proposed nothing)
    @Test
    void rebaseHeadToOfTheMenuBarInTheBranchesViewProposesTheSelectedBranch() throws Exception {
        ObjectId side = side("b.txt", "b");
        commit(work, "c.txt", "c", "c");
        runInBranchesMenu(CommitTree.LOCAL_BRANCHES, "side", Actions.rebaseHeadTo, "Rebase", (String)null);
        untilAt(side, work, "refs/heads/master~1");
    }

    // Rebase HEAD to of the menu bar (Ctrl+D) in the focused Branches view with a tag selected proposes the tag, as the
    // view's own Rebase HEAD to, and rebases onto it (it proposed nothing)
    @Test
    void rebaseHeadToOfTheMenuBarInTheBranchesViewProposesTheSelectedTag() throws Exception {
        ObjectId side = side("b.txt", "b");
        commit(work, "c.txt", "c", "c");
        try (Git git = Git.open(work)) {
            git.tag().setName("release/1.0").setObjectId(git.getRepository().parseCommit(side)).setMessage("r").call();
        }
        runInBranchesMenu(CommitTree.TAGS, "release/1.0", Actions.rebaseHeadTo, "Rebase", (String)null);
        untilAt(side, work, "refs/heads/master~1");
    }

    // Rebase to HEAD of the menu bar (Ctrl+Shift+D) in the focused Branches view proposes the selected branch, as the
    // view's own Rebase to HEAD rebases it (it proposed nothing)
    @Test
    void rebaseToHeadOfTheMenuBarInTheBranchesViewProposesTheSelectedBranch() throws Exception {
        side("b.txt", "b");
        ObjectId master = commit(work, "c.txt", "c", "c");
        runInBranchesMenu(CommitTree.LOCAL_BRANCHES, "side", Actions.rebaseToHead, "Rebase", (String)null);
        untilAt(master, work, "refs/heads/side~1");
    }

    @Test
    void aConflictingRebaseStopsAndAbortRestoresTheBranch() throws Exception {
        ObjectId side = conflict(false)[1];
        ProjectBase view = rebase();
        runUntil(() -> { }, () -> holds(() -> Git.open(work).getRepository().getRepositoryState().isRebasing()));
        runAnswered(view, Actions.rebaseAbort, "Abort Rebase", "");
        // and without the stopped commit's message, which the next commit proposed
        runUntil(() -> { }, () -> holds(() -> Git.open(work).getRepository().getRepositoryState() == RepositoryState.SAFE
            && Git.open(work).getRepository().readMergeCommitMsg() == null));
        assertEquals(side, head(work, "HEAD"));
    }

    // Skip Commit of the conflicting commit ends the rebase without its message, which the next commit proposed with its
    // "# Conflicts:" lines (git rebase --skip removes it)
    @Test
    void skipOfAConflictingRebaseLeavesNoMessageForTheNextCommit() throws Exception {
        ObjectId master = conflict(false)[0];
        ProjectBase view = rebase();
        runUntil(() -> { }, () -> holds(() -> Git.open(work).getRepository().getRepositoryState().isRebasing()));
        runWhenEnabled(view, Actions.rebaseSkip);
        runUntil(() -> { }, () -> holds(() -> Git.open(work).getRepository().getRepositoryState() == RepositoryState.SAFE
            && Git.open(work).getRepository().readMergeCommitMsg() == null));
        assertEquals(master, head(work, "HEAD"));
    }

    // Rebase > Abort applies to a rebase stopped in a repository whose .git is a file (git init --separate-git-dir,
    // a submodule): the rebase state was looked for in WORKTREE/.git/rebase-merge only, and the actions opened the
    // repository with Git.open(working tree), which does not follow the file ("repository not found")
    @Test
    void abortOfARebaseAndAddRemoteWorkInARepositoryWithASeparateGitDir() throws Exception {
        File work = new File(dir, "sep");
        File gitDir = new File(dir, "sep-git");
        ObjectId side;
        try (Git git = Git.init().setDirectory(work).setGitDir(gitDir).call()) {
            commit(git, "c.txt", "base\n", "base");
            git.checkout().setCreateBranch(true).setName("side").call();
            side = commit(git, "c.txt", "side\n", "side");
            git.checkout().setName("master").call();
            commit(git, "c.txt", "master\n", "master");
            git.checkout().setName("side").call();
            assertEquals(org.eclipse.jgit.api.RebaseResult.Status.STOPPED, git.rebase().setUpstream("master").call().getStatus());
        }
        ProjectBase view = open(work);
        answer("Abort Rebase", "", "");  // the confirmation, and an error (which would block the test)
        runWhenEnabled(view, Actions.rebaseAbort);
        runUntil(() -> { }, () -> holds(() -> Git.open(gitDir).getRepository().getRepositoryState() == RepositoryState.SAFE));
        assertEquals(side, head(gitDir, "HEAD"));
        onShell("Add Remote", shell -> {  // as the other jobs that opened it themselves with Git.open
            texts(shell).get(0).setText(origin.toURI().toString());
            texts(shell).get(1).setText("second");
            click(shell, "Add");
        });
        runWhenEnabled(view, Actions.remoteAdd);
        runUntil(() -> { }, () -> holds(() -> Git.open(gitDir).getRepository().getConfig().getSubsections("remote").contains("second")));
    }

    @Test
    void aConflictingRebaseContinuesOnceResolved() throws Exception {
        ObjectId master = conflict(false)[0];
        ProjectBase view = rebase();
        runUntil(() -> { }, () -> holds(() -> Git.open(work).status().call().getConflicting().contains("a.txt") && !new File(work, ".git/index.lock").exists()));
        stage("a.txt", "both\n");
        runWhenEnabled(view, Actions.rebaseContinue);
        // and without the stopped commit's message, which the next commit proposed with its "# Conflicts:" lines
        runUntil(() -> { }, () -> holds(() -> Git.open(work).getRepository().getRepositoryState() == RepositoryState.SAFE
            && Git.open(work).getRepository().readMergeCommitMsg() == null));
        try (Git git = Git.open(work)) {
            RevCommit head = git.log().setMaxCount(1).call().iterator().next();
            assertEquals(master, head.getParent(0));
            assertEquals("both\n", Files.readString(new File(work, "a.txt").toPath()));
        }
    }

    @Test
    void pushToARemoteThatMovedOnIsRefused() throws Exception {
        commit(work, "c.txt", "c", "c");
        ObjectId pushed = pushFromOther("b\n");
        runAnswered(Actions.push, "Push", "");
        runUntil(() -> { }, () -> answered.contains("Push"));
        assertEquals(pushed, head(origin, "master"));
    }

    @Test
    void remotesAreAddedRenamedAndDeleted() throws Exception {
        ProjectBase view = open(work);
        onShell("Add Remote", shell -> {
            texts(shell).get(0).setText(other.toURI().toString());
            texts(shell).get(1).setText("second");
            click(shell, "Add");
        });
        runWhenEnabled(view, Actions.remoteAdd);
        runUntil(() -> { }, () -> holds(() -> Git.open(work).getRepository().getConfig().getSubsections("remote").contains("second")));
        runAnswered(view, Actions.remoteRename, "Rename Remote", "second", "third");
        runUntil(() -> { }, () -> holds(() -> Git.open(work).getRepository().getConfig().getSubsections("remote").contains("third")));
        setConfig(work, "branch", "master", "remote", "third");
        runAnswered(view, Actions.remoteDelete, "Delete Remote", "third", "");
        runUntil(() -> { }, () -> holds(() -> !Git.open(work).getRepository().getConfig().getSubsections("remote").contains("third")));
        // and master no longer tracks it, as git remote remove leaves it (Push then failed: "third: not found.")
        runUntil(() -> { }, () -> holds(() -> Git.open(work).getRepository().getConfig().getString("branch", "master", "remote") == null));
    }

    // Add Remote of "origin\t" (copied from git remote -v) passed the in-use check and added its URL to origin
    @Test
    void addRemoteRefusesANameInUseWithATabAfterIt() throws Exception {
        ProjectBase view = open(work);
        for (String name : Arrays.asList("origin\t", "a..b")) {  // and a name git refuses ('a..b' is not a valid remote name)
            boolean[] refused = {false};
            onShell("Add Remote", shell -> {
                texts(shell).get(0).setText(other.toURI().toString());
                texts(shell).get(1).setText(name);
                click(shell, "Add");
                if (!shell.isDisposed()) {
                    refused[0] = true;
                    shell.close();
                }
            });
            runWhenEnabled(view, Actions.remoteAdd);
            runUntil(() -> { }, () -> refused[0] || holds(() -> Git.open(work).getRepository().getConfig().getSubsections("remote").size() > 1 || Git.open(work).getRepository().getConfig().getStringList("remote", "origin", "url").length > 1));
            assertTrue(refused[0]);
        }
    }

    // Add Remote proposed the name ".." for the path ../other (its first part taken for a host), which git refuses
    @Test
    void addRemoteProposesNoNameOfDotsForARelativePath() throws Exception {
        ProjectBase view = open(work);
        String[] name = {null};
        onShell("Add Remote", shell -> {
            texts(shell).get(0).setText("../other");
            name[0] = texts(shell).get(1).getText();
            shell.close();
        });
        runWhenEnabled(view, Actions.remoteAdd);
        runUntil(() -> { }, () -> name[0] != null);
        assertEquals("remote", name[0]);
    }

    // Add Remote's connection check reaches a URL written with a url.*.insteadOf shorthand, as git ls-remote and the fetch
    // after it do (JGit's ls-remote of a URL did not rewrite it: "remote hung up unexpectedly", nothing was added)
    @Test
    void addRemoteVerifiesAUrlThatInsteadOfRewrites() throws Exception {
        setConfig(work, "url", dir.toURI().toString(), "insteadOf", "short:");
        ProjectBase view = open(work);
        onShell("Add Remote", shell -> {
            texts(shell).get(0).setText("short:other");
            texts(shell).get(1).setText("second");
            click(shell, "Add");
        });
        assertFalse(failedOr("Add Remote failed.", () -> {
            onShell("SSH Authentication", Shell::close);  // "short" taken for an SSH host
            runWhenEnabled(view, Actions.remoteAdd);
        }, () -> head(work, "refs/remotes/second/master") != null));
    }

    // and of an HTTP URL with the login in it (http://alice:secret@host/...) logs in with it, as git ls-remote does (the
    // checked URL lost its password: the check was refused and nothing added)
    @Test
    void addRemoteVerifiesAnHttpUrlWithTheLoginInIt() throws Exception {
        String url = serve(origin).replace("//", "//alice:secret@");
        ProjectBase view = open(work);
        onShell("Add Remote", shell -> {
            texts(shell).get(0).setText(url);
            texts(shell).get(1).setText("second");
            click(shell, "Add");
        });
        assertFalse(failedOr("Add Remote failed.", () -> runWhenEnabled(view, Actions.remoteAdd), () -> head(work, "refs/remotes/second/master") != null));
    }

    // Push To of a URL written with a url.*.insteadOf shorthand pushes there, as git push (JGit does not rewrite a URL)
    @Test
    void pushToAUrlThatInsteadOfRewritesPushesThere() throws Exception {
        setConfig(work, "url", dir.toURI().toString(), "insteadOf", "short:");
        ObjectId local = commit(work, "c.txt", "c", "c");
        ProjectBase view = open(work);
        assertFalse(failedOr("Push failed.", () -> {
            onShell("SSH Authentication", Shell::close);  // "short" taken for an SSH host
            runAnswered(view, Actions.pushTo, "Push To", "short:origin.git");
        }, () -> local.equals(head(origin, "master"))));
    }

    // and of an HTTP URL with the login in it pushes there with it, as git push (the URL lost its password: "not authorized";
    // JGit decoded a % in the password twice)
    @Test
    void pushToAnHttpUrlWithTheLoginInItPushesThere() throws Exception {
        login = "alice:100%s";
        String url = serve(origin).replace("//", "//alice:100%25s@");
        ObjectId local = commit(work, "c.txt", "c", "c");
        ProjectBase view = open(work);
        assertFalse(failedOr("Push failed.", () -> runAnswered(view, Actions.pushTo, "Push To", url), () -> local.equals(head(origin, "master"))));
    }

    // a branch named like a tag (both "dup", at master): Check Out, Delete Branch, Add Branch and Push To act on the
    // branch (JGit takes a short name for the tag first: HEAD was left detached at the tag, the tag deleted and pushed)
    @Test
    void aBranchNamedLikeATagIsCheckedOutDeletedAddedAndPushedAsTheBranch() throws Exception {
        try (Git git = Git.open(other)) {
            git.push().setRemote("origin").add("master:refs/heads/dup").call();
        }
        try (Git git = Git.open(work)) {
            git.fetch().call();
            git.tag().setName("dup").setAnnotated(false).call();
        }
        ObjectId tagged = head(work, "HEAD");
        ProjectBase view = runAnswered(Actions.checkout, "Check Out", "origin/dup", "master");
        runUntil(() -> { }, () -> holds(() -> !"refs/heads/master".equals(Git.open(work).getRepository().getFullBranch())));
        assertEquals("refs/heads/dup", Git.open(work).getRepository().getFullBranch());
        runWhenEnabled(view, Actions.checkout);
        runUntil(() -> { }, () -> holds(() -> "refs/heads/master".equals(Git.open(work).getRepository().getFullBranch())));
        runAnswered(view, Actions.branchDelete, "Delete Branch", "dup", "");
        runUntil(() -> { }, () -> holds(() -> head(work, "refs/heads/dup") == null || head(work, "refs/tags/dup") == null));
        assertEquals(tagged, head(work, "refs/tags/dup"));
        answer("Add Branch", "dup", "");
        MenuBuilder add = ((RepositoryPanel)view.getPanel()).uiBindings.getActionLookup().getAction(Actions.branchAdd);
        runUntil(() -> { }, add::isEnabled);
        add.run();
        runUntil(() -> { }, () -> holds(() -> head(work, "refs/heads/dup") != null && !"refs/heads/master".equals(Git.open(work).getRepository().getFullBranch())));
        assertEquals("refs/heads/dup", Git.open(work).getRepository().getFullBranch());
        ObjectId local = commit(work, "b.txt", "b\n", "local");
        setConfig(work, "push", null, "autoSetupRemote", true);
        runAnswered(view, Actions.pushTo, "Push To", "origin");
        untilAt(local, origin, "refs/heads/dup");
        runUntil(() -> { }, () -> "refs/heads/dup".equals(config(work, "branch", "dup", "merge")));
    }

    // origin/HEAD of work, a link to origin/master
    private void originHead() throws Exception {
        try (Git git = Git.open(work)) {
            git.getRepository().updateRef("refs/remotes/origin/HEAD").link("refs/remotes/origin/master");
        }
    }

    @Test
    void renameRemoteAlsoRenamesItsHeadRef() throws Exception {
        originHead();  // as git clone leaves it
        ObjectId master = head(work, "refs/remotes/origin/master");
        new File(work, ".git/refs/remotes/up").mkdirs();  // a stale up/master, overwritten as by git
        Files.writeString(new File(work, ".git/refs/remotes/up/master").toPath(), commit(work, "b.txt", "b\n", "stale").name());
        assertFalse(failedOr("Could not rename refs/remotes/origin/master", () -> runAnswered(Actions.remoteRename, "Rename Remote", "origin", "up"), () -> master.equals(head(work, "refs/remotes/up/master"))));
        assertEquals(master, head(work, "refs/remotes/up/HEAD"));
        assertFalse(new File(work, ".git/refs/remotes/origin/HEAD").exists());
        failsWith("Rename Remote failed.", () -> runAnswered(Actions.remoteRename, "Rename Remote", "up", "a..b"));
        Files.writeString(new File(work, ".git/refs/remotes/up/HEAD.lock").toPath(), "");
        failsWith("Rename Remote failed.", () -> runAnswered(Actions.remoteRename, "Rename Remote", "up", "origin"));
    }

    // Delete Remote unsets branch.*.pushRemote and remote.pushDefault naming it, as git remote remove does (they were
    // left, so a later push went to the deleted remote)
    @Test
    void deleteRemoteUnsetsThePushRemoteAndPushDefaultNamingIt() throws Exception {
        try (Git git = Git.open(work)) {
            git.remoteAdd().setName("second").setUri(new URIish(other.toURI().toString())).call();
            git.fetch().setRemote("second").call();  // its branches
            git.getRepository().getConfig().setString("branch", "master", "pushRemote", "second");
            git.getRepository().getConfig().setString("remote", null, "pushDefault", "second");
            git.getRepository().getConfig().save();
        }
        runAnswered(Actions.remoteDelete, "Delete Remote", "second", "");
        runUntil(() -> { }, () -> config(work, "remote", null, "pushDefault") == null);
        StoredConfig config = Git.open(work).getRepository().getConfig();
        assertNull(config.getString("branch", "master", "pushRemote"));
        assertNull(config.getString("remote", null, "pushDefault"));
    }

    // the text fields of the dialog, in their order
    private static List<Text> texts(Composite parent) {
        List<Text> texts = new ArrayList<>();
        for (Control child : parent.getChildren()) {
            if (child instanceof Text) {
                texts.add((Text)child);
            } else if (child instanceof Composite) {
                texts.addAll(texts((Composite)child));
            }
        }
        return texts;
    }

    @Test
    void addRemoteWithAnUnreachableUrlAddsNothing() throws Exception {
        ProjectBase view = open(work);
        onShell("Add Remote", shell -> {
            texts(shell).get(0).setText(new File(dir, "missing.git").toURI().toString());
            texts(shell).get(1).setText("missing");
            click(shell, "Add");
        });
        untilShown("Add Remote failed.", () -> runWhenEnabled(view, Actions.remoteAdd));
        assertFalse(Git.open(work).getRepository().getConfig().getSubsections("remote").contains("missing"));
    }

    // the fetched commits show as incoming in the Repositories view without a Refresh, the clean master left where it
    // was (the fetch fast-forwarded it, so nothing showed as incoming)
    @Test
    void backgroundFetchBringsTheRemoteCommitsOnThePreferencesInterval() throws Exception {
        ObjectId master = head(work, "master");
        ObjectId pushed = pushFromOther("b\n");
        RepositoryPanel panel = (RepositoryPanel)show(Actions.windowRepositories).getPanel();
        BackgroundFetchSettings fetch = startBackgroundFetch();
        try {
            runUntil(() -> { }, () -> holds(() -> pushed.equals(head(work, "refs/remotes/origin/master"))));
            runUntil(() -> { }, () -> panel.fileTable.statuses != null && panel.fileTable.statuses.getStatus(work, false).getIncomingCount() == 1);
            assertEquals(master, head(work, "master"));
        } finally {
            fetch.setEnabled(false);  // the poller started here stays idle
        }
    }

    // starts the background fetch of the open repositories, every minute from now; its settings
    private BackgroundFetchSettings startBackgroundFetch() {
        return startBackgroundFetch(1, new FetchSemaphore());
    }

    // the same on the interval given in minutes (null: the Preferences' default)
    private BackgroundFetchSettings startBackgroundFetch(Integer minutes, FetchSemaphore semaphore) {
        System.setProperty("norterex.background.fetch.initialDelay", "0");
        com.miratra.norterex.AppStates states = services.getAppStates();
        BackgroundFetchSettings fetch = states.getAppSettings().getBackgroundFetchSettings();
        fetch.setBackgroundFetchEnabled(true);
        if (minutes != null) {
            fetch.setFetchIntervalMinutes(minutes);
        }
        BackgroundFetcher2.start(states.getRepositoryManager(), states.getRepositoryStates(), fetch, services.getRepositoryMonitor(),
            new ClientFactory(services.getAlertPresenter()), semaphore, new ClientEnvironmentFactory(services.getAlertPresenter(), true, null),
            states.getFetchStates(), new AsyncProcessSettings());
        return fetch;
    }

    // a repository fetched a quarter of an hour ago is polled but not fetched again: the Preferences' "Fetch every"
    // started at 10 minutes, where the background fetch waits background.fetch.delay (1800 s)
    @Test
    void backgroundFetchWaitsHalfAnHourByDefault() throws Exception {
        ObjectId fetched = head(work, "refs/remotes/origin/master");
        pushFromOther("b\n");
        open(work);
        RepositoryStateManager states = services.getAppStates().getRepositoryStates();
        states.getRemoteState(work, true).setLastFetch(System.currentTimeMillis() - 15 * 60 * 1000L);
        FetchSemaphore semaphore = new FetchSemaphore();
        BackgroundFetchSettings fetch = startBackgroundFetch(null, semaphore);
        try {  // polled, and the poll's round is over
            runUntil(() -> { }, () -> states.getRemoteState(work, true).getLastPoll() > 0 && holds(() -> {
                if (semaphore.tryAcquire() != null) {
                    return false;
                }
                semaphore.release();
                return true;
            }));
            assertEquals(fetched, head(work, "refs/remotes/origin/master"));
        } finally {
            fetch.setEnabled(false);
        }
    }

    // with an unreachable remote listed before origin, origin is still fetched (the poll and the fetch stopped at the
    // first remote that failed, so nothing was fetched)
    @Test
    void backgroundFetchFetchesTheOtherRemotesWhenOneIsUnreachable() throws Exception {
        ObjectId pushed = pushFromOther("b\n");
        unreachableRemoteBeforeOrigin();
        open(work);
        BackgroundFetchSettings fetch = startBackgroundFetch();
        try {
            runUntil(() -> { }, () -> holds(() -> pushed.equals(head(work, "refs/remotes/origin/master"))));
        } finally {
            fetch.setEnabled(false);
        }
    }

    @Test
    void gitFlowStartsAndFinishesAFeature() throws Exception {
        ProjectBase view = open(work);
        onShell("Configure Git-Flow", shell -> {
            find(shell, Button.class, "Light (just feature branches)").setSelection(false);
            find(shell, Button.class, "Full (feature, release, hotfix, support branches)").setSelection(true);
            find(shell, Button.class, "Full (feature, release, hotfix, support branches)").notifyListeners(SWT.Selection, new Event());
            click(shell, "OK");
        });
        runWhenEnabled(view, Actions.flowConfigure);
        runUntil(() -> { }, () -> holds(() -> head(work, "refs/heads/develop") != null));
        start("Start Feature", "f1");
        runWhenEnabled(view, Actions.flowFeatureStart);
        untilOnBranch("feature/f1");
        commit(work, "f.txt", "f", "feature");
        runWhenEnabled(view, Actions.flowFeatureFinish);
        runUntil(() -> { }, () -> holds(() -> "develop".equals(Git.open(work).getRepository().getBranch()) && head(work, "refs/heads/feature/f1") == null));
        assertTrue(new File(work, "f.txt").isFile());
    }

    @Test
    void synchronizeMergesTheRemoteCommitsAndPushesTheLocalOnes() throws Exception {
        ObjectId pushed = pushFromOther("b\n");
        ObjectId local = commit(work, "c.txt", "c", "c");
        sync();
        runUntil(() -> { }, () -> holds(() -> head(work, "HEAD").equals(head(origin, "master"))));
        try (Git git = Git.open(origin); RevWalk walk = new RevWalk(git.getRepository())) {
            RevCommit merged = walk.parseCommit(head(origin, "master"));
            assertTrue(walk.isMergedInto(walk.parseCommit(pushed), merged) && walk.isMergedInto(walk.parseCommit(local), merged));
        }
    }

    // to remote.pushDefault, as Push (it pushed to the tracked remote: a fork's commits went to the project's repository)
    @Test
    void synchronizePushesToThePushRemote() throws Exception {
        ObjectId before = head(origin, "master");
        File second = pushRemote();
        ObjectId local = commit(work, "c.txt", "c", "c");
        answer("Sync", "");  // the confirmation, push first
        ProjectBase view = open(work);
        runWhenEnabled(view, Actions.sync);
        untilOutputShows(view, "Pushed master to ");  // its last line
        assertEquals(local, head(second, "master"));
        assertEquals(before, head(origin, "master"));
    }

    // beside a second remote, an upstream fetched into a folder (origin/team/master) is pulled as master, as git pull (it
    // asked origin for team/master)
    @Test
    void synchronizePullsAnUpstreamFetchedIntoAFolder() throws Exception {
        setConfig(work, "remote", "origin", "fetch", "+refs/heads/*:refs/remotes/origin/team/*");
        setConfig(work, "remote", "second", "url", other.toURI().toString());
        try (Git git = Git.open(work)) {
            git.fetch().call();
        }
        ObjectId pushed = pushFromOther("b\n");
        sync();
        runUntil(() -> { }, () -> holds(() -> head(work, "HEAD").equals(pushed)));
    }

    // a Synchronize whose pull conflicts names the conflicting files (it said only "Conflicting") and leaves the merge
    // in progress, as git pull
    @Test
    void aConflictingSynchronizeNamesTheConflicts() throws Exception {
        commit(work, "a.txt", "mine\n", "local");
        pushFromOther("theirs\n");
        ProjectBase view = open(work);
        answer("Sync", "");  // the confirmation, push first
        failsNaming("work: Pull did not succeed: Conflicting [a.txt]", "work: Pull did not succeed: Conflicting", () -> runWhenEnabled(view, Actions.sync));
        try (Git git = Git.open(work)) {
            assertEquals(RepositoryState.MERGING, git.getRepository().getRepositoryState());
        }
    }

    // and with pull.rebase, its rebase stopped by a conflict names the files in conflict, as Pull (it said only "STOPPED")
    @Test
    void aConflictingSynchronizeRebaseNamesTheConflicts() throws Exception {
        commit(work, "a.txt", "mine\n", "local");
        pushFromOther("theirs\n");
        setConfig(work, "pull", null, "rebase", true);
        ProjectBase view = open(work);
        answer("Sync", "");  // the confirmation, push first
        failsNaming("work: Pull did not succeed: STOPPED [a.txt]", "work: Pull did not succeed: STOPPED", () -> runWhenEnabled(view, Actions.sync));
    }

    // a Synchronize whose pull is refused for a local change names the file, as Pull (it said only "Failed")
    @Test
    void aSynchronizeRefusedForALocalChangeNamesTheFile() throws Exception {
        commit(work, "c.txt", "c", "c");
        pushFromOther("theirs\n");
        Files.writeString(new File(work, "a.txt").toPath(), "local\n");
        ProjectBase view = open(work);
        answer("Sync", "");  // the confirmation, push first
        failsNaming("work: Pull did not succeed: Failed {a.txt=DIRTY_WORKTREE}", "work: Pull did not succeed: Failed", () -> runWhenEnabled(view, Actions.sync));
    }

    // Synchronize of a remote commit making a.txt executable, its text changed in work, leaves it executable, as git pull
    // (its merged text was written without the bit, so it showed as changed)
    @Test
    void synchronizeOfAnExecutableBitIntoAChangedFileSetsTheBit() throws Exception {
        ObjectId pushed = executableFromOther();
        answer("Sync", "");  // the confirmation, push first
        runWhenEnabled(open(work), Actions.sync);
        executableAndClean(pushed, "HEAD^2");
    }

    // with pull.rebase set, its pull rebases the local commits, as Pull and git pull do (it always merged: its option
    // sync.pullRebase is set by nothing)
    @Test
    void synchronizeRebasesWhenPullRebaseIsSet() throws Exception {
        ObjectId pushed = pushFromOther("b\n");
        commit(work, "c.txt", "c", "c");
        setConfig(work, "pull", null, "rebase", true);
        sync();
        // the branch moves when the rebase ends (HEAD passes the remote's commit on the way)
        runUntil(() -> { }, () -> holds(() -> head(work, "refs/heads/master").equals(head(origin, "master"))));
        assertEquals(pushed, head(work, "master~1"));
        assertNull(head(work, "master^2"));
    }

    // from the commit selected in the Outgoing view
    @Test
    void interactiveRebaseSquashesTheListedCommits() throws Exception {
        ObjectId base = head(work, "HEAD");
        ObjectId first = commit(work, "c.txt", "c", "c");
        ObjectId second = commit(work, "d.txt", "d", "d");
        String todo = "pick " + first.abbreviate(7).name() + " c\nsquash " + second.abbreviate(7).name() + " d";
        ProjectBase view = show(Actions.windowJournal);
        Table outgoing = outgoing(view, 2);
        outgoing.setSelection(1);  // from c, the older commit (it proposed HEAD~5)
        outgoing.notifyListeners(SWT.Selection, new Event());
        answer("Interactive Rebase", null, todo);
        runAnswered(view, Actions.rebaseInteractive, "Commit Message", "c and d");
        runUntil(() -> { }, () -> holds(() -> {
            try (Git git = Git.open(work)) {
                return "c and d".equals(git.log().setMaxCount(1).call().iterator().next().getFullMessage().trim());
            }
        }));
        assertEquals(base, head(work, "HEAD~1"));
    }

    // steps naming their commits by the full id (as Copy ID gives it) are taken: they were dropped, here all of them, so
    // nothing was done
    @Test
    void interactiveRebaseTakesTheStepsOfCommitsNamedByTheirFullId() throws Exception {
        ObjectId first = commit(work, "c.txt", "c", "c");
        ObjectId second = commit(work, "d.txt", "d", "d");
        runAnswered(Actions.rebaseInteractive, "Interactive Rebase", "HEAD~2", "pick " + second.name() + " d\npick " + first.name() + " c");
        runUntil(() -> { }, () -> holds(() -> List.of("c", "d", "a").equals(messages(3))));
    }

    // a step marked "d", git's short word for drop, drops its commit, and so does one made a comment with "#" (both were picked)
    @Test
    void interactiveRebaseDropsTheStepsMarkedD() throws Exception {
        ObjectId first = commit(work, "c.txt", "c", "c");
        ObjectId second = commit(work, "d.txt", "d", "d");
        ObjectId third = commit(work, "e.txt", "e", "e");
        answer("Interactive Rebase", "HEAD~3", "pick " + first.name() + " c\nd " + second.name() + " d\n#pick " + third.name() + " e");
        runWhenEnabled(open(work), Actions.rebaseInteractive);
        runUntil(() -> { }, () -> holds(() -> List.of("c", "a").equals(messages(2))));
    }

    // Interactive Rebase with uncommitted changes is refused, as the Branch menu's other rebases, the log's Interactive
    // Rebase From and git rebase refuse it (it rebased)
    @Test
    void interactiveRebaseWithUncommittedChangesIsRefused() throws Exception {
        commit(work, "c.txt", "c", "c");
        Files.writeString(new File(work, "a.txt").toPath(), "changed\n");
        ProjectBase view = open(work);
        failsNaming("The repository 'work' has uncommitted changes.", "Enter the commit after which the commits of the current branch are rebased.", () -> runWhenEnabled(view, Actions.rebaseInteractive));  // the second cancelled
    }

    // Interactive Rebase From in the log rebases the commits after the selected one with the steps entered, as the Branch
    // menu's does (it rebased HEAD onto the commit, which left the branch as it was)
    @Test
    void interactiveRebaseFromInTheLogRebasesTheCommitsAfterTheSelectedOne() throws Exception {
        ObjectId base = head(work, "HEAD");
        ObjectId first = commit(work, "c.txt", "c", "c");
        ObjectId second = commit(work, "d.txt", "d", "d");
        LogTab log = log(second);
        MenuBuilder action = log.logController.getActionLookup().getAction(ViewActions.rebaseInteractive);
        runUntil(() -> { }, () -> {
            log.graph.select(log.graph.findCommit(ObjectIds.parse(base.name())));
            return action.isEnabled();
        });
        answer("Interactive Rebase", "pick " + second.abbreviate(7).name() + " d\npick " + first.abbreviate(7).name() + " c");
        action.run();
        runUntil(() -> { }, () -> holds(() -> List.of("c", "d", "a").equals(messages(3))));
    }

    // and with a lock file of the Index left it said nothing (JGit's rebase threw its lock failure unchecked); the reason
    // is shown, as git names the lock
    @Test
    void interactiveRebaseFromInTheLogWithALockedIndexShowsTheReason() throws Exception {
        ObjectId base = head(work, "HEAD");
        commit(work, "c.txt", "c", "c");
        MenuBuilder rebase = logActionAt(base, ViewActions.rebaseInteractive);
        boolean[] shown = lockedIndex(null);  // before the steps are asked
        rebase.run();
        runUntil(() -> { }, () -> shown[0]);
    }

    // the commits c (c.txt) and d (d.txt) on work, then an interactive rebase of the two with the steps (%1$s naming c,
    // %2$s d), stopped at its first "edit" step
    private ProjectBase stopForEdit(String todo) throws Exception {
        ObjectId first = commit(work, "c.txt", "c", "c");
        ObjectId second = commit(work, "d.txt", "d", "d");
        ProjectBase view = open(work);
        todo = String.format(todo, first.abbreviate(7).name(), second.abbreviate(7).name());
        answer("Interactive Rebase", "HEAD~2", todo, "");  // the base, the steps, the message that it stopped
        runWhenEnabled(view, Actions.rebaseInteractive);
        runUntil(() -> { }, () -> answered.size() == 3 && new File(work, ".git/rebase-merge/amend").isFile());
        return view;
    }

    @Test
    void continueAmendsTheStagedChangesIntoTheCommitStoppedAtAfterReordering() throws Exception {
        ObjectId base = head(work, "HEAD");
        ProjectBase view = stopForEdit("edit %2$s d\npick %1$s c");
        stage("d.txt", "d2");
        runAnswered(view, Actions.rebaseContinue, "Continue Rebase", "");  // stopped again (not expected)
        untilSafe();
        assertEquals(List.of("c", "d", "a"), messages(3));
        assertEquals(base, head(work, "HEAD~2"));
        assertEquals("d2", Files.readString(new File(work, "d.txt").toPath()));
    }

    @Test
    void continueAsksForTheMessageOfALaterRewordStep() throws Exception {
        ProjectBase view = stopForEdit("edit %1$s c\nreword %2$s d");
        runAnswered(view, Actions.rebaseContinue, "Commit Message", "d2");
        untilSafe();
        assertEquals(List.of("d2", "c", "a"), messages(3));
    }

    // Local > Commit at an "edit" stop offers Continue Rebase (RebaseTask): it too amends and asks for a later reword
    @Test
    void continueRebaseFromCommitAmendsTheEditedCommitAndAsksForALaterReword() throws Exception {
        ProjectBase view = stopForEdit("edit %1$s c\nreword %2$s d");
        stage("c.txt", "c2");
        answer("Rebase", (String)null);  // Continue Rebase
        runAnswered(view, Actions.commit, "Commit Message", "d2");
        untilSafe();
        assertEquals(List.of("d2", "c", "a"), messages(3));
        assertEquals("c2", Files.readString(new File(work, "c.txt").toPath()));
    }

    // and with a commit.gpgSign JGit cannot read (git rebase --continue refuses it too: bad boolean) it says so (JGit's
    // unchecked refusal of the amend ended the job outside ActionExecutor.execute's catch, unseen)
    @Test
    void continueRebaseFromCommitWithAnInvalidCommitGpgSignSaysSo() throws Exception {
        ProjectBase view = stopForEdit("edit %1$s c\npick %2$s d");
        stage("c.txt", "c2");
        setConfig(work, "commit", null, "gpgSign", "bogus");
        failsWith("Invalid boolean value: commit.gpgSign=bogus", () -> runAnswered(view, Actions.commit, "Rebase", (String)null));  // Continue Rebase
    }

    // Modify or Split Commit of the older of two outgoing commits in the Journal, up to the message that it stopped
    private ProjectBase splitOlderOutgoingCommit() throws Exception {
        ProjectBase view = show(Actions.windowJournal);
        Table outgoing = outgoing(view, 2);
        outgoing.setSelection(1);
        outgoing.notifyListeners(SWT.Selection, new Event());
        answer("Modify or Split Commit", "");  // the message that it stopped
        runWhenEnabled(view, Actions.branchSplit);
        runUntil(() -> { }, () -> answered.size() == 1);
        return view;
    }

    // Modify or Split Commit of the root commit (the whole branch outgoing: a branch of another history tracking master)
    // stops at it too (it failed: "invalid upstream '<id>^'")
    @Test
    void modifyOrSplitCommitStopsAtTheRootCommit() throws Exception {
        CommandClient.startServer(services.getSettingsDirs(), new AsyncProcessSettings()).addHandler(new RebaseInteractiveHandler());
        solo();
        setConfig(work, "sequence", null, "editor", ":");  // git's todo editor, not the program's
        splitOlderOutgoingCommit();
        assertEquals(List.of("r"), messages(2));
        assertTrue(new File(work, ".git/rebase-merge").isDirectory());
    }

    // solo, a branch of another history (its root commit r, then c) checked out, tracking master: all its commits are outgoing
    private void solo() throws Exception {
        try (Git git = Git.open(work)) {
            git.checkout().setOrphan(true).setName("solo").call();
            commit(git, "r.txt", "r", "r");
            commit(git, "c.txt", "c", "c");
            git.getRepository().getConfig().setString("branch", "solo", "remote", "origin");
            git.getRepository().getConfig().setString("branch", "solo", "merge", "refs/heads/master");
            git.getRepository().getConfig().save();
        }
    }

    // Squash Commits of the root commit and its child (a branch of another history tracking master) makes one root
    // commit of both, as git rebase -i --root does; the later commit is applied again on it (it failed: "The commits are
    // not on the current branch.")
    @Test
    void squashCommitsOfTheRootCommitAndItsChildMakesOneRootCommit() throws Exception {
        solo();
        commit(work, "d.txt", "d", "d");
        ProjectBase view = show(Actions.windowJournal);
        Table outgoing = outgoing(view, 3);
        outgoing.setSelection(new int[] {1, 2});
        outgoing.notifyListeners(SWT.Selection, new Event());
        onShell("Squash Commits", shell -> {
            find(shell, StyledText.class, null).setText("squashed");
            click(shell, "Squash Commits");
        });
        onShell("Squash Commits failed.", Shell::close);  // not left waiting on the failure
        runWhenEnabled(view, Actions.squashCommits);
        runUntil(() -> { }, () -> holds(() -> messages(3).equals(List.of("d", "squashed"))));
        try (Git git = Git.open(work)) {  // one root commit with c.txt
            RevCommit squashed = git.getRepository().parseCommit(git.getRepository().resolve("HEAD~1"));
            assertEquals(0, squashed.getParentCount());
            assertNotNull(org.eclipse.jgit.treewalk.TreeWalk.forPath(git.getRepository(), "c.txt", squashed.getTree()));
        }
    }

    // a drag of c onto the root commit r squashes them into one root commit, as git rebase -i --root does (it failed:
    // "The commits are not on the current branch.")
    @Test
    void anOutgoingCommitDraggedOntoTheRootCommitIsSquashedIntoIt() throws Exception {
        solo();
        Table outgoing = outgoing(show(Actions.windowJournal), 2);
        runUntil(() -> { }, () -> outgoing.getItem(new Point(10, outgoing.getItem(1).getBounds().y + 2)) != null);  // laid out
        onShell("Move and Squash Commit failed.", Shell::close);  // not left waiting on the failure
        drag(outgoing, 0, 1, 2);
        runUntil(() -> { }, () -> new File(work, "c.txt").isFile() && holds(() -> messages(2).equals(List.of("r"))));  // not the reset to r on the way
    }

    // Rebase > Modify or Split Commit on the older outgoing commit: git's interactive rebase, its editor this instance
    // (through the command server), stops at it; split (e.txt taken out) and continued, the commit is applied again
    // after its first part, the later commit on top
    @Test
    void modifyOrSplitCommitStopsAtTheSelectedCommitAndContinueAppliesItAgainWithTheLaterOnes() throws Exception {
        CommandClient.startServer(services.getSettingsDirs(), new AsyncProcessSettings()).addHandler(new RebaseInteractiveHandler());
        ObjectId first;
        try (Git git = Git.open(work)) {
            Files.writeString(new File(work, "e.txt").toPath(), "e");
            git.add().addFilepattern("e.txt").call();
            first = commit(git, "c.txt", "c", "c");  // with e.txt
        }
        commit(work, "d.txt", "d", "d");
        ProjectBase view = splitOlderOutgoingCommit();
        assertEquals(first, head(work, "HEAD"));
        assertTrue(new File(work, ".git/rebase-merge").isDirectory());
        try (Git git = Git.open(work)) {
            git.rm().addFilepattern("e.txt").call();
            git.commit().setAmend(true).setMessage("c without e").call();
        }
        runWhenEnabled(view, Actions.rebaseContinue);
        untilSafe();
        assertEquals(List.of("d", "c", "c without e", "a"), messages(4));
        assertTrue(new File(work, "e.txt").isFile());
    }

    @Test
    void gitFlowStartHotfixWritesToTheOutputView() throws Exception {
        configureFlow();
        ProjectBase view = show(Actions.windowOutput);
        start("Hotfix", "1.0.1");
        runWhenEnabled(view, Actions.flowHotfixStart);
        untilOnBranch("hotfix/1.0.1");
        runUntil(() -> { }, () -> outputShows(view.getContext().getProjects().getTabFolder(), "Started hotfix branch 'hotfix/1.0.1' from 'master'."));
    }

    @Test
    void renameAndDeleteInTheBranchesMenuActOnTheSelectedRemote() throws Exception {
        try (Git git = Git.open(work)) {
            git.remoteAdd().setName("second").setUri(new URIish(other.toURI().toString())).call();
            git.fetch().setRemote("second").call();
        }
        ProjectBase view = show(Actions.windowBranches);
        String url = other.getAbsolutePath();
        for (String[] step : new String[][] {{"second", "Rename", "third"}, {"third", "Properties", url}, {"third", "Delete", ""}}) {
            org.eclipse.swt.widgets.Tree[] tree = new org.eclipse.swt.widgets.Tree[1];
            runUntil(() -> { }, () -> {
                tree[0] = branchesViewTree();
                Optional<TreeItem> node = tree[0] == null ? Optional.empty()
                    : Arrays.stream(tree[0].getItems()).filter(item -> step[0].equals(item.getText())).findFirst();
                node.ifPresent(tree[0]::setSelection);
                return node.isPresent() && view.getContext().getProjects().getActions().getAction(Actions.remoteRename).isEnabled();
            });
            tree[0].getMenu().notifyListeners(SWT.Show, new Event());
            MenuItem item = Arrays.stream(tree[0].getMenu().getItems())  // the remote's item comes last
                .filter(i -> i.getText().startsWith(step[1])).reduce((first, second) -> second).get();
            answer(step[2] == url ? "Remote Properties" : step[1] + " Remote", step[2]);
            item.notifyListeners(SWT.Selection, new Event());
            runUntil(() -> { }, () -> holds(() -> step[2] == url ? url.equals(Git.open(work).getRepository().getConfig().getString("remote", "third", "url"))
                : Git.open(work).getRepository().getConfig().getSubsections("remote")
                .equals(new java.util.HashSet<>(step[2].isEmpty() ? List.of("origin") : List.of("origin", step[2])))));
        }
        assertNotNull(head(work, "refs/remotes/origin/master"));
    }

    @Test
    void cherryPickAppliesTheEnteredCommitToTheCurrentBranch() throws Exception {
        ObjectId picked = side("s.txt", "s");
        ObjectId before = head(work, "HEAD");
        runAnswered(Actions.cherryPick, "Cherry-Pick", picked.name());
        runUntil(() -> { }, () -> holds(() -> before.equals(head(work, "HEAD~1")) && new File(work, "s.txt").isFile()));
        assertEquals(picked, head(work, "side"));
    }

    // Cherry-Pick of a commit that made a.txt executable onto one that changed its text leaves it executable, as git
    // cherry-pick (its merged text was written without the bit, so it showed as changed)
    @Test
    void cherryPickOfAnExecutableBitOntoAChangedFileSetsTheBit() throws Exception {
        ObjectId picked = executableOnSide(true);
        ObjectId before = head(work, "HEAD");
        answer("Cherry-Pick", picked.name());
        runWhenEnabled(open(work), Actions.cherryPick);
        executableAndClean(before, "HEAD~1");
    }

    // Cherry-Pick of a commit whose changes are in HEAD already says so, as git cherry-pick does (it did nothing without
    // a word)
    @Test
    void cherryPickOfACommitAppliedAlreadySaysThereIsNothingToCommit() throws Exception {
        side("s.txt", "s");
        commit(work, "s.txt", "s", "s too");
        ProjectBase view = open(work);
        answeredFailureShows(view, Actions.cherryPick, "Cherry-Pick", "side", "Cherry-Pick failed.", "Cherry-picking side: nothing to commit, its changes are in HEAD already");
    }

    // a conflicting Cherry-Pick names the files in conflict, as Revert and Merge do (it said only "Conflicting")
    @Test
    void aConflictingCherryPickNamesTheFilesInConflict() throws Exception {
        conflict(true);
        answeredFailureShows(open(work), Actions.cherryPick, "Cherry-Pick", "side", "Cherry-Pick failed.", "Cherry-picking side: Conflicting (conflicts in [a.txt])");
    }

    // Cherry-Pick and Revert with a lock file of the Index left said nothing and did nothing (JGit's merger hid its lock
    // failure behind a NullPointerException); the reason is shown, as git names the lock
    @Test
    void cherryPickAndRevertWithALockedIndexShowTheReason() throws Exception {
        side("s.txt", "s");
        ProjectBase view = open(work);
        lockIndex(view, work, Actions.cherryPick, Actions.revert);
        for (String job : new String[] {"Cherry-Pick", "Revert"}) {
            boolean[] shown = {false};
            onShell(job + " failed.", shell -> {
                shown[0] = all(shell, Label.class).stream().anyMatch(label -> label.getText().startsWith("Cannot lock"));
                shell.close();
            });
            answer(job, job.equals("Revert") ? "HEAD" : "side");
            runWhenEnabled(view, job.equals("Revert") ? Actions.revert : Actions.cherryPick);
            runUntil(() -> { }, () -> shown[0]);
        }
    }

    // a new file x.txt staged, which a job refusing staged changes leaves staged
    private void stageNewFile() throws Exception {
        stage("x.txt", "x\n");
    }

    // the file of work written with the content and staged
    private void stage(String file, String content) throws Exception {
        try (Git git = Git.open(work)) {
            Files.writeString(new File(work, file).toPath(), content);
            git.add().addFilepattern(file).call();
        }
    }

    // Cherry-Pick over a staged new file is refused, as git cherry-pick refuses it (it picked, and the file was left untracked)
    @Test
    void cherryPickOverAStagedNewFileIsRefused() throws Exception {
        ObjectId picked = side("s.txt", "s");
        stageNewFile();
        ObjectId before = head(work, "HEAD");
        answeredFailureShows(open(work), Actions.cherryPick, "Cherry-Pick", picked.name(), "Cherry-Pick failed.",
            "Your local changes would be overwritten by cherry-pick. Commit or stash them first.");
        assertEquals(before, head(work, "HEAD"));
    }

    @Test
    void revertCommitsTheUndoingOfTheEnteredCommit() throws Exception {
        ObjectId reverted = commit(work, "c.txt", "c", "c");
        hook("pre-commit", "exit 1");  // not run by git revert
        runAnswered(Actions.revert, "Revert", (String)null);  // HEAD, as proposed
        untilAt(reverted, work, "HEAD~1");
        assertFalse(new File(work, "c.txt").exists());
    }

    // Revert of a commit that made a.txt executable, its text changed since, leaves it not executable, as git revert (its
    // merged text was written with the bit, so it showed as changed)
    @Test
    void revertOfAnExecutableBitOfAChangedFileClearsTheBit() throws Exception {
        ObjectId executable;
        try (Git git = Git.open(work)) {
            assertTrue(new File(work, "a.txt").setExecutable(true));
            git.add().addFilepattern("a.txt").call();
            executable = git.commit().setMessage("executable").call();
        }
        ObjectId changed = commit(work, "a.txt", "b\n", "b");
        answer("Revert", executable.name());
        runWhenEnabled(open(work), Actions.revert);
        untilAt(changed, work, "HEAD~1");
        runUntil(() -> { }, () -> !new File(work, "a.txt").canExecute());
        assertTrue(Git.open(work).status().call().isClean());
    }

    // Revert in the Outgoing view's menu proposes the selected commit (it proposed HEAD whatever was selected)
    @Test
    void revertInTheOutgoingViewProposesTheSelectedCommit() throws Exception {
        ObjectId older = commit(work, "c.txt", "c", "c");
        ObjectId newer = commit(work, "d.txt", "d", "d");
        ProjectBase view = show(Actions.windowJournal);
        Table outgoing = outgoing(view, 2);
        outgoing.setSelection(1);  // c, the older commit
        outgoing.notifyListeners(SWT.Selection, new Event());
        runAnswered(view, Actions.revert, "Revert", (String)null);  // as proposed
        untilAt(newer, work, "HEAD~1");
        assertFalse(new File(work, "c.txt").exists());
        assertTrue(new File(work, "d.txt").exists());
    }

    // Revert over a staged new file is refused, as git revert refuses it (it reverted, and the file was left untracked)
    @Test
    void revertOverAStagedNewFileIsRefused() throws Exception {
        ObjectId before = commit(work, "c.txt", "c", "c");
        stageNewFile();
        answeredFailureShows(open(work), Actions.revert, "Revert", "HEAD", "Revert failed.",
            "Your local changes would be overwritten by revert. Commit or stash them first.");
        assertEquals(before, head(work, "HEAD"));
    }

    @Test
    void aConflictingRevertNamesTheConflictingFiles() throws Exception {
        commit(work, "a.txt", "b\n", "b");
        commit(work, "a.txt", "c\n", "c");
        ProjectBase view = open(work);
        answeredFailureShows(view, Actions.revert, "Revert", "HEAD~1", "Revert failed.", "Reverting HEAD~1 stopped: conflicts in [a.txt]");
    }

    // Revert of the Revert drop-down refused for a local change of a file it undoes names the file, as the Branch menu's
    // Revert (it said "stopped: conflicts in []")
    @Test
    void revertOfTheDropDownRefusedForALocalChangeNamesTheFile() throws Exception {
        commit(work, "a.txt", "b\n", "b");
        commit(work, "c.txt", "c", "c");
        Files.writeString(new File(work, "a.txt").toPath(), "changed\n");
        ProjectBase view = open(work);
        RevertMenuAction revert = (RevertMenuAction) ((RepositoryPanel) view.getPanel()).uiBindings.getActionLookup().getAction(Actions.revert);
        runUntil(() -> { }, revert::isEnabled);
        boolean[] shown = {false, false};
        onShell("Revert failed.", shell -> {
            shown[1] = shows(shell, "Reverting HEAD~1 stopped: {a.txt=DIRTY_WORKTREE}");
            shown[0] = true;
            shell.close();
        });
        answer("Revert", "HEAD~1");
        revert.getSubMenu().getMenu().getItem(0).notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> shown[0]);
        assertTrue(shown[1]);
    }

    // Revert of a commit whose changes are undone already says so, as git revert does (it did nothing without a word)
    @Test
    void revertOfACommitUndoneAlreadySaysThereIsNothingToCommit() throws Exception {
        commit(work, "c.txt", "c", "c");
        try (Git git = Git.open(work)) {
            git.rm().addFilepattern("c.txt").call();
            git.commit().setMessage("undo c").call();
        }
        ProjectBase view = open(work);
        answeredFailureShows(view, Actions.revert, "Revert", "HEAD~1", "Revert failed.", "Reverting HEAD~1: nothing to commit, its changes are undone already");
    }

    // and so does Revert of the Revert drop-down (it did nothing without a word)
    @Test
    void revertOfTheDropDownOfACommitUndoneAlreadySaysThereIsNothingToCommit() throws Exception {
        commit(work, "c.txt", "c", "c");
        try (Git git = Git.open(work)) {
            git.rm().addFilepattern("c.txt").call();
            git.commit().setMessage("undo c").call();
        }
        MenuBuilder revert = ((RepositoryPanel) open(work).getPanel()).uiBindings.getActionLookup().getAction(Actions.revert);
        runUntil(() -> { }, revert::isEnabled);
        untilShows("Revert failed.", "Reverting HEAD~1: nothing to commit, its changes are undone already", () -> {
            answer("Revert", "HEAD~1");
            revert.run();
        });
    }

    // runs the action, answering its prompt, and waits for the failure dialog with its message
    private void answeredFailureShows(ProjectBase view, ActionKey action, String prompt, String answer, String title, String message) {
        untilShows(title, message, () -> {
            answer(prompt, answer);
            runWhenEnabled(view, action);
        });
    }

    // Merge in the log of a commit that made a.txt executable into one that changed its text leaves it executable, as
    // git merge (its merged text was written without the bit, so it showed as changed)
    @Test
    void mergeInTheLogOfAnExecutableBitIntoAChangedFileSetsTheBit() throws Exception {
        ObjectId side = executableOnSide(true);
        MenuBuilder merge = logActionAt(side, ViewActions.merge);
        answer("Merge", (String)null);  // its confirmation
        merge.run();
        executableAndClean(side, "HEAD^2");
    }

    // and so does Cherry-Pick in the log
    @Test
    void cherryPickInTheLogOfAnExecutableBitOntoAChangedFileSetsTheBit() throws Exception {
        ObjectId side = executableOnSide(true);
        ObjectId before = head(work, "HEAD");
        MenuBuilder pick = logActionAt(side, ViewActions.cherryPick);
        pick.run();
        executableAndClean(before, "HEAD~1");
    }

    // and so does Rebase HEAD To in the log (RebaseRunner.GitJob; its Cherry-Pick of the Rebase drop-down goes the same way)
    @Test
    void rebaseHeadToInTheLogOfAnExecutableBitOntoAChangedFileSetsTheBit() throws Exception {
        executableOnSide(false);
        ObjectId onto = head(work, "master");
        MenuBuilder rebase = logActionAt(onto, ViewActions.rebaseHeadTo);
        rebase.run();
        executableAndClean(onto, "HEAD~1");
    }

    // and with a lock file of the Index left it said nothing (JGit's rebase threw its lock failure unchecked); the reason
    // is shown, as git names the lock
    @Test
    void rebaseHeadToInTheLogWithALockedIndexShowsTheReason() throws Exception {
        executableOnSide(false);
        MenuBuilder rebase = logActionAt(head(work, "master"), ViewActions.rebaseHeadTo);
        boolean[] shown = lockedIndex(null);
        rebase.run();
        runUntil(() -> { }, () -> shown[0]);
    }

    // and with a commit.gpgSign JGit cannot read (git rebase refuses it too: bad boolean) it says so (JGit's unchecked
    // refusal of the rebased commit ended the job outside TaskQueue.schedule's catch, unseen)
    @Test
    void rebaseHeadToInTheLogWithAnInvalidCommitGpgSignSaysSo() throws Exception {
        executableOnSide(false);
        MenuBuilder rebase = logActionAt(head(work, "master"), ViewActions.rebaseHeadTo);
        setConfig(work, "commit", null, "gpgSign", "bogus");
        failsWith("Invalid boolean value: commit.gpgSign=bogus", rebase::run);
    }

    // and so does Rebase to HEAD in the log
    @Test
    void rebaseToHeadInTheLogOfAnExecutableBitOntoAChangedFileSetsTheBit() throws Exception {
        ObjectId side = executableOnSide(true);
        ObjectId onto = head(work, "master");
        rebaseToHeadInTheLog(side);
        executableAndClean(onto, "HEAD~1");
    }

    // Merge in the log of a commit whose new file's content is missing from the repository (a lost object, git merge
    // fails on it too) says it failed (JGit's unchecked JGitInternalException ended the log's job unseen)
    @Test
    void mergeInTheLogOfACommitWithAMissingObjectSaysItFailed() throws Exception {
        ObjectId side = side("b.txt", "lost\n");
        commit(work, "c.txt", "c\n", "c");
        String blob = new org.eclipse.jgit.lib.ObjectInserter.Formatter().idFor(org.eclipse.jgit.lib.Constants.OBJ_BLOB, "lost\n".getBytes()).name();
        assertTrue(new File(work, ".git/objects/" + blob.substring(0, 2) + "/" + blob.substring(2)).delete());
        MenuBuilder merge = logActionAt(side, ViewActions.merge);
        untilShown("Merge failed.", () -> {
            answer("Merge", (String) null);  // its confirmation
            merge.run();
        });
    }

    // a.txt changed on master, and otherwise on side in a commit making it executable; master checked out; side's commit
    private ObjectId executableConflict() throws Exception {
        try (Git git = Git.open(work)) {
            git.branchCreate().setName("side").call();
            commit(git, "a.txt", "b\n", "b");
            git.checkout().setName("side").call();
            assertTrue(new File(work, "a.txt").setExecutable(true));
            ObjectId side = commit(git, "a.txt", "side\n", "side");
            git.checkout().setName("master").call();
            return side;
        }
    }

    // whether a.txt is executable, the conflict then reset
    private boolean executableThenReset() throws Exception {
        boolean executable = new File(work, "a.txt").canExecute();
        Git.open(work).reset().setMode(ResetCommand.ResetType.HARD).call();
        return executable;
    }

    // runs the action, answering its prompt if any, until the failure shows; then as executableThenReset
    private boolean executableAfter(MenuBuilder action, String prompt, String answer, String failure) throws Exception {
        runUntil(() -> { }, action::isEnabled);
        failsWith(failure, () -> {
            if (prompt != null) {
                answer(prompt, answer);
            }
            action.run();
        });
        return executableThenReset();
    }

    // a conflicting Cherry-Pick of the log and of the Branch menu of a commit making a.txt executable wrote a.txt without
    // the bit; git cherry-pick writes it with
    @Test
    void aConflictingCherryPickWritesTheExecutableBit() throws Exception {
        ObjectId side = executableConflict();
        assertTrue(executableAfter(logActionAt(side, ViewActions.cherryPick), null, null, "Cherry-Pick failed."));
        assertTrue(executableAfter(open(work).getContext().getProjects().getActions().getAction(Actions.cherryPick), "Cherry-Pick", "side", "Cherry-Pick failed."));
    }

    // and so did Revert of the log, of the Branch menu and of its drop-down, of a commit making a.txt not executable
    @Test
    void aConflictingRevertWritesTheExecutableBit() throws Exception {
        assertTrue(new File(work, "a.txt").setExecutable(true));
        commit(work, "a.txt", "b\n", "b");
        assertTrue(new File(work, "a.txt").setExecutable(false));
        ObjectId reverted = commit(work, "a.txt", "c\n", "c");
        commit(work, "a.txt", "d\n", "d");
        assertTrue(executableAfter(logActionAt(reverted, ViewActions.revert), "Revert", null, "Revert failed."));  // its confirmation
        ProjectBase view = open(work);
        assertTrue(executableAfter(view.getContext().getProjects().getActions().getAction(Actions.revert), "Revert", "HEAD~1", "Revert failed."));
        assertTrue(executableAfter(((RepositoryPanel) view.getPanel()).uiBindings.getActionLookup().getAction(Actions.revert), "Revert", "HEAD~1", "Revert failed."));
    }

    // and so did Merge of the log's menu, of its toolbar and of the Branches view's menu
    @Test
    void aConflictingMergeInTheLogAndTheBranchesViewWritesTheExecutableBit() throws Exception {
        ObjectId side = executableConflict();
        assertTrue(executableAfter(logActionAt(side, ViewActions.merge), "Merge", null, "Merge failed."));  // its confirmation
        LogTab log = log(side);
        MenuBuilder toolbar = log.logController.getActionRegistry().getAction(ViewActions.merge);
        selectSide(log, toolbar);
        toolbar.run();
        runUntil(() -> { }, () -> new File(work, "a.txt").canExecute());
        assertTrue(executableThenReset());
        RepositoryPanel panel = (RepositoryPanel) open(work).getPanel();
        MergeMenuAction merge = (MergeMenuAction) panel.uiBindings.getActionLookup().getAction(Actions.merge);
        runUntil(() -> { }, () -> {
            panel.branchesPanel.select(CommitTree.LOCAL_BRANCHES, "side");
            return "refs/heads/side".equals(merge.getSelectedBranchRef());
        });
        assertTrue(executableAfter(merge, null, null, "Merge failed."));
    }

    // and so did Merge of a file added on both sides: git keeps our bit
    @Test
    void aConflictingMergeOfAFileAddedOnBothSidesKeepsOurBit() throws Exception {
        side("x", "side\n");
        File x = new File(work, "x");
        assertTrue(x.createNewFile() && x.setExecutable(true));
        commit(work, "x", "main\n", "main");
        answeredFailureShows(open(work), Actions.merge, "Merge", "side", "Merge failed.", "Merging side: Conflicting (conflicts in [x])");
        assertTrue(x.canExecute());
    }

    // and so did the log's Pull, Pull and Synchronize
    @Test
    void aConflictingPullWritesTheExecutableBit() throws Exception {
        assertTrue(new File(other, "a.txt").setExecutable(true));
        pushFromOther("theirs\n");
        commit(work, "a.txt", "mine\n", "local");
        assertTrue(executableAfter(log().logController.getActionLookup().getAction(ViewActions.pull), null, null, "Pull of work did not succeed: Merge: Conflicting [a.txt]"));
        ProjectBase view = open(work);
        assertTrue(executableAfter(view.getContext().getProjects().getActions().getAction(Actions.pull), "Pull", "", "Pull failed."));
        String synced = "work: Pull did not succeed: Conflicting [a.txt]";
        answeredFailureShows(view, Actions.sync, "Sync", "", synced, synced);  // the confirmation: push first
        assertTrue(new File(work, "a.txt").canExecute());
    }

    // and so did Rebase HEAD to of the log, of the Branch menu, of the Rebase drop-down and of the Outgoing view's menu (then aborted)
    @Test
    void aConflictingRebaseWritesTheExecutableBit() throws Exception {
        executableConflict();
        Git.open(work).checkout().setName("side").call();
        ObjectId onto = head(work, "master");
        assertTrue(executableAfter(logActionAt(onto, ViewActions.rebaseHeadTo), null, null, "Rebase onto " + onto.name() + ": STOPPED"));
        Git.open(work).rebase().setOperation(RebaseCommand.Operation.ABORT).call();
        ProjectBase view = open(work);
        RepositoryPanel panel = (RepositoryPanel) view.getPanel();
        MenuBuilder[] rebases = {view.getContext().getProjects().getActions().getAction(Actions.rebaseHeadTo),
            panel.uiBindings.getActionLookup().getAction(Actions.rebaseHeadTo), panel.uiBindings.getCommitLookup().getAction(Actions.rebaseHeadTo)};
        String[] prompts = {"Rebase", "Rebase HEAD to", "Rebase"}, failures = {"Rebase of side onto master: STOPPED (conflicts in [a.txt]); resolve them, then Continue or Abort the rebase.", "Rebase HEAD to failed.", "Rebase failed."};
        for (int i = 0; i < 3; i++) {
            assertTrue(executableAfter(rebases[i], prompts[i], "master", failures[i]));
            Git.open(work).rebase().setOperation(RebaseCommand.Operation.ABORT).call();
        }
    }

    // and so did Interactive Rebase
    @Test
    void aConflictingInteractiveRebaseWritesTheExecutableBit() throws Exception {
        ObjectId side = executableConflict();
        Git.open(work).checkout().setName("side").call();
        answer("Interactive Rebase", "master", "pick " + side.name() + " side");
        assertTrue(executableAfter(open(work).getContext().getProjects().getActions().getAction(Actions.rebaseInteractive), null, null, "The rebase stopped (STOPPED)."));
    }

    // and so did Continue Rebase and Skip Commit of a rebase stopped at an edit step, the next commit stopping (then aborted)
    @Test
    void aConflictingContinueOrSkipOfARebaseWritesTheExecutableBit() throws Exception {
        ObjectId side = executableConflict();
        Git.open(work).checkout().setName("side").call();
        ObjectId c = commit(work, "c.txt", "c\n", "c");
        ProjectBase view = open(work);
        for (ActionKey key : new ActionKey[] {Actions.rebaseContinue, Actions.rebaseSkip}) {
            failsWith("The rebase stopped (EDIT).", () -> {
                answer("Interactive Rebase", "master", "edit " + c.name() + " c\npick " + side.name() + " side");
                runWhenEnabled(view, Actions.rebaseInteractive);
            });
            assertTrue(executableAfter(view.getContext().getProjects().getActions().getAction(key), null, null, "The rebase stopped (STOPPED)."));
            Git.open(work).rebase().setOperation(RebaseCommand.Operation.ABORT).call();
        }
    }

    // and so did Rebase to HEAD of the log
    @Test
    void aConflictingRebaseToHeadInTheLogWritesTheExecutableBit() throws Exception {
        ObjectId side = executableConflict();
        onShell("Rebase to HEAD", shell -> click(shell, "Rebase to HEAD"));
        assertTrue(executableAfter(logActionAt(side, ViewActions.rebaseToHead), null, null,
            "Applying " + side.abbreviate(7).name() + " stopped: conflicts in [a.txt]. Resolve them and continue the rebase, or abort it."));
    }

    // Cherry-Pick, Revert and Merge of the log report a conflict, as the Branch menu's do (they stopped without a word)
    @Test
    void cherryPickRevertAndMergeInTheLogReportAConflict() throws Exception {
        ObjectId[] commits = conflict(true);
        ObjectId first = head(work, "master~1");
        LogTab log = log(commits[1]);
        for (Object[] step : new Object[][] {{ViewActions.cherryPick, commits[1], "Cherry-Pick failed.", "Cherry-picking " + commits[1].name() + ": Conflicting (conflicts in [a.txt])"},
                {ViewActions.revert, first, "Revert failed.", "Reverting " + first.name() + " stopped: conflicts in [a.txt]"},
                {ViewActions.merge, commits[1], "Merge failed.", "Merging " + commits[1].name() + ": Conflicting (conflicts in [a.txt])"}}) {
            MenuBuilder action = log.logController.getActionLookup().getAction((ActionKey) step[0]);
            runUntil(() -> { }, () -> {
                log.graph.select(log.graph.findCommit(ObjectIds.parse(((ObjectId) step[1]).name())));
                return action.isEnabled();
            });
            boolean[] shown = {false};
            onShell((String) step[2], shell -> {
                shown[0] = shows(shell, (String) step[3]);
                shell.close();
            });
            if (step[0] != ViewActions.cherryPick) {
                answer(step[0] == ViewActions.revert ? "Revert" : "Merge", (String) null);  // its confirmation
            }
            action.run();
            runUntil(() -> { }, () -> shown[0]);
            try (Git git = Git.open(work)) {
                git.reset().setMode(ResetCommand.ResetType.HARD).call();
            }
        }
    }

    // Rebase to HEAD of the log stopping at a conflict names its files and leaves the rebase with the later commits to
    // continue, as git rebase (it cherry-picked them one by one and dropped the rest at the conflict); Continue Rebase, once
    // resolved, applies it and the rest to the branch
    @Test
    void rebaseToHeadInTheLogStopsAtAConflictWithTheRestToContinue() throws Exception {
        ObjectId side = conflict(false)[1];
        ObjectId later = commit(work, "b.txt", "b\n", "later");
        try (Git git = Git.open(work)) {
            git.checkout().setName("master").call();
        }
        failsWith("Applying " + side.abbreviate(7).name() + " stopped: conflicts in [a.txt]. Resolve them and continue the rebase, or abort it.", () -> rebaseToHeadInTheLog(later));
        assertTrue(Files.readString(new File(work, ".git/rebase-merge/git-rebase-todo").toPath()).contains(later.name()));
        stage("a.txt", "both\n");
        runWhenEnabled(open(work), Actions.rebaseContinue);
        untilSafe();
        assertEquals(List.of("later", "side", "master"), messages(3));
        assertEquals("both\n", Files.readString(new File(work, "a.txt").toPath()));
        assertEquals("refs/heads/master", Git.open(work).getRepository().getFullBranch());
    }

    // Rebase to HEAD of the log with rebase.preserveMerges keeps a merge among the commits and puts them onto HEAD (the
    // steps kept the commits on their old base, and HEAD's own commits were dropped from the branch)
    @Test
    void rebaseToHeadInTheLogWithPreserveMergesPutsTheMergeOntoHead() throws Exception {
        System.setProperty("norterex.rebase.preserveMerges", "true");
        try (Git git = Git.open(work)) {
            git.branchCreate().setName("side").call();
            ObjectId master = commit(git, "x.txt", "x\n", "master");
            git.checkout().setName("side").call();
            ObjectId topic = commit(git, "t.txt", "t\n", "topic");
            git.reset().setMode(ResetCommand.ResetType.HARD).setRef("HEAD~1").call();
            commit(git, "c.txt", "c\n", "c");
            git.merge().include(topic).setFastForward(MergeCommand.FastForwardMode.NO_FF).setMessage("merge").call();
            ObjectId merge = git.getRepository().resolve("HEAD");
            git.checkout().setName("master").call();
            rebaseToHeadInTheLog(merge);
            runUntil(() -> { }, () -> holds(() -> git.getRepository().getRepositoryState() == RepositoryState.SAFE && "merge".equals(messages(1).get(0))));
            RevCommit head = git.getRepository().parseCommit(git.getRepository().resolve("HEAD"));
            assertEquals(2, head.getParentCount());
            assertEquals(master, git.getRepository().resolve("HEAD~2"));
        } finally {
            System.clearProperty("norterex.rebase.preserveMerges");
        }
    }

    // and with a lock file of the Index left it said nothing (JGit's rebase threw its lock failure unchecked); the reason
    // is shown, as git names the lock
    @Test
    void rebaseToHeadInTheLogWithALockedIndexShowsTheReason() throws Exception {
        MenuBuilder rebase = logActionAt(side("b.txt", "b"), ViewActions.rebaseToHead);
        boolean[] shown = lockedIndex(null);  // once the log's refresh is done
        onShell("Rebase to HEAD", shell -> click(shell, "Rebase to HEAD"));
        rebase.run();
        runUntil(() -> { }, () -> shown[0]);
    }

    // runs the log's Rebase to HEAD of the commit, confirmed
    private void rebaseToHeadInTheLog(ObjectId commit) {
        MenuBuilder rebase = logActionAt(commit, ViewActions.rebaseToHead);
        onShell("Rebase to HEAD", shell -> click(shell, "Rebase to HEAD"));
        rebase.run();
    }

    // Check Out of the log's commit of a remote branch, as a new local branch named like a tag, checks out the branch
    // (JGit takes a short name for the tag first: HEAD was left detached at the tag)
    @Test
    void checkOutInTheLogOfARemoteBranchNamedLikeATagChecksOutTheNewBranch() throws Exception {
        ObjectId dup;
        try (Git git = Git.open(other)) {
            dup = commit(git, "d.txt", "d", "dup");
            git.push().setRemote("origin").add("master:refs/heads/dup").call();
        }
        try (Git git = Git.open(work)) {
            git.fetch().call();
            git.tag().setName("dup").setAnnotated(false).call();
        }
        MenuBuilder checkout = logActionAt(dup, ViewActions.checkout);
        onShell("Check Out", shell -> click(shell, "Check Out"));  // a new local branch dup tracking origin/dup, as proposed
        checkout.run();
        runUntil(() -> { }, () -> holds(() -> head(work, "refs/heads/dup") != null && !"refs/heads/master".equals(Git.open(work).getRepository().getFullBranch())));
        assertEquals("refs/heads/dup", Git.open(work).getRepository().getFullBranch());
        assertEquals(dup, head(work, "HEAD"));
    }

    // Check Out in the log of a remote branch's commit as a new local branch, refused for local changes, adds no branch,
    // as git checkout -b (it stayed, and the next Check Out as proposed failed: "Ref rem already exists")
    @Test
    void checkOutInTheLogOfARemoteBranchRefusedForLocalChangesAddsNoLocalBranch() throws Exception {
        ObjectId rem;
        try (Git git = Git.open(other)) {
            rem = commit(git, "a.txt", "remote\n", "remote");
            git.push().add("master:refs/heads/rem").call();
        }
        try (Git git = Git.open(work)) {
            git.fetch().call();
        }
        Files.writeString(new File(work, "a.txt").toPath(), "changed\n");
        MenuBuilder checkout = logActionAt(rem, ViewActions.checkout);
        onShell("Check Out", shell -> click(shell, "Check Out"));  // a new local branch rem tracking origin/rem, as proposed
        failsWith("Checkout conflict with files: \na.txt", checkout::run);
        assertEquals("master", Git.open(work).getRepository().getBranch());
        assertNull(head(work, "refs/heads/rem"));
    }

    // Check Out in the log of a remote branch fetched into a folder tracks its branch, as git checkout --track (it
    // tracked refs/heads/team/master)
    @Test
    void checkOutInTheLogOfARemoteBranchFetchedIntoAFolderTracksItsBranch() throws Exception {
        ObjectId rem = commit(other, "a.txt", "r", "r");
        Git.open(other).push().call();
        try (Git git = Git.open(work)) {
            fetchIntoTeam(git);
        }
        MenuBuilder checkout = logActionAt(rem, ViewActions.checkout);
        onShell("Check Out", shell -> click(shell, "Check Out"));
        checkout.run();
        untilOnBranch("team/master");
        assertEquals("refs/heads/master", config(work, "branch", "team/master", "merge"));
    }

    // opens the log of work once it lists the commit
    // Merge in the log over a staged new file is refused, as git merge refuses it (it merged, and the file was left untracked)
    @Test
    void mergeInTheLogOverAStagedNewFileIsRefused() throws Exception {
        ObjectId side = side("s.txt", "s");
        commit(work, "c.txt", "c", "c");
        stageNewFile();
        ObjectId before = head(work, "HEAD");
        MenuBuilder merge = logActionAt(side, ViewActions.merge);
        failsWith("Your local changes would be overwritten by merge. Commit or stash them first.", () -> {
            answer("Merge", (String)null);  // its confirmation
            merge.run();
        });
        assertEquals(before, head(work, "HEAD"));
    }

    private LogTab log(ObjectId commit) {
        LogTab log = log();
        runUntil(() -> { }, () -> log.graph.findCommit(ObjectIds.parse(commit.name())) != null);
        return log;
    }

    // the log's Pull, once it applies
    private MenuBuilder pullOf(LogTab log) {
        MenuBuilder pull = log.logController.getActionLookup().getAction(ViewActions.pull);
        runUntil(() -> { }, pull::isEnabled);
        return pull;
    }

    // the log window of work, opened as --log opens it
    private LogTab log() {
        runUntil(() -> services.getProjectOpener().performCommand(work.getPath(),
            new com.miratra.norterex.StartupCommand(StartupCommandType.log, work.getPath(), null), ProgressListener.NONE),
            () -> TabModel.APPLICATION.getTabs().stream().anyMatch(LogTab.class::isInstance));
        LogTab log = (LogTab) TabModel.APPLICATION.getTabs().stream().filter(LogTab.class::isInstance).findFirst().orElseThrow();
        return log;
    }

    // the log's action of the key, opened at the commit and enabled with it selected
    private MenuBuilder logActionAt(ObjectId commit, ActionKey key) {
        LogTab log = log(commit);
        MenuBuilder action = log.logController.getActionLookup().getAction(key);
        runUntil(() -> { }, () -> {
            log.graph.select(log.graph.findCommit(ObjectIds.parse(commit.name())));
            return action.isEnabled();
        });
        return action;
    }

    @Test
    void fetchMoreDeepensAShallowClone() throws Exception {
        File shallow = new File(dir, "shallow");
        Git.cloneRepository().setURI(origin.toURI().toString()).setDirectory(shallow).setDepth(1).call().close();
        assertTrue(new File(shallow, ".git/shallow").isFile());
        File linked = new File(dir, "linked");  // in a linked worktree too, whose shallow file is the repository's (it stayed disabled)
        assertEquals(0, new ProcessBuilder("git", "worktree", "add", "-b", "wt", linked.getPath()).directory(shallow).start().waitFor());
        ProjectBase view = open(linked);
        runAnswered(view, Actions.remoteFetchMore, "Fetch More", "all");
        runUntil(() -> { }, () -> !new File(shallow, ".git/shallow").exists() && holds(() -> {
            try (Git git = Git.open(linked)) {
                return java.util.stream.StreamSupport.stream(git.log().call().spliterator(), false).count() == 2;
            }
        }));
    }

    @Test
    void pushToGerritPushesHeadToRefsForTheTrackedBranch() throws Exception {
        ObjectId local = commit(work, "c.txt", "c", "c");
        ObjectId master = head(origin, "master");
        runAnswered(Actions.pushToGerrit, "Push to Gerrit", (String)null);  // master, the tracked branch
        untilAt(local, origin, "refs/for/master");
        assertEquals(master, head(origin, "master"));
    }

    @Test
    void remotePropertiesChangesTheUrlOfTheRemote() throws Exception {
        ProjectBase view = open(work);
        String url = other.getAbsolutePath();
        runAnswered(view, Actions.remoteProperties, "Remote Properties", "origin", url);
        runUntil(() -> { }, () -> holds(() -> url.equals(Git.open(work).getRepository().getConfig().getString("remote", "origin", "url"))));
    }

    // and the Repositories view no longer counts a commit to push (only .git/config changed, which was not watched)
    @Test
    void resetTrackingStopsTheBranchFromTrackingItsUpstream() throws Exception {
        commit(work, "c.txt", "c", "c");
        ProjectBase view = show(Actions.windowRepositories);
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        runUntil(() -> { }, () -> panel.fileTable.statuses != null && panel.fileTable.statuses.getStatus(work, false) != null
            && panel.fileTable.statuses.getStatus(work, false).getOutgoingCount() == 1);
        runWhenEnabled(view, Actions.branchResetTracking);
        runUntil(() -> { }, () -> holds(() -> Git.open(work).getRepository().getConfig().getString("branch", "master", "merge") == null));
        runUntil(() -> { }, () -> holds(() -> Git.open(work).getRepository().getConfig().getString("branch", "master", "remote") == null));
        assertNotNull(head(work, "refs/remotes/origin/master"));
        runUntil(() -> { }, () -> panel.fileTable.statuses.getStatus(work, false).getOutgoingCount() == 0);
    }

    // with a detached HEAD Set Tracking is refused (it wrote branch.<commit id>.remote/merge)
    @Test
    void setTrackingWithADetachedHeadIsRefused() throws Exception {
        refusedWithADetachedHead("Set Tracking", Actions.branchSetTracking);
        assertFalse(Git.open(work).getRepository().getConfig().getSubsections("branch").contains(head(work, "HEAD").name()));
    }

    // the remote whose fetch refspec gives the chosen branch, as git branch --set-upstream-to (it wrote "up")
    @Test
    void setTrackingFindsTheRemoteByItsFetchRefspec() throws Exception {
        fetchIntoAnotherFolder(work);
        ProjectBase view = open(work);
        onShell("Set Tracking", shell -> click(shell, "OK"));  // the proposed up/master
        runWhenEnabled(view, Actions.branchSetTracking);
        runUntil(() -> { }, () -> config(work, "branch", "master", "merge") != null);
        assertEquals("origin", config(work, "branch", "master", "remote"));
    }

    // with branch.autoSetupRebase = always the branch rebases on pull, as git branch -u writes it (it kept merging)
    @Test
    void setTrackingWithAutoSetupRebaseMakesTheBranchRebase() throws Exception {
        setConfig(work, "branch", null, "autoSetupRebase", "always");
        setTrackingFindsTheRemoteByItsFetchRefspec();
        assertEquals("true", config(work, "branch", "master", "rebase"));
    }

    // with a detached HEAD Reset Tracking is refused (it changed nothing and said it was done)
    @Test
    void resetTrackingWithADetachedHeadIsRefused() throws Exception {
        refusedWithADetachedHead("Reset Tracking", Actions.branchResetTracking);
    }

    // of a branch without upstream it says so, as git branch --unset-upstream (it did nothing and said nothing)
    @Test
    void resetTrackingOfABranchWithoutUpstreamSaysSo() throws Exception {
        try (Git git = Git.open(work)) {
            git.getRepository().getConfig().unsetSection("branch", "master");
            git.getRepository().getConfig().save();
        }
        ProjectBase view = open(work);
        boolean[] shown = {false};
        onShell("Reset Tracking", shell -> {
            shown[0] = shows(shell, "Branch 'master' has no upstream information.");
            click(shell, "OK");
        });
        runWhenEnabled(view, Actions.branchResetTracking);
        runUntil(() -> { }, () -> shown[0]);
    }

    // nor with several refs selected in the Branches view (it took the first's kind, then reset the current branch's)
    @Test
    void resetTrackingDoesNotApplyToSeveralSelectedRefs() throws Exception {
        branchesMenu((RepositoryPanel)show(Actions.windowBranches).getPanel(), CommitTree.LOCAL_BRANCHES, "master");
        branchesViewTree().selectAll();
        branchesViewTree().notifyListeners(SWT.Selection, new Event());
        branchesViewTree().getMenu().notifyListeners(SWT.Show, new Event());
        assertFalse(Arrays.stream(branchesViewTree().getMenu().getItems()).anyMatch(item -> item.getText().startsWith("Reset Tracked") && item.isEnabled()));
    }

    // the action, run with a detached HEAD, says that no branch is checked out
    private void refusedWithADetachedHead(String title, ActionKey action) throws Exception {
        try (Git git = Git.open(work)) {
            git.checkout().setName(head(work, "HEAD").name()).call();
        }
        ProjectBase view = open(work);
        boolean[] shown = {false};
        onShell(title, shell -> {
            shown[0] = shows(shell, "No branch is checked out.");
            click(shell, "OK");
        });
        runWhenEnabled(view, action);
        runUntil(() -> { }, () -> shown[0]);
    }

    @Test
    void setTrackedBranchInTheLogTracksTheRemoteBranchOfTheSameName() throws Exception {
        side("b.txt", "b");
        try (Git git = Git.open(work)) {
            git.push().setRemote("origin").add("side").call();
            git.fetch().call();
        }
        LogTab log = log();
        MenuBuilder set = log.logController.getActionLookup().getAction(ViewActions.branchSetTracking);
        selectSide(log, set);
        set.run();
        runUntil(() -> { }, () -> holds(() -> "refs/heads/side".equals(Git.open(work).getRepository().getConfig().getString("branch", "side", "merge"))));
        assertEquals("origin", Git.open(work).getRepository().getConfig().getString("branch", "side", "remote"));
    }

    // Set Tracked Branch in the log of a bare repository failed (its repository was opened as a working tree's, then
    // compared by its working tree), where git branch --set-upstream-to sets it
    @Test
    void setTrackedBranchInTheLogOfABareRepositoryTracksTheRemoteBranch() throws Exception {
        work = new File(dir, "bare.git");
        try (Git git = Git.cloneRepository().setBare(true).setURI(origin.getPath()).setDirectory(work).call()) {
            git.branchCreate().setName("side").call();
            git.fetch().setRefSpecs("refs/heads/master:refs/remotes/origin/side").call();
        }
        LogTab log = log();
        MenuBuilder set = log.logController.getActionLookup().getAction(ViewActions.branchSetTracking);
        selectSide(log, set);
        set.run();
        runUntil(() -> { }, () -> holds(() -> "origin".equals(Git.open(work).getRepository().getConfig().getString("branch", "side", "remote"))));
    }

    // selects the local branch side in the log's tree (once the graph is loaded) and waits until the action applies to it
    private void selectSide(LogTab log, MenuBuilder action) {
        runUntil(() -> { }, () -> {
            if (!log.graph.getCommits().isEmpty()) {
                log.toolbar.select(CommitTree.LOCAL_BRANCHES, "side");
            }
            List<BranchListEntry> local = log.logBrowser.getRefState().getLocalBranches();
            return action.isEnabled() && local.size() == 1 && "side".equals(local.get(0).getShortName());
        });
    }

    // Reset Tracked Branch in the log of a branch tracking a local branch (branch.side.remote = .) stops the tracking,
    // as git branch --unset-upstream (it stayed disabled: the log's tree took only a remote branch as tracked)
    @Test
    void resetTrackedBranchInTheLogOfABranchTrackingALocalBranchStopsTheTracking() throws Exception {
        resetTrackedBranchInTheLog(".");
    }

    // and of a branch of a remote removed from the config (it stayed disabled too)
    @Test
    void resetTrackedBranchInTheLogOfABranchOfARemovedRemoteStopsTheTracking() throws Exception {
        resetTrackedBranchInTheLog("gone");
    }

    private void resetTrackedBranchInTheLog(String remote) throws Exception {
        side("b.txt", "b");
        setConfig(work, "branch", "side", "remote", remote);
        setConfig(work, "branch", "side", "merge", "refs/heads/master");
        LogTab log = log();
        MenuBuilder reset = log.logController.getActionLookup().getAction(ViewActions.branchResetTracking);
        selectSide(log, reset);
        reset.run();
        runUntil(() -> { }, () -> holds(() -> Git.open(work).getRepository().getConfig().getString("branch", "side", "merge") == null));
        assertNull(Git.open(work).getRepository().getConfig().getString("branch", "side", "remote"));
    }

    // Pull of the log (its toolbar and branch menu) pulls the upstream's commits (it ran Commit: "There are no local
    // changes to commit.")
    @Test
    void pullInTheLogPullsTheUpstreamsCommits() throws Exception {
        ObjectId local = commit(work, "b.txt", "b", "local");
        ObjectId pushed = pushFromOther("other");
        MenuBuilder pull = pullOf(log());
        onShell("Commit", Shell::close);  // what it showed instead
        pull.run();
        untilAt(pushed, work, "HEAD^2");
        assertEquals(local, head(work, "HEAD^1"));
    }

    // Pull of the log of a branch whose upstream no fetch refspec of the remote maps merges it, as git pull does (it did
    // nothing: JGit's "Missing unknown <id>" went to the log only)
    @Test
    void pullInTheLogOfAnUpstreamOutsideTheFetchRefspecsMergesIt() throws Exception {
        ObjectId pushed = pushToUnmappedUpstream();
        MenuBuilder pull = pullOf(log());
        pull.run();
        untilAt(pushed, work, "HEAD");
    }

    // the log's Pull with a lock file of the Index left said nothing (JGit's merger hid its lock failure behind a
    // NullPointerException); the reason is shown, as git names the lock
    @Test
    void aPullInTheLogWithALockedIndexShowsTheReason() throws Exception {
        commit(work, "b.txt", "b", "local");
        pushFromOther("other");
        MenuBuilder pull = pullOf(log());
        boolean[] shown = lockFailure();
        pull.run();
        runUntil(() -> { }, () -> shown[0]);
    }

    // the log's Pull of a remote whose repository is gone said only "Invalid remote: origin": JGit's reason (its cause)
    // is shown with it, as the main window's Fetch
    @Test
    void aPullInTheLogOfARemoteWhoseRepositoryIsGoneSaysItIsNotFound() throws Exception {
        MenuBuilder pull = pullOf(log());
        FileUtils.delete(origin, FileUtils.RECURSIVE);
        String[] shown = new String[1];
        onShell("Invalid remote: origin", shell -> {
            shown[0] = String.join("\n", all(shell, Label.class).stream().map(Label::getText).toList());
            shell.close();
        });
        pull.run();
        runUntil(() -> { }, () -> shown[0] != null);
        assertTrue(shown[0].contains("not found."), shown[0]);
    }

    // a conflicting Pull of the log names the conflicting files, as the main window's Pull (it said only "did not succeed")
    @Test
    void aConflictingPullInTheLogNamesTheConflicts() throws Exception {
        commit(work, "a.txt", "mine\n", "local");
        pushFromOther("theirs\n");
        MenuBuilder pull = pullOf(log());
        failsNaming("Pull of work did not succeed: Merge: Conflicting [a.txt]", "Pull of work did not succeed.", pull::run);
    }

    // and its rebase (pull.rebase) stopped by a conflict names the files in conflict, as the main window's Pull (it said
    // only "Rebase: STOPPED")
    @Test
    void aPullRebaseInTheLogStoppedByAConflictNamesTheFile() throws Exception {
        commit(work, "a.txt", "mine\n", "local");
        pushFromOther("theirs\n");
        setConfig(work, "pull", null, "rebase", true);
        MenuBuilder pull = pullOf(log());
        failsNaming("Pull of work did not succeed: Rebase: STOPPED [a.txt]", "Pull of work did not succeed: Rebase: STOPPED", pull::run);
    }

    // and refused for an untracked file in the way names it, as the main window's Pull and Synchronize (it said only "Rebase: CONFLICTS")
    @Test
    void aPullRebaseInTheLogRefusedForAnUntrackedFileNamesIt() throws Exception {
        commit(other, "u.txt", "u", "u");
        pushFromOther("b\n");
        Files.writeString(new File(work, "u.txt").toPath(), "w");
        Files.writeString(new File(work, ".git/config").toPath(), "[pull]\nrebase=true\n", StandardOpenOption.APPEND);
        MenuBuilder pull = pullOf(log());
        failsNaming("Pull of work did not succeed: Rebase: CONFLICTS [u.txt]", "Pull of work did not succeed: Rebase: CONFLICTS", pull::run);
    }

    // and with pull.rebase=yes it rebases the local commit, as git pull (it did nothing and said nothing: JGit refused the
    // value, and the exception went to the log only)
    @Test
    void pullInTheLogRebasesWhenPullRebaseIsYes() throws Exception {
        commit(work, "b.txt", "b", "local");
        ObjectId pushed = pushFromOther("other");
        setConfig(work, "pull", null, "rebase", "yes");
        MenuBuilder pull = pullOf(log());
        pull.run();
        untilAt(pushed, work, "HEAD~1");
    }

    // a Pull of the log refused for a local change names the file, as the main window's Pull (it said only "Merge: Failed")
    @Test
    void aPullInTheLogRefusedForALocalChangeNamesTheFile() throws Exception {
        pushFromOther("b\n");
        commit(work, "c.txt", "c", "c");
        Files.writeString(new File(work, "a.txt").toPath(), "local\n");
        MenuBuilder pull = pullOf(log(head(work, "HEAD")));
        failsNaming("Pull of work did not succeed: Merge: Failed {a.txt=DIRTY_WORKTREE}", "Pull of work did not succeed: Merge: Failed", pull::run);
    }

    // Pull in the log of a remote commit making a.txt executable, its text changed in work, leaves it executable, as git
    // pull (its merged text was written without the bit, so it showed as changed)
    @Test
    void pullInTheLogOfAnExecutableBitIntoAChangedFileSetsTheBit() throws Exception {
        ObjectId pushed = executableFromOther();
        MenuBuilder pull = pullOf(log(head(work, "HEAD")));
        pull.run();
        executableAndClean(pushed, "HEAD^2");
    }

    // a Pull of the log whose SSH login is cancelled ends without an error box, as the main window's jobs (it was
    // reported as failed); pulled again with the login given, it pulls
    @Test
    void aPullOfTheLogWithItsSshLoginCancelledShowsNoError() throws Exception {
        ObjectId pushed = pushFromOther("b\n");
        String url = sshOrigin();
        MenuBuilder pull = pullOf(log(head(work, "HEAD")));
        cancelTheSshLoginThenGiveIt(pull, url + ": Authentication aborted", () -> pushed.equals(head(work, "HEAD")));
    }

    // the same of the log's Push (it warned that the push failed)
    @Test
    void aPushOfTheLogWithItsSshLoginCancelledShowsNoError() throws Exception {
        ObjectId local = commit(work, "b.txt", "b", "local");
        String url = sshOrigin();
        cancelTheSshLoginThenGiveIt(logActionOnMaster(ViewActions.pushBranches), url + ": Authentication aborted", () -> local.equals(head(origin, "master")));
    }

    // origin of work reached over ssh:// on the test's sshd; its URL
    private String sshOrigin() throws Exception {
        String url = "ssh://" + System.getProperty("user.name") + "@localhost:" + sshd() + origin.getPath();
        setConfig(work, "remote", "origin", "url", url);
        return url;
    }

    // and of the main window's Synchronize (it said "Sync failed.")
    @Test
    void aSynchronizeWithItsSshLoginCancelledShowsNoError() throws Exception {
        ObjectId local = commit(work, "b.txt", "b", "local");
        sshOrigin();
        ProjectBase view = open(work);
        answer("Sync", "", "");  // the confirmations, push first
        MenuBuilder sync = enabled(view, Actions.sync);
        cancelTheSshLoginThenGiveIt(sync, "Sync failed.", () -> local.equals(head(origin, "master")));
    }

    // and of Push Commits (it warned that the push failed)
    @Test
    void pushCommitsWithItsSshLoginCancelledShowsNoError() throws Exception {
        ObjectId local = commit(work, "b.txt", "b", "local");
        String url = sshOrigin();
        ProjectBase view = show(Actions.windowJournal);
        Table outgoing = outgoing(view, 1);
        outgoing.setSelection(0);
        outgoing.notifyListeners(SWT.Selection, new Event());
        answer(PushTexts.getPushCommitsTitle(), "", "");
        MenuBuilder push = enabled(view, Actions.pushCommits);
        cancelTheSshLoginThenGiveIt(push, url + ": Authentication aborted", () -> local.equals(head(origin, "master")));
    }

    // runs the action, its SSH login cancelled: no failure shows; then again with the login given, until it did its work
    private void cancelTheSshLoginThenGiveIt(MenuBuilder action, String failureText, java.util.concurrent.Callable<Boolean> done) {
        boolean[] failed = failure(failureText);
        boolean[] cancelled = {false};
        onShell("SSH Authentication", shell -> {
            click(shell, "Cancel");
            cancelled[0] = true;
        });
        answer("SSH Server Verification", "");
        action.run();
        runUntil(() -> { }, () -> cancelled[0]);
        answer("SSH Authentication", new File(dir, "sshd/user").getPath());
        action.run();
        runUntil(() -> { }, () -> holds(done));
        assertFalse(failed[0]);
    }

    // Push of the log pushes the branch selected in its branches tree, and the branch of the commit selected in the
    // graph (it applied only to a tag); it does not apply to a commit of a remote branch only (it pushed the local
    // branch of that name, which is not there)
    @Test
    void pushInTheLogPushesTheBranchSelectedInTheTreeOrTheGraph() throws Exception {
        ObjectId remoteOnly = side("s.txt", "s");
        try (Git git = Git.open(work)) {
            git.push().setRemote("origin").add("side").call();
            git.fetch().call();
            git.branchDelete().setBranchNames("side").setForce(true).call();
        }
        ObjectId local = commit(work, "b.txt", "b", "local");
        LogTab log = log();
        MenuBuilder push = log.logController.getActionLookup().getAction(ViewActions.pushBranches);
        runUntil(() -> { }, () -> {
            if (!log.graph.getCommits().isEmpty()) {
                log.toolbar.select(CommitTree.LOCAL_BRANCHES, "master");
            }
            return push.isEnabled();
        });
        push.run();
        untilAt(local, origin, "master");
        ObjectId next = commit(work, "c.txt", "c", "next");
        runUntil(() -> { }, () -> log.graph.getCommits().size() == 5);
        runUntil(() -> { }, () -> {
            log.graph.getCommits().stream().filter(c -> ObjectIds.parseObjectId(next.name()).equals(((CommitItem) c).getId()))
                .filter(c -> !log.graph.getSelectedRows().contains(((CommitItem) c).getRow())).findFirst().ifPresent(c -> log.graph.select((CommitItem) c));
            return push.isEnabled();
        });
        push.run();
        untilAt(next, origin, "master");
        log.graph.select((CommitItem) log.graph.getCommits().stream().filter(c -> ObjectIds.parseObjectId(remoteOnly.name()).equals(((CommitItem) c).getId())).findFirst().orElseThrow());
        runUntil(() -> { }, () -> !push.isEnabled());
    }

    @Test
    void pushInTheLogGoesOnPastARejectedBranch() throws Exception {
        ObjectId side = side("s.txt", "s");
        pushFromOther("o");
        MenuBuilder push = logActionOnMaster(ViewActions.pushBranches);
        branchesViewTree().selectAll();
        branchesViewTree().notifyListeners(SWT.Selection, new Event());
        push.run();
        untilAt(side, origin, "side");
    }

    // to remote.pushDefault, as the main window's Push (it went to the tracked remote)
    @Test
    void pushInTheLogPushesToThePushRemote() throws Exception {
        File second = pushRemote();
        ObjectId local = commit(work, "b.txt", "b", "local");
        setConfig(work, "branch", "master", "merge", null);
        setConfig(work, "push", null, "autoSetupRemote", true);
        MenuBuilder push = logActionOnMaster(ViewActions.pushBranches);
        ObjectId before = head(origin, "master");
        push.run();
        pushedToSecond(second, local, before);
        runUntil(() -> { }, () -> "second".equals(config(work, "branch", "master", "remote")));
    }

    // Push To of the log pushes to the remote entered, as the main window's Push To (it pushed to the tracked remote
    // without asking, as Push)
    @Test
    void pushToInTheLogPushesToTheRemoteEntered() throws Exception {
        File second = new File(dir, "second.git");
        Git.cloneRepository().setBare(true).setURI(origin.toURI().toString()).setDirectory(second).call().close();
        ObjectId local = commit(work, "b.txt", "b", "local");
        MenuBuilder push = logActionOnMaster(ViewActions.pushTo);
        ObjectId before = head(origin, "master");
        answer("Push To", second.toURI().toString());
        push.run();
        pushedToSecond(second, local, before);
    }

    // the action of the log of work once it applies to master selected in the log's branches tree
    private MenuBuilder logActionOnMaster(ActionKey key) {
        LogTab log = log();
        MenuBuilder push = log.logController.getActionLookup().getAction(key);
        runUntil(() -> { }, () -> {
            if (!log.graph.getCommits().isEmpty()) {
                log.toolbar.select(CommitTree.LOCAL_BRANCHES, "master");
            }
            return push.isEnabled();
        });
        return push;
    }

    // opening the open repository again keeps its Output view (it was emptied, the repository opened selecting none)
    @Test
    void openingTheOpenRepositoryAgainKeepsItsOutput() throws Exception {
        ProjectBase view = show(Actions.windowOutput);
        Composite window = view.getContext().getProjects().getTabFolder();
        runWhenEnabled(view, Actions.fetch);
        runUntil(() -> { }, () -> outputShows(window, "Fetch done."));
        boolean[] opened = {false};
        runUntil(() -> {
            services.getProjectOpener().openMainWindow(work.getPath());
            opened[0] = true;
        }, () -> opened[0]);
        for (int i = 0; i < 100 && display.readAndDispatch(); i++) {
        }
        assertTrue(outputShows(window, "Fetch done."));
    }

    // the Output view's tool bar was empty (Clear Output had no icon, which a tool bar leaves out, and the tool bar was
    // built before the view got its actions): its Clear Output clears the view
    @Test
    void theOutputViewsToolBarClearsTheOutput() throws Exception {
        ProjectBase view = show(Actions.windowOutput);
        Composite window = view.getContext().getProjects().getTabFolder();
        runWhenEnabled(view, Actions.fetch);
        runUntil(() -> { }, () -> outputShows(window, "Fetch done."));
        all(window, ToolbarComposite.class).stream().flatMap(bar -> ((List<ToolbarItem>)bar.items).stream())
            .filter(item -> "Removes the output of the previous commands.".equals(item.getTooltip())).findFirst().orElseThrow().click(0, 0);
        runUntil(() -> { }, () -> !outputShows(window, "Fetch"));
    }

    // a command still running when the Output view is cleared shows what it writes next (its section was dropped for good)
    @Test
    void clearOutputKeepsShowingWhatARunningCommandWritesNext() throws Exception {
        ProjectBase view = show(Actions.windowOutput);
        Composite window = view.getContext().getProjects().getTabFolder();
        OutputHandle running = ((RepositoryPanel)view.getPanel()).viewContext.getOutput().open(new OutputKey("Long"));  // as a job opens it
        running.append("first line");
        runUntil(() -> { }, () -> outputShows(window, "first line"));
        runWhenEnabled(view, Actions.clearOutput);
        runUntil(() -> { }, () -> !outputShows(window, "first line"));
        running.append("next line");
        runUntil(() -> { }, () -> outputShows(window, "next line"));
        assertFalse(outputShows(window, "first line"));
    }

    // the lines of a long output written meanwhile are shown at once (the whole text was set again for each line: 4000
    // lines held the window for seconds)
    @Test
    void theLinesOfALongOutputAreShownAtOnce() throws Exception {
        ProjectBase view = show(Actions.windowOutput);
        Composite window = view.getContext().getProjects().getTabFolder();
        OutputHandle running = ((RepositoryPanel)view.getPanel()).viewContext.getOutput().open(new OutputKey("Long"));  // as a job opens it
        running.append("first line");
        runUntil(() -> { }, () -> outputShows(window, "first line"));
        int[] shown = {0};
        all(window, StyledText.class).forEach(text -> text.addListener(SWT.Modify, event -> shown[0]++));
        for (int i = 0; i < 1000; i++) {
            running.append("line " + i);
        }
        runUntil(() -> { }, () -> outputShows(window, "line 999"));
        while (display.readAndDispatch()) {
        }
        assertTrue(shown[0] < 10, shown[0] + " times");
    }

    @Test
    void gitFlowStartsAndFinishesARelease() throws Exception {
        configureFlow();
        ProjectBase view = open(work);
        start("Start Release", "1.0");
        runWhenEnabled(view, Actions.flowReleaseStart);
        untilOnBranch("release/1.0");
        ObjectId release = commit(work, "r.txt", "r", "release");
        runWhenEnabled(view, Actions.flowReleaseFinish);
        runUntil(() -> { }, () -> holds(() -> head(work, "refs/heads/release/1.0") == null));
        assertEquals(head(work, "master"), head(work, "refs/tags/1.0^{commit}"));
        try (Git git = Git.open(work); RevWalk walk = new RevWalk(git.getRepository())) {
            for (String branch : new String[] {"master", "develop"}) {
                assertTrue(walk.isMergedInto(walk.parseCommit(release), walk.parseCommit(head(work, branch))), branch);
            }
            // git's merge message, as git flow's (the one into master ended " into master")
            assertEquals("Merge branch 'release/1.0'", walk.parseCommit(head(work, "master")).getFullMessage());
        }
    }

    // Finish Release of a release whose version was tagged before goes on with the tag as it is, as git flow skips a tag
    // that exists (it failed after the merge into master, "already exists", and so at every try: develop never got it)
    @Test
    void gitFlowFinishReleaseWithItsVersionTaggedAlreadyMergesIntoDevelop() throws Exception {
        configureFlow();
        ObjectId release;
        try (Git git = Git.open(work)) {
            git.checkout().setCreateBranch(true).setName("release/1.0").setStartPoint("develop").call();
            release = commit(git, "r.txt", "r", "release");
            git.tag().setName("1.0").setAnnotated(false).call();
        }
        ProjectBase view = open(work);
        assertFalse(failedOr("Finish Release failed.", () -> runWhenEnabled(view, Actions.flowReleaseFinish), () -> head(work, "refs/heads/release/1.0") == null));
        assertEquals(release, head(work, "develop^2"));
        assertEquals(release, head(work, "refs/tags/1.0"));
    }

    // and pushes the result to the git-flow remote (it pushed to origin: "origin: not found."), removing the hotfix branch
    // there (it stayed)
    @Test
    void gitFlowFinishHotfixTagsWithTheNameTheDialogProposes() throws Exception {
        assertEquals(0, new ProcessBuilder("git", "-C", work.getPath(), "remote", "rename", "origin", "upstream").start().waitFor());
        configureFlow();
        try (Git git = Git.open(work)) {
            git.getRepository().getConfig().setString("gitflow", "prefix", "versiontag", "v");
            git.getRepository().getConfig().setString("gitflow", "prefix", "hotfix", "hf-");  // no '/' (it proposed vhf-1.0.1)
            git.getRepository().getConfig().setString("gitflow", null, "origin", "upstream");
            git.getRepository().getConfig().save();
            git.checkout().setCreateBranch(true).setName("hf-1.0.1").call();
            commit(git, "h.txt", "h", "hotfix");
            git.push().setRemote("upstream").add("hf-1.0.1").call();
        }
        ProjectBase view = open(work);
        assertFalse(failedOr("origin: not found.", () -> {
            onShell("Finish Hotfix", shell -> click(shell, "Finish"));  // the proposed tag v1.0.1, pushed
            runWhenEnabled(view, Actions.flowHotfixFinish);
        }, () -> head(origin, "refs/tags/v1.0.1") != null && head(origin, "refs/heads/hf-1.0.1") == null));
        assertEquals(head(work, "master"), head(work, "refs/tags/v1.0.1^{commit}"));
        assertNull(head(work, "refs/tags/vv1.0.1"));
        assertEquals(head(work, "master"), head(origin, "master"));
    }

    // Finish Hotfix with the tag name not editable (gitflow.finish.editTag off) tags with the name the dialog proposes, as
    // "Create version tag" is selected (it made no tag: the dialog hands over no name without its field)
    @Test
    void gitFlowFinishHotfixWithTheTagNameNotEditableTagsTheProposedName() throws Exception {
        System.setProperty("norterex.gitflow.finish.editTag", "false");
        try {
            hotfixBranch();
            ProjectBase view = open(work);
            onShell("Finish Hotfix", shell -> click(shell, "Finish"));
            runWhenEnabled(view, Actions.flowHotfixFinish);
            runUntil(() -> { }, () -> holds(() -> head(work, "refs/heads/hotfix/1.0.1") == null));
            assertEquals(head(work, "master"), head(work, "refs/tags/1.0.1^{commit}"));
        } finally {
            System.clearProperty("norterex.gitflow.finish.editTag");
        }
    }

    // Finish Hotfix with a space after the tag name, taken as valid, failed after master's merge ("tag name 1.0.1  is invalid")
    @Test
    void gitFlowFinishHotfixTagsTheNameAsChecked() throws Exception {
        hotfixBranch();
        failedOr("tag name 1.0.1  is invalid", () -> {
            onShell("Finish Hotfix", shell -> {
                all(shell, Text.class).stream().filter(t -> t.getText().equals("1.0.1")).forEach(t -> t.setText("1.0.1 "));
                click(shell, "Finish");
            });
            runWhenEnabled(open(work), Actions.flowHotfixFinish);
        }, () -> head(work, "refs/heads/hotfix/1.0.1") == null);
        assertEquals(head(work, "master"), head(work, "refs/tags/1.0.1^{commit}"));
    }

    // Finish Hotfix over a staged new file is refused, as git flow refuses it (it merged the hotfix into master, and the
    // file was left untracked)
    @Test
    void gitFlowFinishHotfixOverAStagedNewFileIsRefused() throws Exception {
        hotfixBranch();
        stageNewFile();
        finishHotfixIsRefused();
    }

    // Finish Hotfix with master checked out in a linked worktree is refused, as git flow's git checkout refuses it (it
    // checked master out here too and merged, leaving the worktree's files behind its master)
    @Test
    void gitFlowFinishHotfixWithMasterInALinkedWorktreeIsRefused() throws Exception {
        hotfixBranch();
        linkedWorktreeOf("master");
        finishHotfixIsRefused();
    }

    // Finish Hotfix with a changed file that develop changed too is refused, as git flow refuses a working tree with
    // changes (it merged the hotfix into master and tagged it, then stopped at develop's checkout)
    @Test
    void gitFlowFinishHotfixWithAChangedFileIsRefused() throws Exception {
        hotfixBranch();
        try (Git git = Git.open(work)) {
            git.checkout().setName("develop").call();
            commit(git, "a.txt", "develop\n", "develop");
            git.checkout().setName("hotfix/1.0.1").call();
        }
        Files.writeString(new File(work, "a.txt").toPath(), "changed\n");
        finishHotfixIsRefused();
    }

    // Finish Hotfix of a hotfix whose version was tagged before goes on with the tag as it is, as git flow skips a tag
    // that exists (it failed after the merge into master, "already exists", and so at every try: develop never got it)
    @Test
    void gitFlowFinishHotfixWithItsVersionTaggedAlreadyMergesIntoDevelop() throws Exception {
        hotfixBranch();
        ObjectId hotfix = head(work, "HEAD");
        try (Git git = Git.open(work)) {
            git.tag().setName("1.0.1").setAnnotated(false).call();
        }
        boolean[][] failed = finishHotfix(open(work), "Finish Hotfix");
        runUntil(() -> { }, () -> failed[0][0] || holds(() -> head(work, "refs/heads/hotfix/1.0.1") == null));
        assertFalse(failed[0][0]);
        assertEquals(hotfix, head(work, "develop^2"));
        assertEquals(hotfix, head(work, "refs/tags/1.0.1"));
    }

    // Finish Hotfix with a lock file of the Index left said nothing (JGit's checkout threw its lock failure unchecked); the
    // reason is shown, as git names the lock (Finish Feature showed it already)
    @Test
    void gitFlowFinishHotfixWithALockedIndexShowsTheReason() throws Exception {
        hotfixBranch();
        ProjectBase view = open(work);
        lockIndex(view, work, Actions.flowHotfixFinish);
        boolean[][] shown = {{false}};
        onShell("Finish Hotfix", shell -> {
            click(shell, "Finish");
            shown[0] = failure(lockReason());
        });
        runWhenEnabled(view, Actions.flowHotfixFinish);
        runUntil(() -> { }, () -> shown[0][0]);
    }

    // Start Feature with a lock file of the Index left said nothing and left the branch made (JGit's checkout threw its
    // lock failure unchecked); the reason is shown, as git names the lock, and no branch is made
    @Test
    void gitFlowStartFeatureWithALockedIndexShowsTheReason() throws Exception {
        configureFlow();
        ProjectBase view = open(work);
        MenuBuilder action = enabled(view, Actions.flowFeatureStart);  // git-flow read, before the lock stops the refresh
        boolean[] shown = lockFailure();
        start("Start Feature", "f1");
        action.run();
        runUntil(() -> { }, () -> shown[0]);
        assertNull(head(work, "refs/heads/feature/f1"));
    }

    // Start Feature with a branch named feature (the folder of feature/f1) said "Start Feature finished." and made nothing:
    // JGit's refusal, unchecked, ended the job outside runFlowTask's catch; it is shown, as git refuses it
    @Test
    void gitFlowStartNextToABranchNamedAsItsFolderShowsTheFailure() throws Exception {
        configureFlow();
        branch("feature");
        ProjectBase view = open(work);
        failsWith("Create branch returned unexpected result LOCK_FAILURE", () -> {
            start("Start Feature", "f1");
            runWhenEnabled(view, Actions.flowFeatureStart);
        });
    }

    // and so did Start Hotfix (StartHotfixTask, its own path)
    @Test
    void gitFlowStartHotfixWithALockedIndexShowsTheReason() throws Exception {
        configureFlow();
        ProjectBase view = open(work);
        MenuBuilder action = enabled(view, Actions.flowHotfixStart);  // git-flow read, before the lock stops the refresh
        boolean[] shown = lockFailure();
        onShell("Hotfix", shell -> {
            find(shell, Text.class, null).setText("1.0.1");
            click(shell, "Start");
        });
        action.run();
        runUntil(() -> { }, () -> shown[0]);
        assertNull(head(work, "refs/heads/hotfix/1.0.1"));
    }

    // on the git-flow scheme, a commit on the checked-out feature branch feature/f
    private void featureBranch() throws Exception {
        configureFlow();
        try (Git git = Git.open(work)) {
            git.checkout().setCreateBranch(true).setName("feature/f").call();
            commit(git, "f.txt", "f", "feature");
        }
    }

    // on the git-flow scheme, a commit on the checked-out hotfix branch hotfix/1.0.1
    private void hotfixBranch() throws Exception {
        configureFlow();
        try (Git git = Git.open(work)) {
            git.checkout().setCreateBranch(true).setName("hotfix/1.0.1").call();
            commit(git, "h.txt", "h", "hotfix");
        }
    }

    // Finish Hotfix fails, master left as it was
    private void finishHotfixIsRefused() throws Exception {
        ObjectId master = head(work, "refs/heads/master");
        boolean[][] failed = finishHotfix(open(work), "Finish Hotfix");
        runUntil(() -> { }, () -> failed[0][0] || holds(() -> !master.equals(head(work, "refs/heads/master"))));
        assertEquals(master, head(work, "refs/heads/master"));
    }

    // Finish Hotfix of the Branches view finishes the hotfix branch selected there (it stayed disabled: the view's
    // selected branch was not handed to the actions)
    @Test
    void gitFlowFinishHotfixFinishesTheHotfixBranchSelectedInTheBranchesView() throws Exception {
        configureFlow();
        ObjectId hotfix;
        try (Git git = Git.open(work)) {
            git.checkout().setCreateBranch(true).setName("hotfix/1.0.1").call();
            hotfix = commit(git, "h.txt", "h", "hotfix");
            git.checkout().setName("develop").call();
        }
        ProjectBase view = show(Actions.windowBranches);
        CommitTree branches = ((RepositoryPanel)view.getPanel()).branchesPanel;
        MenuBuilder finish = view.getContext().getProjects().getActions().getAction(Actions.flowHotfixFinish);
        runUntil(() -> { }, () -> {
            branches.select(CommitTree.LOCAL_BRANCHES, "hotfix/1.0.1");
            return finish.isEnabled();
        });
        onShell("Finish Hotfix", shell -> click(shell, "Finish"));
        finish.run();
        runUntil(() -> { }, () -> holds(() -> head(work, "refs/heads/hotfix/1.0.1") == null));
        assertEquals(hotfix, head(work, "master^2"));
        // the dialog's message is the tag's alone (the merges took it too); the merges' are git flow's, naming the branch
        // (they were "Merge hotfix into master")
        try (Git git = Git.open(work)) {
            assertEquals("Merge branch 'hotfix/1.0.1'", git.getRepository().parseCommit(head(work, "master")).getFullMessage());
            assertEquals("Merge branch 'hotfix/1.0.1' into develop", git.getRepository().parseCommit(head(work, "develop")).getFullMessage());
        }
    }

    // Finish Hotfix without "Merge to develop" deletes the hotfix branch, merged into master, from master (it asked
    // whether to force the delete on develop, and without that left the branch; the key press answers the question)
    @Test
    void gitFlowFinishHotfixWithoutMergeToDevelopDeletesTheBranch() throws Exception {
        hotfixBranch();
        ProjectBase view = open(work);
        boolean[][] failed = {{false}};
        onShell("Finish Hotfix", shell -> {
            find(shell, Button.class, "Merge to develop").setSelection(false);
            find(shell, Button.class, "Merge to develop").notifyListeners(SWT.Selection, new Event());
            click(shell, "Finish");
            failed[0] = failure("Finish Hotfix");
            // only while the branch stays (the question is open): a key posted later would reach the next tests' dialogs
            display.timerExec(3000, new Runnable() {
                @Override
                public void run() {
                    if (closed || failed[0][0] || holds(() -> head(work, "refs/heads/hotfix/1.0.1") == null)) {
                        return;
                    }
                    Event escape = new Event();
                    escape.type = SWT.KeyDown;
                    escape.keyCode = SWT.ESC;
                    display.post(escape);
                    escape.type = SWT.KeyUp;
                    display.post(escape);
                    display.timerExec(1000, this);
                }
            });
        });
        runWhenEnabled(view, Actions.flowHotfixFinish);
        runUntil(() -> { }, () -> failed[0][0] || holds(() -> head(work, "refs/heads/hotfix/1.0.1") == null));
        assertFalse(failed[0][0]);
        assertEquals("master", Git.open(work).getRepository().getBranch());
    }

    @Test
    void gitFlowStartsASupportBranchFromMaster() throws Exception {
        configureFlow();
        try (Git git = Git.open(work)) {
            git.checkout().setName("develop").call();
            commit(git, "d.txt", "d", "develop");
        }
        ProjectBase view = open(work);
        start("Start Support", "1.x");
        runWhenEnabled(view, Actions.flowSupportStart);
        untilOnBranch("support/1.x");
        assertEquals(head(work, "master"), head(work, "HEAD"));
    }

    // Git-Flow on a detached HEAD starts a feature from develop, as git flow feature start does (it did nothing: Start
    // Feature was disabled there)
    @Test
    void gitFlowOnADetachedHeadStartsAFeatureFromDevelop() throws Exception {
        configureFlow();
        try (Git git = Git.open(work)) {
            git.checkout().setName("develop").call();
            commit(git, "d.txt", "d", "develop");
            git.checkout().setName(head(work, "master").name()).call();
        }
        start("Start Feature", "f1");
        runWhenEnabled(open(work), Actions.flowContext);
        untilOnBranch("feature/f1");
        assertEquals(head(work, "develop"), head(work, "HEAD"));
    }

    // Git-Flow takes the branch selected in the Branches view, as the jobs it runs do (on a feature, with develop
    // selected, it did nothing: Finish Feature did not apply to develop)
    @Test
    void gitFlowTakesTheBranchSelectedInTheBranchesView() throws Exception {
        configureFlow();
        Git.open(work).checkout().setCreateBranch(true).setName("feature/f").call();
        ProjectBase view = show(Actions.windowBranches);
        CommitTree branches = ((RepositoryPanel)view.getPanel()).branchesPanel;
        MenuBuilder finish = enabled(view, Actions.flowFeatureFinish);
        branches.select(CommitTree.LOCAL_BRANCHES, "develop");
        runUntil(() -> { }, () -> !finish.isEnabled());
        start("Start Feature", "g");
        view.getContext().getProjects().getActions().getAction(Actions.flowContext).run();
        untilOnBranch("feature/g");
    }

    @Test
    void gitFlowIntegrateDevelopMergesDevelopIntoTheFeature() throws Exception {
        featureBranch();
        ObjectId develop;
        try (Git git = Git.open(work)) {
            git.checkout().setName("develop").call();
            develop = commit(git, "d.txt", "d", "develop");
            git.checkout().setName("feature/f").call();
        }
        ProjectBase view = open(work);
        runWhenEnabled(view, Actions.flowIntegrateDevelop);
        untilAt(develop, work, "HEAD^2");
        assertEquals("feature/f", Git.open(work).getRepository().getBranch());
        assertTrue(new File(work, "d.txt").isFile() && new File(work, "f.txt").isFile());
    }

    // Integrate Develop with a lock file of the Index left showed JGit's NullPointerException and left MERGE_HEAD; the
    // reason is shown, as git names the lock, and no merge is begun
    @Test
    void gitFlowIntegrateDevelopWithALockedIndexShowsTheReason() throws Exception {
        executableInFlow("develop", "feature/f");
        MenuBuilder action = open(work).getContext().getProjects().getActions().getAction(Actions.flowIntegrateDevelop);
        runUntil(() -> { }, action::isEnabled);
        boolean[] shown = lockedIndex("Integrate Develop failed.");
        action.run();
        runUntil(() -> { }, () -> shown[0]);
        assertFalse(new File(work, ".git/MERGE_HEAD").exists());
    }

    // Integrate Develop of a commit making a.txt executable into a feature that changed its text leaves it executable, as
    // git merge (its merged text was written without the bit, so it showed as changed)
    @Test
    void gitFlowIntegrateDevelopOfAnExecutableBitIntoAChangedFileSetsTheBit() throws Exception {
        executableInFlow("develop", "feature/f");
        runWhenEnabled(open(work), Actions.flowIntegrateDevelop);
        runUntil(() -> { }, () -> holds(() -> head(work, "develop").equals(head(work, "HEAD^2"))));
        executableAndClean();
    }

    // and so does Finish Feature of a feature making it executable into develop that changed its text (Finish Release
    // and the squashing Finish Feature go the same way, FlowSupport.finish)
    @Test
    void gitFlowFinishFeatureOfAnExecutableBitIntoAChangedFileSetsTheBit() throws Exception {
        executableInFlow("feature/f", "develop");
        runWhenEnabled(open(work), Actions.flowFeatureFinish);
        runUntil(() -> { }, () -> holds(() -> head(work, "refs/heads/feature/f") == null));
        executableAndClean();
    }

    // and so does Finish Hotfix of a hotfix making it executable into master and develop that changed its text (its merge
    // into develop failed: the file left changed on master was in the way of the checkout)
    @Test
    void gitFlowFinishHotfixOfAnExecutableBitIntoAChangedFileSetsTheBit() throws Exception {
        executableInFlow("hotfix/1.0.1", "master");
        try (Git git = Git.open(work)) {
            git.branchCreate().setName("develop").setStartPoint("master").setForce(true).call();  // with the text changed too
            git.checkout().setName("hotfix/1.0.1").call();
        }
        boolean[][] failed = finishHotfix(open(work), "Finish Hotfix");  // the proposed tag v1.0.1, pushed; "Checkout conflict with files: a.txt", checking out develop
        runUntil(() -> { }, () -> failed[0][0] || holds(() -> head(work, "refs/heads/hotfix/1.0.1") == null));
        assertFalse(failed[0][0]);
        executableAndClean();
    }

    // and so does Finish Feature stopped by a conflict in it, as git flow (JGit wrote it without the bit; Finish Release
    // and the squashing Finish Feature go the same way)
    @Test
    void aConflictingGitFlowFinishFeatureWritesTheExecutableBit() throws Exception {
        executableAgainstDevelop("feature/f", "feature/f");
        failsWith("Finish Feature failed.", () -> runWhenEnabled(open(work), Actions.flowFeatureFinish));
        assertTrue(new File(work, "a.txt").canExecute());
    }

    // and so does Finish Hotfix
    @Test
    void aConflictingGitFlowFinishHotfixWritesTheExecutableBit() throws Exception {
        executableAgainstDevelop("hotfix/1.0.1", "hotfix/1.0.1");
        failsWith("Merging the hotfix into 'develop' failed: Conflicting (conflicts in [a.txt])", () -> {
            onShell("Finish Hotfix", shell -> click(shell, "Finish"));
            runWhenEnabled(open(work), Actions.flowHotfixFinish);
        });
        assertTrue(new File(work, "a.txt").canExecute());
    }

    // and so does Integrate Develop, as git merge
    @Test
    void aConflictingGitFlowIntegrateDevelopWritesTheExecutableBit() throws Exception {
        executableAgainstDevelop("feature/f", "develop");
        failsWith("Integrate Develop failed.", () -> runWhenEnabled(open(work), Actions.flowIntegrateDevelop));
        assertTrue(new File(work, "a.txt").canExecute());
    }

    // git flow configured, as branchConflictingWithDevelop, then a.txt made executable with new text on the second branch
    private void executableAgainstDevelop(String branch, String executable) throws Exception {
        configureFlow();
        branchConflictingWithDevelop(branch);
        try (Git git = Git.open(work)) {
            git.checkout().setName(executable).call();
            assertTrue(new File(work, "a.txt").setExecutable(true));
            commit(git, "a.txt", "x\n", "x");
            git.checkout().setName(branch).call();
        }
    }

    // git flow configured, a.txt made executable on the first branch (made from master but for develop) and its text
    // changed on the second, then feature/f (from master) checked out
    private void executableInFlow(String executable, String text) throws Exception {
        configureFlow();
        try (Git git = Git.open(work)) {
            git.branchCreate().setName("feature/f").call();
            git.checkout().setName(executable).setCreateBranch(git.getRepository().findRef(executable) == null).call();
            assertTrue(new File(work, "a.txt").setExecutable(true));
            git.add().addFilepattern("a.txt").call();
            git.commit().setMessage("executable").call();
            git.checkout().setName(text).call();
            commit(git, "a.txt", "b\n", "b");
            git.checkout().setName("feature/f").call();
        }
    }

    // Integrate Develop over a staged new file is refused, as git merge refuses it (it merged, and the file was left untracked)
    @Test
    void gitFlowIntegrateDevelopOverAStagedNewFileIsRefused() throws Exception {
        featureBranch();
        try (Git git = Git.open(work)) {
            git.checkout().setName("develop").call();
            commit(git, "d.txt", "d", "develop");
            git.checkout().setName("feature/f").call();
        }
        stageNewFile();
        ObjectId before = head(work, "HEAD");
        failsWith("Your local changes would be overwritten by merge. Commit or stash them first.", () -> runWhenEnabled(open(work), Actions.flowIntegrateDevelop));
        assertEquals(before, head(work, "HEAD"));
    }

    // Finish Feature over a staged new file is refused, as git flow refuses it (it merged the feature into develop, and the
    // file was left untracked)
    @Test
    void gitFlowFinishFeatureOverAStagedNewFileIsRefused() throws Exception {
        featureBranch();
        stageNewFile();
        ObjectId develop = head(work, "refs/heads/develop");
        failsWith("Your local changes would be overwritten by merge. Commit or stash them first.", () -> runWhenEnabled(open(work), Actions.flowFeatureFinish));
        assertEquals(develop, head(work, "refs/heads/develop"));
    }

    // Finish Feature with develop checked out in a linked worktree is refused, as git flow's git checkout refuses it (it
    // checked develop out here too and merged, leaving the worktree's files behind its develop)
    @Test
    void gitFlowFinishFeatureWithDevelopInALinkedWorktreeIsRefused() throws Exception {
        featureBranch();
        linkedWorktreeOf("develop");
        ObjectId develop = head(work, "refs/heads/develop");
        failsWith("Finish Feature failed.", () -> runWhenEnabled(open(work), Actions.flowFeatureFinish));
        assertEquals(develop, head(work, "refs/heads/develop"));
        assertEquals("feature/f", Git.open(work).getRepository().getBranch());
    }

    @Test
    void theRepositoriesTreeCountsIncomingAndOutgoingCommitsAgainOnceTheRepositoryChanged() throws Exception {
        pushFromOther("b\n");
        try (Git git = Git.open(work)) {
            git.fetch().call();
            commit(git, "c.txt", "c", "c");
        }
        RepositoryPanel panel = (RepositoryPanel)show(Actions.windowRepositories).getPanel();
        runUntil(() -> { }, () -> panel.fileTable.statuses != null && panel.fileTable.statuses.getStatus(work, false) != null);
        RepositoryStatusProvider.Status status = panel.fileTable.statuses.getStatus(work, false);
        assertEquals(1, status.getIncomingCount());
        assertEquals(1, status.getOutgoingCount());
        commit(work, "d.txt", "d", "d");  // outside the program
        runUntil(() -> { }, () -> panel.fileTable.statuses.getStatus(work, false).getOutgoingCount() == 2);
        assertEquals(1, panel.fileTable.statuses.getStatus(work, false).getIncomingCount());
    }

    // master and origin/master each merged the other's commit: the Repositories tree said 2 in, 2 out; as git, 1 and 1
    @Test
    void theRepositoriesTreeCountsCommitsAsGitWithMergesBothWays() throws Exception {
        ObjectId side = side("s.txt", "s");
        try (Git git = Git.open(work)) {
            ObjectId local = commit(git, "l.txt", "l", "l");
            git.merge().include(side).call();
            git.checkout().setName("side").call();
            git.merge().include(local).call();
            git.push().add("side:master").call();
            git.checkout().setName("master").call();
        }
        RepositoryPanel panel = (RepositoryPanel)show(Actions.windowRepositories).getPanel();
        runUntil(() -> { }, () -> panel.fileTable.statuses != null && panel.fileTable.statuses.getStatus(work, false) != null);
        RepositoryStatusProvider.Status status = panel.fileTable.statuses.getStatus(work, false);
        assertEquals(1, status.getIncomingCount());
        assertEquals(1, status.getOutgoingCount());
    }

    // git-flow with its usual names on work, with a develop branch at master
    private static String config(File repository, String section, String subsection, String name) {
        try (Git git = Git.open(repository)) {
            return git.getRepository().getConfig().getString(section, subsection, name);
        } catch (Exception e) {
            return null;
        }
    }

    // git's reason of a failure for the lock file of the Index left
    private String lockReason() {
        return "Cannot lock " + new File(work, ".git/index") + ". Ensure that no other process has an open file handle on the lock file "
            + new File(work, ".git/index.lock") + ", then you may delete the lock file and retry.";
    }

    // leaves a lock file of the Index, as a crashed git does; notes and closes the error dialog that names it if one shows
    private boolean[] lockFailure() throws Exception {
        Files.writeString(new File(work, ".git/index.lock").toPath(), "");
        return failure(lockReason());
    }

    // leaves a lock file of the Index, as a crashed git does; notes whether the dialog with the title (or the reason) that
    // shows then names it as its reason
    private boolean[] lockedIndex(String title) throws Exception {
        Files.writeString(new File(work, ".git/index.lock").toPath(), "");
        String reason = lockReason();
        boolean[] shown = {false};
        onShell(title != null ? title : reason, shell -> {
            shown[0] = shows(shell, reason);
            shell.close();
        });
        return shown;
    }

    // runs the command noting the error it names (and the one it said before, closed so that the test ends): the first shows
    private void failsNaming(String named, String unnamed, Runnable command) {
        boolean[] shown = failure(named);
        boolean[] before = failure(unnamed);
        command.run();
        runUntil(() -> { }, () -> shown[0] || before[0]);
        assertTrue(shown[0]);
    }

    // runs Finish Hotfix of the view, clicking Finish in its dialog; notes the error with the title (or text) then shown
    private boolean[][] finishHotfix(ProjectBase view, String failure) {
        boolean[][] failed = {{false}};
        onShell("Finish Hotfix", shell -> {
            click(shell, "Finish");
            failed[0] = failure(failure);
        });
        runWhenEnabled(view, Actions.flowHotfixFinish);
        return failed;
    }

    // notes and closes the error dialog with the title (or text) if one shows during the test
    private boolean[] failure(String title) {
        boolean[] shown = {false};
        display.timerExec(100, new Runnable() {
            @Override
            public void run() {
                if (closed) {
                    return;
                }
                Shell shell = Arrays.stream(display.getShells()).filter(s -> s.isVisible() && (title.equals(s.getText()) || shows(s, title))).findFirst().orElse(null);
                if (shell != null) {
                    shown[0] = true;
                    shell.close();
                } else if (!closed) {
                    display.timerExec(100, this);
                }
            }
        });
        return shown;
    }

    // runs the command until the error dialog with the title (or text) shows, closed
    private void failsWith(String title, Runnable command) {
        boolean[] shown = failure(title);
        command.run();
        runUntil(() -> { }, () -> shown[0]);
    }

    // runs the command until the error dialog with the title (or text) shows, closed, or the work is done: whether it showed
    private boolean failedOr(String title, Runnable command, java.util.concurrent.Callable<Boolean> done) {
        boolean[] shown = failure(title);
        command.run();
        runUntil(() -> { }, () -> shown[0] || holds(done));
        return shown[0];
    }

    // the only remote, not named origin, is the git-flow remote (none was selected, and origin was written)
    @Test
    void configureGitFlowWritesTheOnlyRemoteWhenItIsNotOrigin() throws Exception {
        assertEquals(0, new ProcessBuilder("git", "-C", work.getPath(), "remote", "rename", "origin", "upstream").start().waitFor());
        ProjectBase view = open(work);
        onShell("Configure Git-Flow", shell -> click(shell, "OK"));
        runWhenEnabled(view, Actions.flowConfigure);
        runUntil(() -> { }, () -> config(work, "gitflow", "branch", "develop") != null);
        assertEquals("upstream", config(work, "gitflow", null, "origin"));
    }

    @Test
    void synchronizePushesToAndPullsFromAnUpstreamOfAnotherName() throws Exception {
        ObjectId remote = pushFromOther("b");
        ObjectId local;
        try (Git git = Git.open(work)) {
            git.checkout().setCreateBranch(true).setName("local").setUpstreamMode(CreateBranchCommand.SetupUpstreamMode.TRACK)
                .setStartPoint("origin/master").call();
            local = commit(git, "c.txt", "c", "c");
        }
        sync();
        runUntil(() -> { }, () -> holds(() -> head(work, "HEAD").equals(head(origin, "master"))));
        try (Git git = Git.open(origin); RevWalk walk = new RevWalk(git.getRepository())) {
            assertTrue(walk.isMergedInto(walk.parseCommit(remote), walk.parseCommit(head(origin, "master"))));
            assertTrue(walk.isMergedInto(walk.parseCommit(local), walk.parseCommit(head(origin, "master"))));
        }
        assertNull(head(origin, "refs/heads/local"));
    }

    @Test
    void finishFeatureAndFinishReleaseApplyOnlyOnTheirBranches() throws Exception {
        configureFlow();
        try (Git git = Git.open(work)) {
            git.checkout().setName("develop").call();
        }
        ProjectBase view = open(work);
        ActionLookup actions = view.getContext().getProjects().getActions();
        runUntil(() -> { }, () -> actions.getAction(Actions.flowFeatureStart).isEnabled());  // git-flow seen, develop checked out
        assertFalse(actions.getAction(Actions.flowFeatureFinish).isEnabled());
        assertFalse(actions.getAction(Actions.flowReleaseFinish).isEnabled());
        assertFalse(((RepositoryPanel)view.getPanel()).uiBindings.getCommitLookup().getAction(Actions.flowFeatureFinish).isEnabled());  // the Journal's Squash
    }

    @Test
    void fetchMoreFetchesFromTheRemoteOfAShallowCloneNotNamedOrigin() throws Exception {
        File shallow = new File(dir, "shallow");
        pushFromOther("b");
        Git.cloneRepository().setURI(origin.toURI().toString()).setDirectory(shallow).setRemote("upstream").setDepth(1).call().close();
        ProjectBase view = open(shallow);
        assertFalse(failedOr("Fetch More failed.", () -> runAnswered(view, Actions.remoteFetchMore, "Fetch More", "all"), () -> !new File(shallow, ".git/shallow").exists()));
    }

    // Fetch More of the remote selected in the Branches view deepens from it (it took the current branch's remote)
    @Test
    void fetchMoreInTheBranchesMenuFetchesFromTheSelectedRemote() throws Exception {
        File shallow = new File(dir, "shallow");
        pushFromOther("b");
        Git.cloneRepository().setURI(origin.toURI().toString()).setDirectory(shallow).setDepth(1).call().close();
        try (Git git = Git.open(shallow)) {
            git.getRepository().getConfig().setString("remote", "origin", "url", new File(dir, "missing.git").toURI().toString());
            git.getRepository().getConfig().save();
            git.remoteAdd().setName("second").setUri(new URIish(origin.toURI().toString())).call();
            git.fetch().setRemote("second").call();
        }
        ProjectBase view = open(shallow);
        view.getContext().getProjects().getActions().getAction(Actions.windowBranches).run();
        org.eclipse.swt.widgets.Tree[] tree = new org.eclipse.swt.widgets.Tree[1];
        runUntil(() -> { }, () -> {
            tree[0] = branchesViewTree();
            Optional<TreeItem> node = tree[0] == null ? Optional.empty()
                : Arrays.stream(tree[0].getItems()).filter(item -> "second".equals(item.getText())).findFirst();
            node.ifPresent(tree[0]::setSelection);
            return node.isPresent() && view.getContext().getProjects().getActions().getAction(Actions.remoteFetchMore).isEnabled();
        });
        assertFalse(failedOr("Fetch More failed.", () -> {
            answer("Fetch More", "all");
            view.getContext().getProjects().getActions().getAction(Actions.remoteFetchMore).run();
        }, () -> !new File(shallow, ".git/shallow").exists()));
    }

    @Test
    void startHotfixFetchesFromTheGitFlowRemote() throws Exception {
        assertEquals(0, new ProcessBuilder("git", "-C", work.getPath(), "remote", "rename", "origin", "upstream").start().waitFor());
        configureFlow();
        setConfig(work, "gitflow", null, "origin", "upstream");
        ObjectId pushed = pushFromOther("b");
        ProjectBase view = open(work);
        assertFalse(failedOr("Start Hotfix", () -> {
            onShell("Hotfix", shell -> {
                find(shell, Text.class, null).setText("1.0.1");
                Button fetch = find(shell, Button.class, "Fetch from 'master' branch");
                fetch.setSelection(true);
                fetch.notifyListeners(SWT.Selection, new Event());
                click(shell, "Start");
            });
            runWhenEnabled(view, Actions.flowHotfixStart);
        }, () -> "hotfix/1.0.1".equals(Git.open(work).getRepository().getBranch())));
        assertEquals(pushed, head(work, "HEAD"));
    }

    // Start Hotfix with fetch of a master branch the remote lacks (not pushed yet) starts from the local one, as git flow
    // (it failed: "Ref refs/remotes/origin/prod cannot be resolved")
    @Test
    void startHotfixWithFetchOfAMasterTheRemoteLacksStartsFromTheLocalOne() throws Exception {
        configureFlow();
        try (Git git = Git.open(work)) {
            git.branchCreate().setName("prod").call();
            git.getRepository().getConfig().setString("gitflow", "branch", "master", "prod");
            git.getRepository().getConfig().save();
        }
        ProjectBase view = open(work);
        assertFalse(failedOr("Start Hotfix", () -> {
            onShell("Hotfix", shell -> {
                find(shell, Text.class, null).setText("1.0.1");
                find(shell, Button.class, "Fetch from 'prod' branch").setSelection(true);
                click(shell, "Start");
            });
            runWhenEnabled(view, Actions.flowHotfixStart);
        }, () -> "hotfix/1.0.1".equals(Git.open(work).getRepository().getBranch())));
        assertEquals(head(work, "prod"), head(work, "HEAD"));
    }

    // a git-flow branch from master whose change of a.txt conflicts with develop's
    private void branchConflictingWithDevelop(String branch) throws Exception {
        try (Git git = Git.open(work)) {
            git.checkout().setName("develop").call();
            commit(git, "a.txt", "develop\n", "develop");
            git.checkout().setCreateBranch(true).setName(branch).setStartPoint("master").call();
            commit(git, "a.txt", branch + "\n", branch);
        }
    }

    // Finish Hotfix with "Fetch latest 'master' commits" merges the hotfix into master with the fetched commits (it merged
    // into the local master alone, whose push was refused)
    @Test
    void gitFlowFinishHotfixMergesIntoTheLatestMasterFetched() throws Exception {
        configureFlow();
        ObjectId develop;  // and develop, which took up the fetched commits too (its push was refused, after master's)
        try (Git git = Git.open(other)) {
            git.checkout().setCreateBranch(true).setName("develop").call();
            develop = commit(git, "d.txt", "d", "develop");
            git.push().setRemote("origin").add("develop").call();
            git.checkout().setName("master").call();
        }
        ObjectId pushed = pushFromOther("b");
        try (Git git = Git.open(work)) {
            git.checkout().setCreateBranch(true).setName("hotfix/1.0.1").call();
            commit(git, "h.txt", "h", "hotfix");
        }
        ProjectBase view = open(work);
        boolean[][] failed = finishHotfix(view, "Finish Hotfix");  // fetch and push are selected
        // the push updates origin's master before its develop
        runUntil(() -> { }, () -> failed[0][0] || holds(() -> !pushed.equals(head(origin, "master")) && !develop.equals(head(origin, "develop"))));
        assertFalse(failed[0][0]);
        assertEquals(pushed, head(origin, "master^1"));
        assertEquals(develop, head(origin, "develop^1"));
    }

    // Finish Hotfix with fetch, of a master diverged from the fetched one, says the fetched commits could not be taken up,
    // before merging (it merged, tagged and deleted the hotfix without a word, then said only that the push was refused)
    @Test
    void gitFlowFinishHotfixWithADivergedMasterSaysTheFetchedCommitsWereNotTakenUp() throws Exception {
        configureFlow();
        pushFromOther("b");
        try (Git git = Git.open(work)) {
            commit(git, "m.txt", "m", "local master");
            git.checkout().setCreateBranch(true).setName("hotfix/1.0.1").call();
            commit(git, "h.txt", "h", "hotfix");
        }
        ObjectId master = head(work, "refs/heads/master");
        ProjectBase view = open(work);
        boolean[][] failed = finishHotfix(view, "Taking up 'origin/master' into 'master' failed: Aborted");  // fetch and push are selected
        runUntil(() -> { }, () -> failed[0][0] || holds(() -> head(work, "refs/heads/hotfix/1.0.1") == null));
        assertTrue(failed[0][0]);
        assertEquals(master, head(work, "refs/heads/master"));
    }

    // Finish Hotfix with fetch and push takes up the commits pushed to the remote hotfix branch before merging it, as git
    // flow hotfix finish -F does: they were left out of master, and the push that removes the remote branch lost them
    @Test
    void gitFlowFinishHotfixTakesUpTheCommitsOfItsRemoteBranch() throws Exception {
        configureFlow();
        try (Git git = Git.open(work)) {
            git.checkout().setCreateBranch(true).setName("hotfix/1.0.1").call();
            commit(git, "h.txt", "h", "hotfix");
            git.push().setRemote("origin").add("hotfix/1.0.1").call();
        }
        ObjectId remote;
        try (Git git = Git.open(other)) {
            git.fetch().call();
            git.checkout().setCreateBranch(true).setName("hotfix/1.0.1").setStartPoint("origin/hotfix/1.0.1").call();
            remote = commit(git, "h2.txt", "h2", "hotfix 2");
            git.push().setRemote("origin").add("hotfix/1.0.1").call();
        }
        ProjectBase view = open(work);
        boolean[][] failed = finishHotfix(view, "Finish Hotfix");  // fetch and push are selected
        runUntil(() -> { }, () -> failed[0][0] || holds(() -> head(origin, "master^2") != null));
        assertFalse(failed[0][0]);
        assertEquals(remote, head(origin, "master^2"));
    }

    private void configureFlow() throws Exception {
        try (Git git = Git.open(work)) {
            git.branchCreate().setName("develop").call();
            StoredConfig config = git.getRepository().getConfig();
            config.setString("gitflow", "branch", "master", "master");
            config.setString("gitflow", "branch", "develop", "develop");
            for (String kind : new String[] {"feature", "release", "hotfix", "support"}) {
                config.setString("gitflow", "prefix", kind, kind + "/");
            }
            config.save();
        }
    }

    // shows the Output view of the view's window and waits until it shows the line
    private void untilOutputShows(ProjectBase view, String line) {
        view.getContext().getProjects().getActions().getAction(Actions.windowOutput).run();
        runUntil(() -> { }, () -> outputShows(view.getContext().getProjects().getTabFolder(), line));
    }

    // whether a text view of the window shows the line
    private static boolean outputShows(Composite parent, String line) {
        return Arrays.stream(parent.getChildren()).anyMatch(child -> child instanceof StyledText text && text.getText().contains(line)
            || child instanceof Composite composite && outputShows(composite, line));
    }

    // Check Out of master in the log, merging the new commits of the branches tracking it that the dialog names, merges
    // them (it merged master's upstream) and reports the conflict of the second (it stopped in it without a word)
    @Test
    void checkOutInTheLogMergesTheBranchesTheDialogNamesAndReportsAConflict() throws Exception {
        ObjectId master = commit(work, "b.txt", "b", "master");
        List<ObjectId> tips = new ArrayList<>();
        try (Git git = Git.open(work)) {
            for (String name : new String[] {"f1", "f2"}) {
                git.checkout().setCreateBranch(true).setName(name).setStartPoint("master").call();
                git.getRepository().getConfig().setString("branch", name, "remote", ".");
                git.getRepository().getConfig().setString("branch", name, "merge", "refs/heads/master");
                git.getRepository().getConfig().save();
                tips.add(commit(git, "a.txt", name + "\n", name));
            }
            git.checkout().setCreateBranch(true).setName("x").setStartPoint("origin/master").call();
        }
        MenuBuilder checkout = logActionAt(master, ViewActions.checkout);
        onShell("Check Out", shell -> {
            all(shell, Button.class).stream().filter(b -> b.getText().startsWith("Merge the new commits of")).findFirst().get().setSelection(true);
            click(shell, "Check Out");
        });
        boolean[] failed = failure("Merging f1: Conflicting (conflicts in [a.txt])");
        boolean[] failed2 = failure("Merging f2: Conflicting (conflicts in [a.txt])");
        checkout.run();
        runUntil(() -> { }, () -> failed[0] || failed2[0]);
        assertEquals(RepositoryState.MERGING, Git.open(work).getRepository().getRepositoryState());
        assertTrue(tips.contains(head(work, "HEAD")));
        assertEquals("refs/heads/master", Git.open(work).getRepository().getFullBranch());
    }

    // and with a lock file of the Index left it said nothing (JGit's checkout threw its lock failure unchecked); the reason
    // is shown, as git names the lock
    @Test
    void checkOutInTheLogWithALockedIndexShowsTheReason() throws Exception {
        ObjectId side = side("b.txt", "b");
        MenuBuilder checkout = logActionAt(side, ViewActions.checkout);
        boolean[] shown = lockedIndex(null);
        onShell("Check Out", shell -> click(shell, "Check Out"));
        checkout.run();
        runUntil(() -> { }, () -> shown[0]);
        assertEquals("refs/heads/master", Git.open(work).getRepository().getFullBranch());
    }

    // and of a branch that made a.txt executable with one that changed its text, leaves it executable, as git merge (the
    // merged text was written without the bit, so a.txt showed as changed)
    @Test
    void checkOutInTheLogKeepsTheExecutableBitOfAMergedBranch() throws Exception {
        checkOutMergingAnExecutableBit("a\n");
        runUntil(() -> { }, () -> holds(() -> Git.open(work).log().setMaxCount(1).call().iterator().next().getParentCount() == 2));
        executableAndClean();
    }

    // and so does one stopped by a conflict in a.txt, which the second branch made executable (JGit wrote it without the bit)
    @Test
    void checkOutInTheLogKeepsTheExecutableBitOfAConflictingMergedBranch() throws Exception {
        boolean[] failed = failure("Merging f2: Conflicting (conflicts in [a.txt])");
        checkOutMergingAnExecutableBit("f2\n");
        runUntil(() -> { }, () -> failed[0]);
        assertTrue(new File(work, "a.txt").canExecute());
    }

    // f1 and f2 tracking master, a.txt's text changed on f1 and made executable with the given text on f2, x checked out;
    // Check Out of master in the log, merging their new commits
    private void checkOutMergingAnExecutableBit(String text) throws Exception {
        ObjectId master = head(work, "master");
        try (Git git = Git.open(work)) {
            for (String name : new String[] {"f1", "f2"}) {
                git.checkout().setCreateBranch(true).setName(name).setStartPoint("master").call();
                git.getRepository().getConfig().setString("branch", name, "remote", ".");
                git.getRepository().getConfig().setString("branch", name, "merge", "refs/heads/master");
                git.getRepository().getConfig().save();
                assertTrue(new File(work, "a.txt").setExecutable(name.equals("f2")));
                commit(git, "a.txt", name.equals("f2") ? text : "a2\n", name);
            }
            git.checkout().setCreateBranch(true).setName("x").call();
        }
        MenuBuilder checkout = logActionAt(master, ViewActions.checkout);
        onShell("Check Out", shell -> {
            all(shell, Button.class).stream().filter(b -> b.getText().startsWith("Merge the new commits of")).findFirst().get().setSelection(true);
            click(shell, "Check Out");
        });
        checkout.run();
    }

    // Rebase To HEAD of a branch named like a tag rebases the branch (it checked out the tag and rebased the detached HEAD)
    @Test
    void rebaseToHeadRebasesTheBranchNamedLikeATag() throws Exception {
        side("s.txt", "s");
        try (Git git = Git.open(work)) {
            git.tag().setName("side").setObjectId(git.getRepository().parseCommit(git.getRepository().resolve("side"))).setAnnotated(false).call();
        }
        ObjectId master = commit(work, "m.txt", "m", "m");
        runAnswered(Actions.rebaseToHead, "Rebase", "side");
        // the branch moves when the rebase ends (HEAD, detached while it runs, passes master before)
        runUntil(() -> { }, () -> holds(() -> master.equals(head(work, "refs/heads/side~1"))
            && "refs/heads/side".equals(Git.open(work).getRepository().getFullBranch())));
        assertEquals(head(work, "HEAD"), head(work, "refs/heads/side"));
    }

    // Rebase HEAD To of a branch with a merge commit among the commits to rebase keeps the merge (rebase.disablePreserveMerges
    // is off: it flattened the merged commits onto the target)
    @Test
    void rebaseHeadToKeepsAMergeCommitOfTheRebasedCommits() throws Exception {
        ObjectId pushed = mergeBehindANewRemoteCommit();
        runAnswered(Actions.rebaseHeadTo, "Rebase", "origin/master");
        assertMergeKept(pushed);
    }

    // and so does Rebase HEAD to in the Branches view's menu of the remote branch selected there
    @Test
    void rebaseHeadToInTheBranchesMenuKeepsAMergeCommitOfTheRebasedCommits() throws Exception {
        ObjectId pushed = mergeBehindANewRemoteCommit();
        RepositoryPanel panel = (RepositoryPanel)show(Actions.windowBranches).getPanel();
        answer("Rebase HEAD to", (String)null);  // as proposed
        click(branchesMenu(panel, "origin", "origin/master"), "Rebase HEAD to");
        assertMergeKept(pushed);
    }

    // and so does the alternate Rebase HEAD To (the Outgoing view's menu)
    @Test
    void alternateRebaseHeadToKeepsAMergeCommitOfTheRebasedCommits() throws Exception {
        ObjectId pushed = mergeBehindANewRemoteCommit();
        ProjectBase view = open(work);
        MenuBuilder rebase = ((RepositoryPanel)view.getPanel()).uiBindings.getCommitLookup().getAction(Actions.rebaseHeadTo);
        runUntil(() -> { }, rebase::isEnabled);
        answer("Rebase", "origin/master");
        rebase.run();
        assertMergeKept(pushed);
    }

    // the alternate Rebase HEAD To with uncommitted changes is refused, as the Branch menu's and git rebase refuse it (it
    // rebased)
    @Test
    void alternateRebaseHeadToWithUncommittedChangesIsRefused() throws Exception {
        Files.writeString(new File(work, "a.txt").toPath(), "changed\n");
        ProjectBase view = open(work);
        MenuBuilder rebase = ((RepositoryPanel)view.getPanel()).uiBindings.getCommitLookup().getAction(Actions.rebaseHeadTo);
        runUntil(() -> { }, rebase::isEnabled);
        failsNaming("The repository 'work' has uncommitted changes.", "Enter the branch or commit to rebase the current branch onto.", rebase::run);  // the second cancelled
    }

    // and so does the log's Rebase HEAD To of the commit selected there
    @Test
    void rebaseHeadToInTheLogKeepsAMergeCommitOfTheRebasedCommits() throws Exception {
        ObjectId pushed = mergeBehindANewRemoteCommit();
        MenuBuilder rebase = logActionAt(pushed, ViewActions.rebaseHeadTo);
        rebase.run();
        assertMergeKept(pushed);
    }

    // a merge of side on master of work, and a commit pushed from other, fetched; the pushed commit
    private ObjectId mergeBehindANewRemoteCommit() throws Exception {
        side("s.txt", "s");
        commit(work, "m.txt", "m", "m");
        try (Git git = Git.open(work)) {
            git.merge().include(git.getRepository().resolve("side")).setFastForward(MergeCommand.FastForwardMode.NO_FF).call();
        }
        ObjectId pushed = pushFromOther("b\n");
        try (Git git = Git.open(work)) {
            git.fetch().call();
        }
        return pushed;
    }

    // the branch is rebased onto the pushed commit with the merge of side rebased as a merge
    private void assertMergeKept(ObjectId pushed) throws Exception {
        runUntil(() -> { }, () -> holds(() -> pushed.equals(head(work, "refs/heads/master~2"))));  // the branch moves when the rebase ends
        assertNotNull(head(work, "HEAD^2"));
        assertEquals(pushed, head(work, "HEAD^2~1"));
        assertTrue(new File(work, "s.txt").isFile() && new File(work, "m.txt").isFile());
    }

    // the Branches view, the action of the key run on the ref of the group selected by its menu, the prompt answered
    private ProjectBase runInBranchesMenu(String group, String name, ActionKey key, String prompt, String... answers) {
        ProjectBase view = show(Actions.windowBranches);
        branchesMenu((RepositoryPanel)view.getPanel(), group, name);
        answer(prompt, answers);
        runWhenEnabled(view, key);
        return view;
    }

    // selects the ref shown as name in the group of the Branches view; the view's context menu, shown
    private Menu branchesMenu(RepositoryPanel panel, String group, String name) {
        runUntil(() -> { }, () -> {
            for (int i = 0; i < 100 && display.readAndDispatch(); i++) {
            }
            List items = panel.branchesPanel.getSelectedItems();
            if (items.size() != 1 || !name.equals(items.get(0).toString())) {
                panel.branchesPanel.select(group, name);
                return false;
            }
            return panel.commitSelection.getSingleSelection() != null;  // the repository loaded: the menu's actions apply
        });
        Menu menu = branchesViewTree().getMenu();
        menu.notifyListeners(SWT.Show, new Event());
        return menu;
    }

    private static void click(Menu menu, String label) {
        Arrays.stream(menu.getItems()).filter(item -> item.getText().startsWith(label)).findFirst().get()
            .notifyListeners(SWT.Selection, new Event());
    }


    // Copy ID, Add Branch and Add Tag of the Branches view's menu take the selected tag or stash (they took HEAD)
    @Test
    void copyIdAddBranchAndAddTagInTheBranchesMenuTakeTheSelectedTagOrStash() throws Exception {
        ObjectId tagged = head(work, "HEAD");
        ObjectId stash;
        try (Git git = Git.open(work)) {
            git.tag().setName("v1").call();
            Files.writeString(new File(work, "a.txt").toPath(), "wip\n");
            stash = git.stashCreate().setWorkingDirectoryMessage("wip").call();
        }
        commit(work, "c.txt", "c", "c");
        RepositoryPanel panel = (RepositoryPanel)show(Actions.windowBranches).getPanel();
        for (String[] ref : new String[][] {{CommitTree.TAGS, "v1", "t"}, {CommitTree.STASHES, "stash@{0}: wip", "s"}}) {
            ObjectId id = ref[2].equals("t") ? tagged : stash;
            click(branchesMenu(panel, ref[0], ref[1]), "Copy ID");
            assertEquals(id.name(), new org.eclipse.swt.dnd.Clipboard(display).getContents(org.eclipse.swt.dnd.TextTransfer.getInstance()));
            answer("Add Branch", ref[2] + "-branch", null);
            click(branchesMenu(panel, ref[0], ref[1]), "Add Branch");
            answer("Add Tag", ref[2] + "-tag", "");
            click(branchesMenu(panel, ref[0], ref[1]), "Add Tag");
            runUntil(() -> { }, () -> holds(() -> head(work, "refs/heads/" + ref[2] + "-branch") != null && head(work, "refs/tags/" + ref[2] + "-tag") != null));
            assertEquals(id, head(work, "refs/heads/" + ref[2] + "-branch"));
            assertEquals(id, head(work, "refs/tags/" + ref[2] + "-tag"));
        }
    }

    // Cancel at the message of Add Tag in the Branches view's menu adds no tag (it added a lightweight one); an entered
    // message makes it annotated
    @Test
    void addTagInTheBranchesMenuCancelledAtTheMessageAddsNoTag() throws Exception {
        RepositoryPanel panel = (RepositoryPanel)show(Actions.windowBranches).getPanel();
        answer("Add Tag", "t1");
        onShell("Enter a message to create an annotated tag (leave empty for a lightweight tag).", Shell::close);
        click(branchesMenu(panel, CommitTree.LOCAL_BRANCHES, "master"), "Add Tag");
        answer("Add Tag", "t2", "two");
        click(branchesMenu(panel, CommitTree.LOCAL_BRANCHES, "master"), "Add Tag");
        runUntil(() -> { }, () -> holds(() -> head(work, "refs/tags/t2") != null));
        assertNull(head(work, "refs/tags/t1"));
        try (Git git = Git.open(work); RevWalk walk = new RevWalk(git.getRepository())) {
            assertEquals("two", walk.parseTag(head(work, "refs/tags/t2")).getFullMessage());
        }
    }

    // Add Tag with the name of a tag in use said "tag 'Tag={ object … }' already exists" (JGit names the whole tag object);
    // it names the tag, as git tag does (a lightweight v1 of the commit before was moved)
    @Test
    void addTagWithANameInUseNamesTheTag() throws Exception {
        ObjectId old = head(work, "HEAD");
        try (Git git = Git.open(work)) {
            git.tag().setName("v1").setAnnotated(false).call();
        }
        commit(work, "c.txt", "c", "c");
        RepositoryPanel panel = (RepositoryPanel)show(Actions.windowBranches).getPanel();
        untilShows("Add Tag failed.", "tag 'v1' already exists", () -> {
            answer("Add Tag", "v1", "");
            click(branchesMenu(panel, CommitTree.LOCAL_BRANCHES, "master"), "Add Tag");
        });
        assertEquals(old, head(work, "refs/tags/v1"));
    }

    // Set and Reset Tracked Branch of the Branches view's menu change the selected local branch's upstream (they changed
    // the current branch's: Reset stopped master tracking origin/master)
    @Test
    void setAndResetTrackedBranchInTheBranchesMenuActOnTheSelectedBranch() throws Exception {
        branch("side");
        RepositoryPanel panel = (RepositoryPanel)show(Actions.windowBranches).getPanel();
        onShell("Set Tracking", shell -> click(shell, "OK"));  // the proposed origin/master
        click(branchesMenu(panel, CommitTree.LOCAL_BRANCHES, "side"), "Set Tracked Branch");
        runUntil(() -> { }, () -> holds(() -> "refs/heads/master".equals(Git.open(work).getRepository().getConfig().getString("branch", "side", "merge"))));
        click(branchesMenu(panel, CommitTree.LOCAL_BRANCHES, "side"), "Reset Tracked Branch");
        runUntil(() -> { }, () -> holds(() -> Git.open(work).getRepository().getConfig().getString("branch", "side", "merge") == null));
        assertEquals("origin", Git.open(work).getRepository().getConfig().getString("branch", "master", "remote"));
        assertEquals("refs/heads/master", Git.open(work).getRepository().getConfig().getString("branch", "master", "merge"));
    }

    // Rebase HEAD to of the Branches view's menu with a tag selected proposes the tag and rebases onto it (it proposed
    // nothing)
    @Test
    void rebaseHeadToInTheBranchesMenuRebasesOntoTheSelectedTag() throws Exception {
        ObjectId side = side("b.txt", "b");
        commit(work, "c.txt", "c", "c");
        try (Git git = Git.open(work)) {
            git.tag().setName("release/1.0").setObjectId(git.getRepository().parseCommit(side)).setMessage("r").call();
        }
        answer("Rebase HEAD to", (String)null);
        click(branchesMenu((RepositoryPanel)show(Actions.windowBranches).getPanel(), CommitTree.TAGS, "release/1.0"), "Rebase HEAD to");
        untilAt(side, work, "refs/heads/master~1");
    }

    // Rebase HEAD to onto a branch of an unrelated history replays the branch's commits onto it, as git rebase (merges
    // were kept though no commit to rebase is one: JGit's merge-preserving rebase threw on the root commit, HEAD left detached)
    @Test
    void rebaseHeadToOntoAnUnrelatedHistoryReplaysTheBranch() throws Exception {
        ObjectId lone;
        try (Git git = Git.open(work)) {
            git.checkout().setOrphan(true).setName("lone").call();
            org.eclipse.jgit.dircache.DirCache index = git.getRepository().readDirCache();
            for (int i = 0; i < index.getEntryCount(); i++) {
                git.rm().addFilepattern(index.getEntry(i).getPathString()).call();
            }
            lone = commit(git, "l.txt", "l\n", "lone");
            git.checkout().setName("master").call();
        }
        runAnswered(Actions.rebaseHeadTo, "Rebase", "lone");
        untilAt(lone, work, "refs/heads/master~1");  // a replayed onto it
    }

    // Set and Reset Tracked Branch of the Branches view's menu do not apply to a selected tag, as in the log's tree (Reset
    // removed the checked-out branch's upstream)
    @Test
    void setAndResetTrackedBranchInTheBranchesMenuDoNotApplyToATag() throws Exception {
        try (Git git = Git.open(work)) {
            git.tag().setName("v1").call();
        }
        Menu menu = branchesMenu((RepositoryPanel)show(Actions.windowBranches).getPanel(), CommitTree.TAGS, "v1");
        assertFalse(Arrays.stream(menu.getItems()).anyMatch(item -> item.getText().contains("Tracked Branch") && item.isEnabled()));
    }

    // Push of the Branches view's menu pushes the selected local branch (it pushed the current branch): side, tracking
    // nothing, is pushed to the remote Push To asks for; a selected tag is pushed, as the log's Push pushes it (it
    // pushed the current branch)
    @Test
    void pushInTheBranchesMenuPushesTheSelectedBranch() throws Exception {
        ObjectId side = side("b.txt", "b");
        ObjectId local = commit(work, "c.txt", "c", "c");
        try (Git git = Git.open(work)) {
            git.tag().setName("v1").setObjectId(git.getRepository().parseCommit(side)).setAnnotated(false).call();
        }
        RepositoryPanel panel = (RepositoryPanel)show(Actions.windowBranches).getPanel();
        answer("Push To", "origin");
        click(branchesMenu(panel, CommitTree.LOCAL_BRANCHES, "side"), "Push");
        untilAt(side, origin, "refs/heads/side");
        click(branchesMenu(panel, CommitTree.TAGS, "v1"), "Push");
        runUntil(() -> { }, () -> holds(() -> side.equals(head(origin, "refs/tags/v1")) || local.equals(head(origin, "master"))));
        assertNotEquals(local, head(origin, "master"));
    }

    // Push of a selected tag with "push tags" on failed ("Duplicate remote ref update is illegal"); it pushes the tags, as
    // git push --tags origin v1, but v0 at another commit on origin (JGit moved it)
    @Test
    void pushOfASelectedTagWithPushTagsOnPushesTheTags() throws Exception {
        System.setProperty("norterex.push.tags", "true");
        ObjectId old = head(work, "HEAD");
        try (Git git = Git.open(work)) {
            git.tag().setName("v0").setAnnotated(false).call();
            git.push().add("v0").call();  // git push refuses to move it (already exists)
            git.tag().setName("v0").setAnnotated(false).setForceUpdate(true).setObjectId(git.getRepository().parseCommit(commit(work, "c.txt", "c", "c"))).call();
            git.tag().setName("v1").call();
        }
        RepositoryPanel panel = (RepositoryPanel)show(Actions.windowBranches).getPanel();
        System.clearProperty("norterex.push.tags");
        boolean[] failed = failure("Push failed.");
        click(branchesMenu(panel, CommitTree.TAGS, "v1"), "Push");
        runUntil(() -> { }, () -> failed[0] && holds(() -> head(origin, "refs/tags/v1") != null));
        assertEquals(old, head(origin, "refs/tags/v0"));
    }

    // the log's Push of the tag side pushes refs/tags/side (it pushed the tag's commit onto origin's feat, the upstream of
    // the branch side), there refused as git push (already exists) of origin's side at an ancestor (JGit moved it)
    @Test
    void pushInTheLogOfATagNamedLikeABranchPushesTheTag() throws Exception {
        ObjectId feat = head(work, "HEAD");
        try (Git git = Git.open(work)) {
            git.push().add("master:refs/heads/feat").add("master:refs/tags/side").call();
            git.fetch().call();
            git.branchCreate().setName("side").setStartPoint("origin/feat").setUpstreamMode(CreateBranchCommand.SetupUpstreamMode.TRACK).call();
            git.tag().setName("side").setObjectId(git.getRepository().parseCommit(commit(git, "c.txt", "c", "c"))).setAnnotated(false).setForceUpdate(true).call();
        }
        LogTab log = log(head(work, "HEAD"));
        MenuBuilder push = log.logController.getActionLookup().getAction(ViewActions.pushBranches);
        runUntil(() -> { }, () -> {
            log.toolbar.select(CommitTree.TAGS, "side");
            return push.isEnabled() && log.toolbar.getSelectedItems().toString().equals("[side]");
        });
        failedOr("Push", push::run, () -> !feat.equals(head(origin, "refs/tags/side")) || !feat.equals(head(origin, "refs/heads/feat")));
        assertEquals(feat, head(origin, "refs/heads/feat"));
        assertEquals(feat, head(origin, "refs/tags/side"));
    }

    // and with a remote branch selected it pushes the local branch tracking it, topic tracking origin/feature, as the
    // log's Push (it pushed the checked-out master)
    @Test
    void pushInTheBranchesMenuPushesTheBranchTrackingTheSelectedRemoteBranch() throws Exception {
        ObjectId topic;
        try (Git git = Git.open(work)) {
            git.push().setRefSpecs(new org.eclipse.jgit.transport.RefSpec("master:refs/heads/feature")).call();
            git.fetch().call();
            git.checkout().setCreateBranch(true).setName("topic").setStartPoint("origin/feature")
                .setUpstreamMode(CreateBranchCommand.SetupUpstreamMode.TRACK).call();
            topic = commit(git, "t.txt", "t", "topic");
            git.checkout().setName("master").call();
        }
        ObjectId master = commit(work, "m.txt", "m", "master");
        RepositoryPanel panel = (RepositoryPanel)show(Actions.windowBranches).getPanel();
        click(branchesMenu(panel, "origin", "origin/feature"), "Push");
        runUntil(() -> { }, () -> holds(() -> topic.equals(head(origin, "feature")) || master.equals(head(origin, "master"))));
        assertEquals(topic, head(origin, "feature"));
    }

    // and to that remote branch, origin/master, not to the push remote, as the log's Push and git push origin master (it went
    // to remote.pushDefault)
    @Test
    void pushInTheBranchesMenuPushesToTheSelectedRemoteBranch() throws Exception {
        File second = pushRemote();
        ObjectId local = commit(work, "c.txt", "c", "c");
        click(branchesMenu((RepositoryPanel)show(Actions.windowBranches).getPanel(), "origin", "origin/master"), "Push");
        runUntil(() -> { }, () -> holds(() -> local.equals(head(origin, "master")) || local.equals(head(second, "master"))));
        assertEquals(local, head(origin, "master"));
    }

    // Merge of the Branches view's menu merges the selected tag (it asked for a branch)
    @Test
    void mergeInTheBranchesMenuMergesTheSelectedTag() throws Exception {
        ObjectId side = side("b.txt", "b");
        try (Git git = Git.open(work)) {
            git.tag().setName("v2").setObjectId(git.getRepository().parseCommit(side)).call();
        }
        RepositoryPanel panel = (RepositoryPanel)show(Actions.windowBranches).getPanel();
        onShell("Merge", Shell::close);  // a prompt for the branch is cancelled
        click(branchesMenu(panel, CommitTree.TAGS, "v2"), "Merge");
        untilAt(side, work, "refs/heads/master");
    }

    // Rename and Create Pull Request of the menu bar, after Check Out of feature with the Branches view in the back,
    // rename feature and open its request (they took master, the branch the view had kept selected since the opening)
    @Test
    void renameAndCreatePullRequestOfTheMenuBarTakeTheCheckedOutBranchAfterACheckout() throws Exception {
        try (Git git = Git.open(work)) {
            git.branchCreate().setName("feature").call();
            git.getRepository().getConfig().setString("review", null, "url", "https://gitlab.example.org/owner/name");
            git.getRepository().getConfig().save();
        }
        List<String> urls = new ArrayList<>();
        UrlOpener.setHandler(urls::add);
        ProjectBase view = open(work);
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        runUntil(() -> { }, () -> panel.branchesPanel.getSelectedItems().size() == 1);  // master, selected by the view
        runAnswered(view, Actions.checkout, "Check Out", "feature");
        untilOnBranch("feature");
        runWhenEnabled(view, Actions.reviewPullRequestCreate);
        runUntil(() -> { }, () -> urls.size() == 1);
        assertEquals("https://gitlab.example.org/owner/name/-/merge_requests/new?merge_request[source_branch]=feature", urls.get(0));
        renamedToTopic(view, "feature");
        assertNotNull(head(work, "refs/heads/master"));
    }

    // Fetch with an unreachable remote listed first fetches the other remotes too, and reports the failure (it stopped
    // at the first failing remote)
    @Test
    void fetchOfAllRemotesFetchesTheOthersWhenOneIsUnreachable() throws Exception {
        ObjectId pushed = pushFromOther("b\n");
        unreachableRemoteBeforeOrigin();
        ProjectBase view = open(work);
        failsWith("Fetch failed.", () -> runWhenEnabled(view, Actions.fetch));
        assertEquals(pushed, head(work, "refs/remotes/origin/master"));
    }

    // Fetch with a push mirror (git remote add --mirror=push, no fetch refspec) fetches the other remotes and fails not,
    // as git fetch --all (it failed: "Nothing to fetch.")
    @Test
    void fetchOfAllRemotesWithAPushMirrorSucceeds() throws Exception {
        ObjectId pushed = pushFromOther("b\n");
        try (Git git = Git.open(work)) {
            StoredConfig config = git.getRepository().getConfig();
            config.unsetSection("remote", "origin");
            config.setString("remote", "backup", "url", new File(dir, "other").toURI().toString());
            config.setBoolean("remote", "backup", "mirror", true);
            config.setString("remote", "origin", "url", origin.toURI().toString());  // after backup
            config.setString("remote", "origin", "fetch", "+refs/heads/*:refs/remotes/origin/*");
            config.save();
        }
        fetchIsDone();
        assertEquals(pushed, head(work, "refs/remotes/origin/master"));
    }

    // Fetch skips a remote with skipFetchAll set, as git fetch --all (it failed on an unreachable one)
    @Test
    void fetchOfAllRemotesSkipsOneWithSkipFetchAll() throws Exception {
        unreachableRemoteBeforeOrigin();
        setConfig(work, "remote", "bad", "skipFetchAll", true);
        fetchIsDone();
    }

    // with two unreachable remotes, Fetch names both in its failure (it named only the last)
    @Test
    void fetchOfAllRemotesNamesEachUnreachableOne() throws Exception {
        setConfig(work, "remote", "lost", "url", new File(dir, "lost.git").toURI().toString());
        unreachableRemoteBeforeOrigin();
        failsWith("Invalid remote: lost\nInvalid remote: bad", () -> runWhenEnabled(open(work), Actions.fetch));
    }

    // with fetch.prune set, a branch deleted on the remote is removed, as git fetch does (it was kept)
    @Test
    void backgroundFetchPrunesWhenFetchPruneIsSet() throws Exception {
        ObjectId pushed = branchDeletedOnTheRemote(true);
        open(work);
        BackgroundFetchSettings fetch = startBackgroundFetch();
        try {
            runUntil(() -> { }, () -> holds(() -> pushed.equals(head(work, "refs/remotes/origin/master"))));
            assertNull(head(work, "refs/remotes/origin/gone"));
        } finally {
            fetch.setEnabled(false);
        }
    }

    // origin/gone, which work fetched, deleted on the remote since, with fetch.prune set as given; then a new commit
    // of master pushed there (which the background poll finds)
    private ObjectId branchDeletedOnTheRemote(boolean prune) throws Exception {
        try (Git git = Git.open(other)) {
            git.push().setRemote("origin").add("master:refs/heads/gone").call();
        }
        try (Git git = Git.open(work)) {
            git.fetch().call();
            git.getRepository().getConfig().setBoolean("fetch", null, "prune", prune);
            git.getRepository().getConfig().save();
        }
        try (Git git = Git.open(other)) {
            git.push().setRemote("origin").add(":refs/heads/gone").call();
        }
        return pushFromOther("b\n");
    }

    // with fetch.prune false, Fetch keeps what the remote deleted, as git fetch does (it always pruned)
    @Test
    void fetchKeepsTheBranchesDeletedOnTheRemoteWhenFetchPruneIsFalse() throws Exception {
        ObjectId pushed = branchDeletedOnTheRemote(false);
        ProjectBase view = open(work);
        runWhenEnabled(view, Actions.fetch);
        untilAt(pushed, work, "refs/remotes/origin/master");
        assertNotNull(head(work, "refs/remotes/origin/gone"));
    }

    // the remote "bad" of work, whose URL leads nowhere, listed before origin
    private void unreachableRemoteBeforeOrigin() throws Exception {
        try (Git git = Git.open(work)) {
            StoredConfig config = git.getRepository().getConfig();
            config.unsetSection("remote", "origin");
            config.setString("remote", "bad", "url", new File(dir, "missing.git").toURI().toString());
            config.setString("remote", "bad", "fetch", "+refs/heads/*:refs/remotes/bad/*");
            config.setString("remote", "origin", "url", origin.toURI().toString());  // after bad
            config.setString("remote", "origin", "fetch", "+refs/heads/*:refs/remotes/origin/*");
            config.save();
        }
    }

    // Configure Git-Flow without a local develop branch, the remote having one, creates develop from the remote's,
    // tracking it, as git flow init does (it forked develop from master, leaving out the remote's develop commits)
    @Test
    void configureGitFlowCreatesDevelopFromTheRemotesDevelop() throws Exception {
        ObjectId develop;
        try (Git git = Git.open(other)) {
            git.checkout().setCreateBranch(true).setName("develop").call();
            develop = commit(git, "d.txt", "d", "develop");
            git.push().setRemote("origin").add("develop").call();
        }
        try (Git git = Git.open(work)) {
            git.fetch().call();
        }
        ProjectBase view = open(work);
        configureFullGitFlow(view);
        // its tracking is written after the branch
        runUntil(() -> { }, () -> holds(() -> head(work, "refs/heads/develop") != null
            && (!develop.equals(head(work, "refs/heads/develop")) || config(work, "branch", "develop", "merge") != null)));
        assertEquals(develop, head(work, "refs/heads/develop"));
        assertEquals("refs/heads/develop", config(work, "branch", "develop", "merge"));
    }

    // Configure Git-Flow creating develop from the remote's follows branch.autoSetupMerge = no (no tracking) and
    // branch.autoSetupRebase = always (rebasing), as git branch develop origin/develop in git flow init (it ignored both)
    @Test
    void configureGitFlowFollowsAutoSetupMergeAndAutoSetupRebase() throws Exception {
        try (Git git = Git.open(other)) {
            git.checkout().setCreateBranch(true).setName("develop").call();
            git.push().setRemote("origin").add("develop").call();
        }
        try (Git git = Git.open(work)) {
            git.fetch().call();
            git.getRepository().getConfig().setString("branch", null, "autoSetupMerge", "no");
            git.getRepository().getConfig().save();
        }
        ProjectBase view = open(work);
        configureFullGitFlow(view);
        runUntil(() -> { }, () -> holds(() -> head(work, "refs/heads/develop") != null));
        idle(view.getContext().getProjects());
        assertNull(config(work, "branch", "develop", "merge"));
        try (Git git = Git.open(work)) {
            assertEquals("develop", git.getRepository().getBranch());  // checked out, as by git flow init (master stayed)
            git.checkout().setName("master").call();
            git.branchDelete().setBranchNames("develop").setForce(true).call();
            git.getRepository().getConfig().unset("branch", null, "autoSetupMerge");
            git.getRepository().getConfig().setString("branch", null, "autoSetupRebase", "always");
            git.getRepository().getConfig().save();
        }
        configureFullGitFlow(view);
        runUntil(() -> { }, () -> holds(() -> "true".equals(config(work, "branch", "develop", "rebase"))));
    }

    // Configure Git-Flow with the full scheme's defaults
    private void configureFullGitFlow(ProjectBase view) {
        onShell("Configure Git-Flow", shell -> {
            Button full = find(shell, Button.class, "Full (feature, release, hotfix, support branches)");
            full.setSelection(true);
            full.notifyListeners(SWT.Selection, new Event());
            click(shell, "OK");
        });
        runWhenEnabled(view, Actions.flowConfigure);
    }

    // Configure Git-Flow without a local master branch, the remote having one (a clone of develop), creates master from
    // the remote's, tracking it, as git flow init (it was left missing, so Finish Hotfix never applied)
    @Test
    void configureGitFlowCreatesMasterFromTheRemotesMaster() throws Exception {
        ObjectId master;
        try (Git git = Git.open(work)) {
            master = git.getRepository().resolve("refs/remotes/origin/master");
            git.checkout().setCreateBranch(true).setName("develop").call();
            git.branchDelete().setBranchNames("master").setForce(true).call();
        }
        ProjectBase view = open(work);
        configureFullGitFlow(view);
        runUntil(() -> { }, () -> holds(() -> config(work, "branch", "master", "merge") != null));
        assertEquals(master, head(work, "refs/heads/master"));
    }

    // the commit of a cherry-pick that stopped in a conflict, once resolved, keeps the picked commit's author, as git
    // commit does (it took the committer)
    @Test
    void theCommitOfAResolvedCherryPickKeepsThePickedCommitsAuthor() throws Exception {
        ObjectId picked;
        try (Git git = Git.open(work)) {
            git.branchCreate().setName("side").call();
            commit(git, "a.txt", "master\n", "master");
            git.checkout().setName("side").call();
            Files.writeString(new File(work, "a.txt").toPath(), "side\n");
            git.add().addFilepattern("a.txt").call();
            picked = git.commit().setMessage("side").setAuthor("O", "o@example.org").setCommitter("O", "o@example.org").call();
            git.checkout().setName("master").call();
        }
        ProjectBase view = open(work);
        failsWith("Cherry-Pick failed.", () -> runAnswered(view, Actions.cherryPick, "Cherry-Pick", picked.name()));
        stage("a.txt", "both\n");
        onShell("Commit", shell -> click(shell, "Commit"));
        runWhenEnabled(view, Actions.commit);
        runUntil(() -> { }, () -> holds(() -> "side".equals(messages(1).get(0))));
        try (Git git = Git.open(work)) {
            assertEquals("o@example.org", git.log().setMaxCount(1).call().iterator().next().getAuthorIdent().getEmailAddress());
        }
    }

    // Delete of a tag selected in the Branches view deletes it, as git tag -d does, though its commit is not merged
    // into HEAD (it was refused: "Branch was not deleted as it has not been merged yet")
    @Test
    void deleteInTheBranchesMenuDeletesTheSelectedTagOfAnUnmergedCommit() throws Exception {
        ObjectId side = side("b.txt", "b");
        try (Git git = Git.open(work)) {
            git.tag().setName("v2").setObjectId(git.getRepository().parseCommit(side)).call();
        }
        ProjectBase view = show(Actions.windowBranches);
        branchesMenu((RepositoryPanel)view.getPanel(), CommitTree.TAGS, "v2");
        assertFalse(failedOr("The branch could not be deleted.", () -> runAnswered(view, Actions.branchDelete, "Delete Branch", null, ""), () -> head(work, "refs/tags/v2") == null));  // the selected tag, proposed
        assertEquals(side, head(work, "refs/heads/side"));
    }

    // with journal.preserveAuthorDate=false, a commit moved by dragging onto a newer one takes that commit's date with
    // its zone and keeps its own author (it took the newer commit's author e-mail, and the machine's zone)
    @Test
    void draggingWithoutPreservedAuthorDatesKeepsTheAuthorAndTakesTheDateWithItsZone() throws Exception {
        // the setting as the start reads it from journal.preserveAuthorDate=false (once, as the class is loaded)
        Field field = java.lang.invoke.MethodHandles.lookup().ensureInitialized(CherryPicker.class).getDeclaredField("preserveAuthorDate");
        Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe)theUnsafe.get(null);
        boolean preserved = unsafe.getBoolean(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field));
        unsafe.putBoolean(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), false);
        try {
            try (Git git = Git.open(work)) {  // in 2100: newer than the commit they start from
                for (String[] c : new String[][] {{"b", "t", "4", "GMT+03:00"}, {"c", "t", "5", "GMT"}, {"d", "o", "2", "GMT+05:00"}}) {
                    Files.writeString(new File(work, c[0] + ".txt").toPath(), c[0]);
                    git.add().addFilepattern(c[0] + ".txt").call();
                    git.commit().setMessage(c[0]).setCommitter("T", "t@example.org").setAuthor(new PersonIdent(c[1], c[1] + "@example.org",
                        new java.util.Date(4102444800000L + Long.parseLong(c[2]) * 86400000L), java.util.TimeZone.getTimeZone(c[3]))).call();
                }
            }
            Table outgoing = outgoing(show(Actions.windowJournal), 3);
            runUntil(() -> { }, () -> outgoing.getItem(new Point(10, outgoing.getItem(2).getBounds().y + 2)) != null);  // laid out
            drag(outgoing, 0, 2, 0);  // d (2 January) onto b (4 January, +0300)
            runUntil(() -> { }, () -> holds(() -> List.of("c", "d", "b").equals(messages(3))));
            try (Git git = Git.open(work)) {
                PersonIdent moved = git.getRepository().parseCommit(git.getRepository().resolve("HEAD~1")).getAuthorIdent();
                assertEquals("o@example.org", moved.getEmailAddress());
                assertEquals(new java.util.Date(4102444800000L + 4 * 86400000L), moved.getWhen());
                assertEquals(180, moved.getTimeZoneOffset());
            }
        } finally {
            unsafe.putBoolean(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), preserved);
        }
    }

    // the branch of work at its HEAD
    private void branch(String name) throws Exception {
        try (Git git = Git.open(work)) {
            git.branchCreate().setName(name).call();
        }
    }

    // a new branch side of work, checked out in the linked worktree dir/linked (as Add Worktree adds it)
    private File linkedWorktreeOfSide() throws Exception {
        branch("side");
        return linkedWorktreeOf("side");
    }

    // a linked worktree "linked" of the branch (git worktree add)
    private File linkedWorktreeOf(String branch) throws Exception {
        File linked = new File(dir, "linked");
        assertEquals(0, new ProcessBuilder("git", "worktree", "add", linked.getPath(), branch).directory(work)
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start().waitFor());
        return linked;
    }

    // Delete of a branch checked out in a linked worktree (Add Worktree) is refused, as git branch -d refuses it (it
    // was deleted, and the worktree was left on a branch without commits)
    @Test
    void deleteOfABranchCheckedOutInALinkedWorktreeIsRefused() throws Exception {
        linkedWorktreeOfSide();
        ProjectBase view = open(work);
        failedOr("The branch could not be deleted.", () -> runAnswered(view, Actions.branchDelete, "Delete Branch", "side", ""), () -> head(work, "refs/heads/side") == null);
        assertNotNull(head(work, "refs/heads/side"));
    }

    // in a linked worktree, Check Out and Delete of the branch of the main worktree are refused, as git refuses them, and
    // its Rename moves the main worktree's HEAD (only this worktree's admin folder was looked in)
    @Test
    void inALinkedWorktreeTheBranchOfTheMainWorktreeIsNotCheckedOutNorDeletedAndItsRenameMovesItsHead() throws Exception {
        ProjectBase view = open(linkedWorktreeOfSide());
        assertTrue(failedOr("'master' is already checked out at '" + work + "'", () -> runAnswered(view, Actions.checkout, "Check Out", "master"), () -> "master".equals(Git.open(new File(dir, "linked")).getRepository().getBranch())));
        failedOr("The branch could not be deleted.", () -> runAnswered(view, Actions.branchDelete, "Delete Branch", "master", ""), () -> head(work, "refs/heads/master") == null);
        assertNotNull(head(work, "refs/heads/master"));
        view.getContext().getProjects().getActions().getAction(Actions.windowBranches).run();
        branchesMenu((RepositoryPanel)view.getPanel(), CommitTree.LOCAL_BRANCHES, "master");
        runAnswered(view, Actions.branchRename, "Rename Branch", "trunk");
        untilOnBranch("trunk");
    }

    // and Check Out, Delete and Rename of a branch a linked worktree is rebasing, as git checkout and git branch -d and -m
    // refuse them
    @Test
    void checkOutDeleteAndRenameOfABranchBeingRebasedInALinkedWorktreeAreRefused() throws Exception {
        File linked = linkedWorktreeOfSide();
        assertEquals(0, new ProcessBuilder("git", "-c", "sequence.editor=sed -i s/pick/edit/", "rebase", "-i", "HEAD~1").directory(linked).start().waitFor());
        failsWith("'side' is already checked out at '" + linked + "'", () -> {
            answer("Check Out", "side");
            runWhenEnabled(open(work), Actions.checkout);
        });
        failedOr("The branch could not be deleted.", () -> {
            answer("Delete Branch", "side", "");
            runWhenEnabled(open(work), Actions.branchDelete);
        }, () -> head(work, "refs/heads/side") == null);
        assertNotNull(head(work, "refs/heads/side"));
        ProjectBase view = show(Actions.windowBranches);
        branchesMenu((RepositoryPanel)view.getPanel(), CommitTree.LOCAL_BRANCHES, "side");
        failedOr("Rename Branch failed.", () -> runAnswered(view, Actions.branchRename, "Rename Branch", "topic"), () -> head(work, "refs/heads/topic") != null);
        assertNull(head(work, "refs/heads/topic"));
    }

    // and Rename of the branch a rebase stopped here is rebasing (it went: the rebase then made the branch again), also
    // git rebase --apply's (its state in rebase-apply was not looked in)
    @Test
    void renameOfTheBranchBeingRebasedHereIsRefused() throws Exception {
        commit(linkedWorktreeOfSide(), "a.txt", "s", "s");
        commit(work, "a.txt", "m", "m");
        assertEquals(1, new ProcessBuilder("git", "rebase", "--apply", "side").directory(work).start().waitFor());
        ProjectBase view = show(Actions.windowBranches);
        branchesMenu((RepositoryPanel)view.getPanel(), CommitTree.LOCAL_BRANCHES, "master");
        failsWith("Rename Branch failed.", () -> runAnswered(view, Actions.branchRename, "Rename Branch", "topic"));
    }

    // Finish Hotfix of a hotfix checked out in a linked worktree merges it and keeps the branch, as git flow's git branch
    // -d refuses to delete it (it was deleted, and the worktree was left on a branch without commits)
    @Test
    void gitFlowFinishHotfixCheckedOutInALinkedWorktreeKeepsTheBranch() throws Exception {
        hotfixBranch();
        ObjectId hotfix = head(work, "HEAD");
        try (Git git = Git.open(work)) {
            git.checkout().setName("develop").call();
        }
        MenuBuilder finish = finishOfABranchOfALinkedWorktree("hotfix/1.0.1", Actions.flowHotfixFinish);
        boolean[][] failed = {{false}};
        onShell("Finish Hotfix", shell -> {
            click(shell, "Finish");
            failed[0] = failure("Finish Hotfix");
        });
        finish.run();
        runUntil(() -> { }, () -> failed[0][0] || holds(() -> head(work, "refs/heads/hotfix/1.0.1") == null));
        assertEquals(hotfix, head(work, "refs/heads/hotfix/1.0.1"));
        assertEquals(hotfix, head(work, "master^2"));
    }

    // Rename of a branch checked out in a linked worktree (Add Worktree) moves that worktree's HEAD to the new name, as
    // git branch -m does (it was left on the old name, a branch without commits)
    @Test
    void renameOfABranchCheckedOutInALinkedWorktreeMovesItsHead() throws Exception {
        File linked = linkedWorktreeOfSide();
        runInBranchesMenu(CommitTree.LOCAL_BRANCHES, "side", Actions.branchRename, "Rename Branch", "topic");
        runUntil(() -> { }, () -> holds(() -> head(work, "refs/heads/topic") != null
            && "ref: refs/heads/topic".equals(Files.readString(new File(work, ".git/worktrees/" + linked.getName() + "/HEAD").toPath()).trim())));
    }

    // Force Push of a new branch named like a tag pushes the branch (JGit takes a short name for the tag first: it
    // pushed the tag); a refusal of the remote is reported (it said nothing)
    @Test
    void forcePushPushesANewBranchNamedLikeATagAndReportsARefusal() throws Exception {
        ObjectId local;
        try (Git git = Git.open(work)) {
            git.tag().setName("topic").setAnnotated(false).call();
            git.branchCreate().setName("topic").call();
            git.checkout().setName("refs/heads/topic").call();
            local = commit(git, "c.txt", "c", "c");
        }
        ProjectBase view = open(work);
        boolean[] failed = failure("Force Push failed.");
        MenuBuilder force = ((RepositoryPanel)view.getPanel()).uiBindings.getCommitLookup().getAction(Actions.push);
        for (int push = 0; push < 2; push++) {
            answer("Force Push", "");
            runUntil(() -> { }, force::isEnabled);
            force.run();
            if (push == 0) {
                runUntil(() -> { }, () -> failed[0] || holds(() -> local.equals(head(origin, "refs/heads/topic")) || head(origin, "refs/tags/topic") != null));
                assertEquals(local, head(origin, "refs/heads/topic"));
                setConfig(origin, "receive", null, "denyNonFastForwards", true);
                try (Git git = Git.open(work)) {
                    git.commit().setAmend(true).setMessage("amended").call();
                }
            }
        }
        runUntil(() -> { }, () -> failed[0]);
        assertEquals(local, head(origin, "refs/heads/topic"));
    }

    // Finish Feature and Finish Release of the Branches view finish the branch selected there, as Finish Hotfix does
    // (they stayed disabled, and with another feature branch checked out finished that one)
    @Test
    void gitFlowFinishFeatureAndReleaseFinishTheBranchSelectedInTheBranchesView() throws Exception {
        configureFlow();
        ObjectId feature;
        ObjectId release;
        try (Git git = Git.open(work)) {
            git.checkout().setCreateBranch(true).setName("release/1.0").call();
            release = commit(git, "r.txt", "r", "release");
            git.checkout().setCreateBranch(true).setName("feature/f").setStartPoint("develop").call();
            feature = commit(git, "f.txt", "f", "feature");
            git.checkout().setCreateBranch(true).setName("feature/g").setStartPoint("develop").call();
        }
        ProjectBase view = show(Actions.windowBranches);
        CommitTree branches = ((RepositoryPanel)view.getPanel()).branchesPanel;
        for (String branch : new String[] {"feature/f", "release/1.0"}) {
            MenuBuilder finish = view.getContext().getProjects().getActions().getAction(branch.startsWith("feature") ? Actions.flowFeatureFinish : Actions.flowReleaseFinish);
            runUntil(() -> { }, () -> {
                branches.select(CommitTree.LOCAL_BRANCHES, branch);
                return branches.getSelectedItems().toString().equals("[" + branch + "]") && finish.isEnabled();  // else the checked-out feature/g's
            });
            finish.run();
            runUntil(() -> { }, () -> holds(() -> head(work, "refs/heads/" + branch) == null));
        }
        assertEquals(release, head(work, "master^2"));
        assertEquals(feature, head(work, "develop~1^2"));
        assertNotNull(head(work, "refs/heads/feature/g"));
    }

    // the Finish action of a git-flow branch checked out in a linked worktree, once it applies to it in the Branches view
    private MenuBuilder finishOfABranchOfALinkedWorktree(String branch, ActionKey key) throws Exception {
        linkedWorktreeOf(branch);
        ProjectBase view = show(Actions.windowBranches);
        CommitTree branches = ((RepositoryPanel)view.getPanel()).branchesPanel;
        MenuBuilder finish = view.getContext().getProjects().getActions().getAction(key);
        runUntil(() -> { }, () -> {
            branches.select(CommitTree.LOCAL_BRANCHES, branch);
            return finish.isEnabled();
        });
        return finish;
    }

    // Finish Feature of a feature checked out in a linked worktree merges it and keeps the branch, as git flow's git branch
    // -d refuses to delete it (it was deleted, and the worktree was left on a branch without commits)
    @Test
    void gitFlowFinishFeatureCheckedOutInALinkedWorktreeKeepsTheBranch() throws Exception {
        configureFlow();
        ObjectId feature;
        try (Git git = Git.open(work)) {
            git.checkout().setCreateBranch(true).setName("feature/f").setStartPoint("develop").call();
            feature = commit(git, "f.txt", "f", "feature");
            git.checkout().setName("develop").call();
        }
        MenuBuilder finish = finishOfABranchOfALinkedWorktree("feature/f", Actions.flowFeatureFinish);
        failedOr("Finish Feature failed.", finish::run, () -> head(work, "refs/heads/feature/f") == null);
        assertEquals(feature, head(work, "refs/heads/feature/f"));
        assertEquals(feature, head(work, "develop^2"));
    }

    // Finish Feature (Squash), the alternate Finish Feature, ends its squash merge with its commit, as git commit does:
    // SQUASH_MSG stayed, so a squash merge of the finished feature was taken as in progress and the next commit's message
    @Test
    void gitFlowFinishFeatureSquashedLeavesNoSquashMergeInProgress() throws Exception {
        configureFlow();
        try (Git git = Git.open(work)) {
            git.checkout().setCreateBranch(true).setName("feature/f").setStartPoint("develop").call();
            commit(git, "f.txt", "f", "feature");
        }
        ProjectBase view = open(work);
        MenuBuilder finish = ((RepositoryPanel)view.getPanel()).uiBindings.getCommitLookup().getAction(Actions.flowFeatureFinish);
        runUntil(() -> { }, finish::isEnabled);
        finish.run();
        runUntil(() -> { }, () -> holds(() -> head(work, "refs/heads/feature/f") == null));
        assertEquals("Squashed branch 'feature/f'", Git.open(work).log().setMaxCount(1).call().iterator().next().getFullMessage());
        assertFalse(new File(work, ".git/SQUASH_MSG").exists());
    }

    // and of a feature with no commits of its own makes no empty commit, as git commit (it made one)
    @Test
    void gitFlowFinishFeatureSquashedOfAMergedFeatureMakesNoCommit() throws Exception {
        configureFlow();
        Git.open(work).checkout().setCreateBranch(true).setName("feature/f").setStartPoint("develop").call();
        ObjectId develop = head(work, "develop");
        ProjectBase view = open(work);
        MenuBuilder finish = ((RepositoryPanel)view.getPanel()).uiBindings.getCommitLookup().getAction(Actions.flowFeatureFinish);
        runUntil(() -> { }, finish::isEnabled);
        finish.run();
        runUntil(() -> { }, () -> holds(() -> head(work, "refs/heads/feature/f") == null));
        assertEquals(develop, head(work, "develop"));
    }

    // Check Out of a remote branch whose local branch exists (origin/master) checks its commit out as a detached HEAD,
    // as git checkout does (it failed: "Ref master already exists")
    @Test
    void checkOutOfARemoteBranchWithALocalBranchOfItsNameDetachesHead() throws Exception {
        try (Git git = Git.open(other)) {
            commit(git, "a.txt", "remote\n", "remote");
            git.push().call();
        }
        try (Git git = Git.open(work)) {
            git.fetch().call();
        }
        runAnswered(Actions.checkout, "Check Out", "origin/master", null);  // the branch (and an error, before)
        runUntil(() -> { }, () -> holds(() -> head(work, "HEAD").equals(head(work, "refs/remotes/origin/master"))));
        assertEquals(head(work, "refs/remotes/origin/master").name(), Git.open(work).getRepository().getBranch());
    }
    // Check Out of a remote branch that local changes are in the way of is refused, as git checkout does, and leaves no
    // new local branch behind (it stayed, and a Check Out of the remote branch again failed: "Ref rem already exists")
    @Test
    void checkOutOfARemoteBranchRefusedForLocalChangesAddsNoLocalBranch() throws Exception {
        try (Git git = Git.open(other)) {
            commit(git, "a.txt", "remote\n", "remote");
            git.push().add("master:refs/heads/rem").call();
        }
        try (Git git = Git.open(work)) {
            git.fetch().call();
        }
        Files.writeString(new File(work, "a.txt").toPath(), "changed\n");
        runAnswered(Actions.checkout, "Check Out", "origin/rem", null);  // the branch, the error
        runUntil(() -> { }, () -> answered.size() == 2);
        assertEquals("master", Git.open(work).getRepository().getBranch());
        assertNull(head(work, "refs/heads/rem"));
    }

    // Check Out of a remote branch with branch.autoSetupRebase = always gives the new tracking branch rebase = true, as
    // git checkout --track does (JGit's branch creation left it out, so Pull merged)
    @Test
    void checkOutOfARemoteBranchWithAutoSetupRebaseMakesTheNewBranchRebase() throws Exception {
        try (Git git = Git.open(other)) {
            git.push().add("master:refs/heads/rem").call();
        }
        try (Git git = Git.open(work)) {
            git.fetch().call();
            git.getRepository().getConfig().setString("branch", null, "autoSetupRebase", "always");
            git.getRepository().getConfig().save();
        }
        runAnswered(Actions.checkout, "Check Out", "origin/rem");
        untilOnBranch("rem");
        assertTrue(Git.open(work).getRepository().getConfig().getBoolean("branch", "rem", "rebase", false));
    }

    // Delete of a pushed branch merged into its upstream, though not into HEAD, deletes it as git branch -d does (it was
    // refused as not merged, and the menu has no force)
    @Test
    void deleteOfABranchMergedIntoItsUpstreamButNotIntoHeadDeletesIt() throws Exception {
        try (Git git = Git.open(work)) {
            git.checkout().setCreateBranch(true).setName("topic").call();
            commit(git, "t.txt", "t", "t");
            git.push().add("topic").call();
            git.fetch().call();
            git.getRepository().getConfig().setString("branch", "topic", "remote", "origin");
            git.getRepository().getConfig().setString("branch", "topic", "merge", "refs/heads/topic");
            git.getRepository().getConfig().save();
            git.checkout().setName("master").call();
        }
        runAnswered(Actions.branchDelete, "Delete Branch", "topic", "", "");  // the branch, the confirmation (and an error, which would block the test)
        runUntil(() -> { }, () -> answered.size() == 3 || holds(() -> head(work, "refs/heads/topic") == null));
        assertNull(head(work, "refs/heads/topic"));
        assertNotNull(head(work, "refs/remotes/origin/topic"));
    }

    // and one merged into HEAD, not into its upstream, stays: git branch -d refuses it
    @Test
    void deleteOfABranchNotMergedIntoItsUpstreamKeepsIt() throws Exception {
        try (Git git = Git.open(work)) {
            commit(git, "t.txt", "t", "t");
            git.branchCreate().setName("topic").setStartPoint("origin/master").call();
            git.branchCreate().setName("topic").setForce(true).call();
        }
        runAnswered(Actions.branchDelete, "Delete Branch", "topic", "", "");
        runUntil(() -> { }, () -> answered.size() == 3 || holds(() -> head(work, "refs/heads/topic") == null));
        assertNotNull(head(work, "refs/heads/topic"));
    }

    // Check Out of a branch checked out in a linked worktree (Add Worktree) is refused, as git checkout refuses it (both
    // worktrees were on the branch, and a commit in one left the other's files changed)
    @Test
    void checkOutOfABranchCheckedOutInALinkedWorktreeIsRefused() throws Exception {
        linkedWorktreeOfSide();
        runAnswered(Actions.checkout, "Check Out", "side", null);  // the branch, the error
        keepsMaster();
    }

    // On the light scheme (Configure's default: just feature branches) only Start Feature applies; Start Release, Hotfix
    // and Support applied too, and Start Release made a branch of the bare name, which Finish Release did not take
    @Test
    void onTheLightGitFlowSchemeOnlyFeaturesAreStarted() throws Exception {
        ProjectBase view = open(work);
        onShell("Configure Git-Flow", shell -> click(shell, "OK"));
        runWhenEnabled(view, Actions.flowConfigure);
        ActionLookup actions = view.getContext().getProjects().getActions();
        runUntil(() -> { }, () -> actions.getAction(Actions.flowFeatureStart).isEnabled());
        for (ActionKey start : new ActionKey[] {Actions.flowReleaseStart, Actions.flowHotfixStart, Actions.flowSupportStart}) {
            assertFalse(actions.getAction(start).isEnabled(), start.toString());
        }
    }

    // and Git-Flow there on a hotfix/ branch starts a feature (it did nothing: the empty prefix read as hotfix/)
    @Test
    void gitFlowOnTheLightSchemeStartsAFeatureOnAHotfixNamedBranch() throws Exception {
        Git.open(work).checkout().setCreateBranch(true).setName("hotfix/x").call();
        ProjectBase view = open(work);
        onShell("Configure Git-Flow", shell -> click(shell, "OK"));
        runWhenEnabled(view, Actions.flowConfigure);
        start("Start Feature", "f1");
        runUntil(() -> { }, view.getContext().getProjects().getActions().getAction(Actions.flowFeatureStart)::isEnabled);
        runWhenEnabled(view, Actions.flowContext);
        untilOnBranch("feature/f1");
    }

    // Start Feature that local changes are in the way of is refused, as git flow feature start (git checkout -b) is, and
    // leaves no feature branch behind (it stayed, and starting the feature again was refused: the branch existed)
    @Test
    void gitFlowStartFeatureRefusedForLocalChangesAddsNoBranch() throws Exception {
        configureFlow();
        try (Git git = Git.open(work)) {
            git.checkout().setName("develop").call();
            commit(git, "a.txt", "develop\n", "develop");
            git.checkout().setName("master").call();
        }
        Files.writeString(new File(work, "a.txt").toPath(), "changed\n");
        runAnswered(Actions.flowFeatureStart, "Start Feature", "f1", null);  // the name, the error
        runUntil(() -> { }, () -> answered.size() == 2);
        assertEquals("master", Git.open(work).getRepository().getBranch());
        assertNull(head(work, "refs/heads/feature/f1"));
    }

    // Rebase To HEAD of a branch checked out in a linked worktree is refused, as git rebase refuses it (it checked the
    // branch out here too)
    @Test
    void rebaseToHeadOfABranchCheckedOutInALinkedWorktreeIsRefused() throws Exception {
        linkedWorktreeOfSide();
        runAnswered(Actions.rebaseToHead, "Rebase", "side", "");  // the branch, the error
        keepsMaster();
    }

    // Add Branch of the Branches view's menu with a branch selected that is named like a tag starts at the branch (JGit
    // takes a short name for the tag first: the new branch was at the tag's commit)
    @Test
    void addBranchInTheBranchesMenuStartsAtTheSelectedBranchNamedLikeATag() throws Exception {
        ObjectId side = side("b.txt", "b");
        try (Git git = Git.open(work)) {
            git.tag().setName("side").setAnnotated(false).call();  // at master
        }
        RepositoryPanel panel = (RepositoryPanel)show(Actions.windowBranches).getPanel();
        answer("Add Branch", "copy", null);
        click(branchesMenu(panel, CommitTree.LOCAL_BRANCHES, "side"), "Add Branch");
        runUntil(() -> { }, () -> holds(() -> head(work, "refs/heads/copy") != null));
        assertEquals(side, head(work, "refs/heads/copy"));
    }

    // Merge of the Branches view's menu with a branch selected that is named like a tag merges the branch (it merged the
    // tag, at master: nothing happened)
    @Test
    void mergeInTheBranchesMenuMergesTheSelectedBranchNamedLikeATag() throws Exception {
        ObjectId side = side("b.txt", "b");
        try (Git git = Git.open(work)) {
            git.tag().setName("side").setAnnotated(false).call();  // at master
        }
        RepositoryPanel panel = (RepositoryPanel)show(Actions.windowBranches).getPanel();
        click(branchesMenu(panel, CommitTree.LOCAL_BRANCHES, "side"), "Merge");
        untilAt(side, work, "refs/heads/master");
    }

    // A group the user collapsed in the Branches view stays collapsed when a refresh shows the refs again (each refresh
    // expanded every group)
    @Test
    void aGroupCollapsedInTheBranchesViewStaysCollapsedAfterARefresh() throws Exception {
        try (Git git = Git.open(work)) {
            git.tag().setName("v1").call();
        }
        RepositoryPanel panel = (RepositoryPanel)show(Actions.windowBranches).getPanel();
        branchesMenu(panel, CommitTree.TAGS, "v1");
        org.eclipse.swt.widgets.Tree tree = branchesViewTree();
        TreeItem tags = tree.getItem(tree.indexOf(tree.getSelection()[0].getParentItem()));
        tags.setExpanded(false);
        Event collapse = new Event();
        collapse.item = tags;
        tree.notifyListeners(SWT.Collapse, collapse);
        panel.branchesPanel.clearSelection();
        panel.branchesPanel.refresh();
        for (TreeItem group : tree.getItems()) {
            assertEquals(!CommitTree.TAGS.equals(group.getText()), group.getExpanded(), group.getText());
        }
    }

    // Check Out of a remote's HEAD (origin/HEAD, as git clone leaves it) in the Branches view checks out its commit as a
    // detached HEAD, as git checkout does (it failed: "Branch name HEAD is not allowed")
    @Test
    void checkOutOfARemotesHeadDetachesHead() throws Exception {
        originHead();
        RepositoryPanel panel = (RepositoryPanel)show(Actions.windowBranches).getPanel();
        answer("Check Out", (String) null);  // an error
        click(branchesMenu(panel, "origin", "origin/HEAD"), "Check Out");
        runUntil(() -> { }, () -> !answered.isEmpty() || holds(() -> !"master".equals(Git.open(work).getRepository().getBranch())));
        assertEquals(head(work, "refs/remotes/origin/master").name(), Git.open(work).getRepository().getBranch());
        assertNull(head(work, "refs/heads/HEAD"));
    }

    // Add Branch of the Branches view's menu from origin/HEAD (as git clone leaves it) tracks origin/master, as git branch
    // topic origin/HEAD does (it tracked refs/heads/HEAD, which origin does not have, so the branch's Pull failed)
    @Test
    void addBranchInTheBranchesMenuOfARemotesHeadTracksTheBranchItPointsTo() throws Exception {
        originHead();
        RepositoryPanel panel = (RepositoryPanel)show(Actions.windowBranches).getPanel();
        answer("Add Branch", "topic", null);
        click(branchesMenu(panel, "origin", "origin/HEAD"), "Add Branch");
        runUntil(() -> { }, () -> holds(() -> Git.open(work).getRepository().getConfig().getString("branch", "topic", "merge") != null));
        assertEquals("refs/heads/master", Git.open(work).getRepository().getConfig().getString("branch", "topic", "merge"));
    }

    // Delete Branch of origin/HEAD deletes only that symbolic ref, as git branch -d -r does (it asked the remote to delete
    // refs/heads/HEAD, which was refused)
    @Test
    void deleteBranchOfARemotesHeadDeletesOnlyItsSymbolicRef() throws Exception {
        originHead();
        RepositoryPanel panel = (RepositoryPanel)show(Actions.windowBranches).getPanel();
        File lock = new File(work, ".git/refs/remotes/origin/HEAD.lock");
        Files.writeString(lock.toPath(), "");
        answer("Delete Branch", "origin/HEAD", "", null);
        click(branchesMenu(panel, "origin", "origin/HEAD"), "Delete");
        runUntil(() -> { }, () -> answered.size() == 3);
        lock.delete();
        answer("Delete Branch", "origin/HEAD", "", null);  // a third prompt: an error
        click(branchesMenu(panel, "origin", "origin/HEAD"), "Delete");
        runUntil(() -> { }, () -> answered.size() == 6 || !new File(work, ".git/refs/remotes/origin/HEAD").exists());
        assertNull(head(work, "refs/remotes/origin/HEAD"));
        assertNotNull(head(work, "refs/remotes/origin/master"));
        assertNotNull(head(origin, "refs/heads/master"));
    }

    // Rebase HEAD to in the Branches view's menu of a branch named like a tag rebases onto the selected branch (it
    // rebased onto the tag)
    @Test
    void rebaseHeadToInTheBranchesMenuOfABranchNamedLikeATagRebasesOntoTheBranch() throws Exception {
        ObjectId side = side("s.txt", "s");
        try (Git git = Git.open(work)) {
            git.tag().setName("side").setObjectId(git.getRepository().parseCommit(commit(git, "t.txt", "t", "t"))).setAnnotated(false).call();
            git.reset().setMode(ResetCommand.ResetType.HARD).setRef("HEAD~1").call();
        }
        ObjectId master = commit(work, "m.txt", "m", "m");
        RepositoryPanel panel = (RepositoryPanel)show(Actions.windowBranches).getPanel();
        answer("Rebase HEAD to", (String)null);  // as proposed
        click(branchesMenu(panel, CommitTree.LOCAL_BRANCHES, "side"), "Rebase HEAD to");
        runUntil(() -> { }, () -> holds(() -> !master.equals(head(work, "refs/heads/master"))));
        assertEquals(side, head(work, "refs/heads/master~1"));
    }

    // Rebase HEAD to in the Branches view's menu with uncommitted changes is refused, as the Branch menu's Rebase HEAD To
    // and git rebase refuse it (it rebased)
    @Test
    void rebaseHeadToInTheBranchesMenuWithUncommittedChangesIsRefused() throws Exception {
        side("s.txt", "s");
        Files.writeString(new File(work, "a.txt").toPath(), "changed\n");
        RepositoryPanel panel = (RepositoryPanel)show(Actions.windowBranches).getPanel();
        failsNaming("The repository 'work' has uncommitted changes.", "Enter the branch to rebase the current branch onto.", () -> click(branchesMenu(panel, CommitTree.LOCAL_BRANCHES, "side"), "Rebase HEAD to"));  // the second cancelled
    }

    // Rebase to HEAD of the Rebase tool item's drop-down, of a branch checked out in a linked worktree, is refused, as
    // the Branch menu's Rebase To HEAD refuses it (it checked the branch out here too)
    @Test
    void rebaseToHeadOfTheRebaseDropDownOfABranchCheckedOutInALinkedWorktreeIsRefused() throws Exception {
        linkedWorktreeOfSide();
        rebaseToHead("side", null);  // the branch, the error
        keepsMaster();
    }

    // Delete Branch of a tag selected in the Branches view, beside a branch of the same name, deletes the tag (it deleted
    // the branch, which was not selected)
    @Test
    void deleteInTheBranchesMenuDeletesTheSelectedTagNamedLikeABranch() throws Exception {
        try (Git git = Git.open(work)) {
            git.branchCreate().setName("dup").call();
            git.tag().setName("dup").setAnnotated(false).call();
        }
        RepositoryPanel panel = (RepositoryPanel)show(Actions.windowBranches).getPanel();
        answer("Delete Branch", null, "");  // the proposed tag, the confirmation
        click(branchesMenu(panel, CommitTree.TAGS, "dup"), "Delete Branch");
        runUntil(() -> { }, () -> holds(() -> head(work, "refs/tags/dup") == null || head(work, "refs/heads/dup") == null));
        assertNull(head(work, "refs/tags/dup"));
        assertNotNull(head(work, "refs/heads/dup"));
    }

}
