package norterex;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import com.miratra.norterex.StartupCommand;
import org.eclipse.jgit.api.CreateBranchCommand.SetupUpstreamMode;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.PushCommand;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.transport.RefSpec;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

// The comments of commits in the log window, against the GitHub stand-in.
class LogCommentsTest extends WindowTestBase {
    private String api;

    @AfterEach
    void stopStubs() {
        System.clearProperty("norterex.github.api.url");
        System.clearProperty("norterex.bitbucket.url");
    }

    // the repository's origin is github.com/owner/repo (the stand-in's bare repository, not fetched from), and alice's
    // account is configured (bob, with token b, has one on the stand-in too)
    private void gitHub() throws Exception {
        File bare = new File(dir, "gh/owner/repo.git");
        api = stub("GitHubStub", new File(dir, "gh").getPath(), "alice:right", "bob:b");
        System.setProperty("norterex.github.api.url", api);
        Git.init().setBare(true).setDirectory(bare).call().close();
        String url = "https://github.com/owner/repo.git";
        try (Git git = Git.open(repo)) {
            StoredConfig config = git.getRepository().getConfig();
            config.setString("remote", "origin", "url", url);
            config.setString("remote", "origin", "fetch", "+refs/heads/*:refs/remotes/origin/*");
            config.save();
        }
        GitHubSettings account = new GitHubSettings(services.getAppStates().getSettingsContext());
        account.setAccount("alice");
        account.getPassword().setToken("right");
        services.getAppStates().getHostingProviders().add(account);
    }

    // sends a request to the stand-in as alice; the answer's body
    private String send(String method, String path, String json) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create(api + path)).header("Authorization", "token right")
            .method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json)).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
    }

    private String head() throws Exception {
        try (Git git = Git.open(repo)) {
            return git.getRepository().resolve("HEAD").name();
        }
    }

    private LogTab openLog() {
        boolean[] done = new boolean[1];
        runUntil(() -> {
            services.getProjectOpener().performCommand(repo.getPath(), new StartupCommand(StartupCommandType.log, repo.getPath(), null), ProgressListener.NONE);
            done[0] = true;
        }, () -> done[0]);
        LogTab log = logTab();
        runUntil(() -> { }, () -> !log.graph.getCommits().isEmpty());
        log.graph.select((CommitItem) log.graph.getCommits().get(0));
        return log;
    }

    // the comments view of the log window: its text starts with the author of its first comment
    private StyledText commentsView() {
        List<StyledText> texts = new ArrayList<>();
        collect(logShell(), texts);
        return texts.stream().filter(t -> t.getText().startsWith("alice")).findFirst().orElse(null);
    }

    // the text of the comments view
    private String shown() {
        StyledText view = commentsView();
        return view != null ? view.getText() : "";
    }

    private static void collect(Composite parent, List<StyledText> texts) {
        for (Control child : parent.getChildren()) {
            if (child instanceof StyledText) {
                texts.add((StyledText) child);
            }
            if (child instanceof Composite) {
                collect((Composite) child, texts);
            }
        }
    }

    // the comments on the stand-in
    private String comments() throws Exception {
        return send("GET", "/repos/owner/repo/comments", null);
    }

    // a commit comment on the stand-in, the log open on its commit until the comments view shows it
    private void commented(String body) throws Exception {
        gitHub();
        send("POST", "/repos/owner/repo/commits/" + head() + "/comments", "{\"body\": \"" + body + "\"}");
        openLog();
        runUntil(() -> { }, () -> shown().contains(body));
    }

    // a click on a link of a comment opens its address in the browser: the comments view's links did nothing
    @Test
    void aLinkOfACommentOpensInTheBrowser() throws Exception {
        List<String> urls = new ArrayList<>();
        UrlOpener.setHandler(urls::add);
        commented("see http://a.example/docs");
        StyledText view = commentsView();
        Event click = new Event();
        click.button = 1;
        org.eclipse.swt.graphics.Point at = view.getLocationAtOffset(view.getText().indexOf("a.example"));
        click.x = at.x + 1;
        click.y = at.y + 1;
        view.notifyListeners(SWT.MouseUp, click);
        assertEquals(List.of("http://a.example/docs"), urls);
    }

    // writes the text into the comment dialog with the title once it shows, and closes it with OK
    private void write(String title, String text) {
        onShell(title, shell -> {
            List<StyledText> texts = new ArrayList<>();
            collect(shell, texts);
            Control editor = texts.stream().filter(StyledText::getEditable).findFirst().map(Control.class::cast).orElseGet(() -> find(shell, Text.class, null));
            if (editor instanceof StyledText) {
                ((StyledText) editor).setText(text);
            } else {
                ((Text) editor).setText(text);
            }
            shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
        });
    }

    // chooses the action of the comments view's menu for its first comment
    private void onComment(String action) {
        StyledText view = commentsView();
        view.setCaretOffset(0);
        Menu menu = view.getMenu();
        menu.notifyListeners(SWT.Show, new Event());
        choose(menu, action);
    }

    // the log window
    private Shell logShell() {
        return Arrays.stream(display.getShells()).filter(s -> s.getText().startsWith("repo - Log")).findFirst().orElseThrow();
    }

    // opens the log window with the start command, as the launcher does; its tab
    private LogTab logTab() {
        boolean open = TabModel.APPLICATION.getTabs().stream().anyMatch(LogTab.class::isInstance);  // else a late start opens one after the test
        runUntil(() -> { if (!open) services.getProjectOpener().performCommand(repo.getPath(), new StartupCommand(StartupCommandType.log, repo.getPath(), null), ProgressListener.NONE); },
            () -> TabModel.APPLICATION.getTabs().stream().anyMatch(LogTab.class::isInstance));
        return (LogTab) TabModel.APPLICATION.getTabs().stream().filter(LogTab.class::isInstance).findFirst().orElseThrow();
    }

    // fills the menu with the log's actions for the item (a branch, a pull request); whether it has one starting with the label
    private static boolean populate(LogTab log, Menu menu, Object item, String label) {
        MenuSink sink = new MenuSink(menu, log.logController.getActionLookup());
        log.logController.commandHost.populate(List.of(item), sink, log.logController.getActionLookup());
        sink.flush();
        return item(menu, label).isPresent();
    }

    // opens the log; its menu for the item once it has the action starting with the label
    private Menu logMenu(Object item, String label) {
        LogTab log = logTab();
        Menu menu = new Menu(logShell());
        runUntil(() -> { }, () -> populate(log, menu, item, label));
        return menu;
    }

    // the log's menu of the local branch feature at the commit, once it has the item
    private Menu featureMenu(String commit, String label) {
        return logMenu(new CommitTree.RefItem("Local Branches", "refs/heads/feature", "feature", commit, false), label);
    }

    // Integrate of the menu, its dialog answered with Integrate
    private void integrate(Menu menu) {
        onShell("Integrate Pull Request", dialog -> click(dialog, "Integrate"));
        choose(menu, "Integrate");
    }

    // the menu's item starting with the label
    private static Optional<MenuItem> item(Menu menu, String label) {
        return Arrays.stream(menu.getItems()).filter(i -> i.getText().replace("&", "").startsWith(label)).findFirst();
    }

    private static void choose(Menu menu, String label) {
        item(menu, label).orElseThrow().notifyListeners(SWT.Selection, new Event());
    }

    // a branch feature one commit ("two") ahead of master, which stays checked out; on the GitHub stand-in (gitHub()
    // first) it is pushed with pull request 1 into master and origin's URL leads there, else origin is the repository
    // itself. With pullRefs, pull request 1 is at refs/pull/1/head (origin's fetch spec for it) and origin/master at
    // master; else origin is fetched. The feature's commit
    private String feature(boolean onGitHub, boolean pullRefs) throws Exception {
        try (Git git = Git.open(repo)) {
            String master = git.getRepository().getFullBranch();
            git.checkout().setCreateBranch(true).setName("feature").call();
            String feature = git.commit().setMessage("two").setAllowEmpty(true).call().name();
            git.checkout().setName(master).call();
            StoredConfig config = git.getRepository().getConfig();
            if (onGitHub) {
                File bare = new File(dir, "gh/owner/repo.git");
                git.push().setRemote(bare.toURI().toString()).setRefSpecs(new RefSpec("refs/heads/*:refs/heads/*")).call();
                send("POST", "/repos/owner/repo/pulls", "{\"title\": \"two\", \"head\": \"feature\", \"base\": \"" + master.substring(11) + "\"}");
                config.setString("url", bare.getPath(), "insteadOf", "https://github.com/owner/repo.git");
            } else {
                config.setString("remote", "origin", "url", repo.toURI().toString());
            }
            if (pullRefs) {
                config.setString("remote", "origin", "fetch", "+refs/pull/*/head:refs/pull/*/head");
                config.save();
                RefUpdate pull = git.getRepository().updateRef("refs/pull/1/head");
                pull.setNewObjectId(git.getRepository().resolve(feature));
                pull.update();
                RefUpdate remote = git.getRepository().updateRef("refs/remotes/origin/" + master.substring(11));
                remote.setNewObjectId(git.getRepository().resolve(master));
                remote.update();
            } else {
                config.save();
                git.fetch().setRemote("origin").call();
            }
            git.getRepository().updateRef("refs/remotes/origin/HEAD").link("refs/remotes/origin/" + master.substring(11));
            return feature;
        }
    }

    @Test
    void integrateMergesAPullRequestOfTheReviewDatabaseLocally() throws Exception {
        String feature = feature(false, true);
        Menu menu = featureMenu(feature, "Integrate");
        assertTrue(item(menu, "Edit").isPresent());
        display.timerExec(100, new Runnable() {
            public void run() {
                if (closed) {
                    return;
                }
                Shell dialog = Arrays.stream(display.getShells()).filter(s -> s.isVisible() && find(s, Button.class, "Integrate") != null).findFirst().orElse(null);
                if (dialog != null) {
                    click(dialog, "Integrate");
                } else {
                    display.timerExec(100, this);
                }
            }
        });
        choose(menu, "Integrate");
        merged(feature);
    }

    // a pull request into origin's default branch dev/main (in a folder) is integrated into dev/main: it was taken for
    // main ("Target branch 'refs/heads/main' does not exist.")
    @Test
    void integrateMergesAPullRequestIntoADefaultBranchInAFolder() throws Exception {
        try (Git git = Git.open(repo)) {
            git.branchRename().setNewName("dev/main").call();
        }
        String feature = feature(false, true);
        Menu menu = featureMenu(feature, "Integrate");
        onShell("Target branch 'refs/heads/main' does not exist.", Shell::close);
        integrate(menu);
        merged(feature);
    }

    // with a lock file of the Index left it said nothing (JGit's check out of the target threw its lock failure
    // unchecked); the reason is shown, as git names the lock
    @Test
    void integrateWithALockedIndexShowsTheReason() throws Exception {
        String feature = feature(false, true);
        Menu menu = featureMenu(feature, "Integrate");
        java.nio.file.Files.writeString(new File(repo, ".git/index.lock").toPath(), "");
        boolean[] shown = closes("Cannot lock " + new File(repo, ".git/index") + ". Ensure that no other process has an open file handle on the lock file "
            + new File(repo, ".git/index.lock") + ", then you may delete the lock file and retry.");
        integrate(menu);
        runUntil(() -> { }, () -> shown[0]);
    }

    // with clock skew (master's tip dated 1970 on commits of 2025, feature forked from one of these), the message the
    // Integrate dialog proposes lists only the pull request's commit, as git merge (it listed commits master has too)
    @Test
    void integrateProposesTheMessageOfThePullRequestsCommitsOnlyWhenTheTargetTipIsDatedBefore() throws Exception {
        String feature = null;
        for (int i = 1; i <= 11; i++) {
            feature = i == 6 ? feature(false, true) : feature;
            try (Git git = Git.open(repo)) {
                PersonIdent when = new PersonIdent("T", "t@example.org", i > 10 ? 0L : 1735689600000L + i * 1000, 0);
                RefUpdate origin = git.getRepository().updateRef("refs/remotes/origin/" + git.getRepository().getBranch());
                origin.setNewObjectId(git.commit().setMessage("p" + i).setAllowEmpty(true).setAuthor(when).setCommitter(when).call());
                origin.forceUpdate();
            }
        }
        Menu menu = featureMenu(feature, "Integrate");
        String[] message = new String[1];
        onShell("Integrate Pull Request", dialog -> {
            message[0] = all(dialog, Text.class).stream().filter(t -> (t.getStyle() & SWT.MULTI) != 0).findFirst().orElseThrow().getText();
            dialog.close();
        });
        choose(menu, "Integrate");
        runUntil(() -> { }, () -> message[0] != null);
        assertEquals(List.of("* two"), Arrays.stream(message[0].split("\\R")).filter(line -> line.startsWith("* ")).toList());
    }

    // Integrate of a pull request whose branch made a.txt executable, the target having changed its text since, keeps
    // the bit in the merge, as git merge and Branch > Merge (the merged text was written without it: a.txt showed changed)
    @Test
    void integrateKeepsTheExecutableBitThePullRequestGave() throws Exception {
        try (Git git = Git.open(repo)) {
            java.nio.file.Files.writeString(new File(repo, "a.txt").toPath(), "1\n");
            git.add().addFilepattern("a.txt").call();
            git.commit().setMessage("a").call();
            assertTrue(new File(repo, "a.txt").setExecutable(true));
            git.add().addFilepattern("a.txt").call();  // in the feature's commit
        }
        String feature = feature(false, true);
        try (Git git = Git.open(repo)) {
            java.nio.file.Files.writeString(new File(repo, "a.txt").toPath(), "2\n");
            git.commit().setAll(true).setMessage("b").call();
        }
        integrate(featureMenu(feature, "Integrate"));
        merged(feature);
        runUntil(() -> { }, () -> new File(repo, "a.txt").canExecute());
    }

    // and so does one stopped by a conflict in a.txt (JGit wrote it without the bit)
    @Test
    void aConflictingIntegrateKeepsTheExecutableBitThePullRequestGave() throws Exception {
        File a = new File(repo, "a.txt");
        try (Git git = Git.open(repo)) {
            java.nio.file.Files.writeString(a.toPath(), "1\n");
            git.add().addFilepattern("a.txt").call();
            git.commit().setMessage("a").call();
            java.nio.file.Files.writeString(a.toPath(), "3\n");
            assertTrue(a.setExecutable(true));
            git.add().addFilepattern("a.txt").call();  // in the feature's commit
        }
        String feature = feature(false, true);
        java.nio.file.Files.writeString(a.toPath(), "2\n");
        Git.open(repo).commit().setAll(true).setMessage("b").call();
        untilShown("Could not merge into 'master' (Conflicting).", () -> {
            onShell("Integrate Pull Request", dialog -> click(dialog, "Integrate"));
            choose(featureMenu(feature, "Integrate"), "Integrate");
        });
        assertTrue(a.canExecute());
    }

    // Integrate with Rebase (offered when the pull request's branch is on top of the target) fast-forwards the target
    // to the pull request's commits, as git rebase leaves them (they were cherry-picked: copies with new ids, and an
    // empty commit left out)
    @Test
    void integrateWithRebaseTakesThePullRequestsOwnCommits() throws Exception {
        String feature = feature(false, true);
        Menu menu = featureMenu(feature, "Integrate");
        onShell("Integrate Pull Request", dialog -> {
            all(dialog, Button.class).forEach(b -> b.setSelection(b.getText().startsWith("Rebase")));
            click(dialog, "Integrate");
        });
        choose(menu, "Integrate");
        try (Git git = Git.open(repo)) {
            runUntil(() -> { }, () -> holds(() -> feature.equals(git.getRepository().resolve("HEAD").name())));
        }
    }

    @Test
    void editPullRequestChangesItsTitleAndDescriptionOnGitHub() throws Exception {
        gitHub();
        Menu menu = featureMenu(feature(true, true), "Edit");
        write("Edit Pull Request", "Better title\n\nWhat it does");
        choose(menu, "Edit");
        runUntil(() -> { }, () -> holds(() -> send("GET", "/repos/owner/repo/pulls/1", null).contains("Better title")));
        assertTrue(send("GET", "/repos/owner/repo/pulls/1", null).contains("What it does"));
    }

    // with a GitHub remote and account, the GitHub provider takes part in the log's branch menu (its items are DetailItems)
    @Test
    void theLogsBranchMenuOfAGitHubRepositoryOpensWithTheGitHubProvider() throws Exception {
        gitHub();
        String master;
        try (Git git = Git.open(repo)) {
            master = git.getRepository().resolve("HEAD").name();
        }
        LogTab log = logTab();
        Menu menu = new Menu(logShell());
        long end = System.currentTimeMillis() + 5000;  // the provider reads its configuration meanwhile
        runUntil(() -> { }, () -> {
            MenuSink sink = new MenuSink(menu, log.logController.getActionLookup());
            log.logController.commandHost.populate(List.of(new CommitTree.RefItem("Local Branches", "refs/heads/master", "master", master, true)), sink, log.logController.getActionLookup());
            return System.currentTimeMillis() > end;
        });
    }

    // the pull requests that Pull Request > Sync of the main window fetched (refs/pulls/<n>, with no fetch
    // spec or review remote configured) are those of the log: its Integrate merges one
    @Test
    void theLogIntegratesAPullRequestThatSyncFetched() throws Exception {
        gitHub();
        String feature = feature(true, false);
        runWhenEnabled(open(repo), Actions.reviewSync);
        runUntil(() -> { }, () -> new File(repo, ".git/refs/pulls/1").isFile());
        integrate(logMenu(new CommitTree.RefItem("origin", "refs/remotes/origin/pr/1", "origin/pr/1", feature, false), "Integrate"));
        merged(feature);
    }

    // those that Sync fetched from the remote of the checked-out branch (upstream of a fork's clone) go into its repository, not origin's
    @Test
    void theLogCreditsThePullRequestsThatSyncFetchedToTheRemoteOfTheBranch() throws Exception {
        try (Git git = Git.open(repo)) {
            git.branchCreate().setName("feature").call();
            StoredConfig config = git.getRepository().getConfig();
            for (String[] remote : new String[][]{{"origin", "alice"}, {"upstream", "owner"}}) {
                config.setString("remote", remote[0], "url", "https://git.example.org/" + remote[1] + "/repo.git");
                RefUpdate master = git.getRepository().updateRef("refs/remotes/" + remote[0] + "/master");
                master.setNewObjectId(git.getRepository().resolve("master"));
                master.update();
                git.getRepository().updateRef("refs/remotes/" + remote[0] + "/HEAD").link("refs/remotes/" + remote[0] + "/master");
            }
            config.setString("branch", "master", "remote", "upstream");
            config.save();
        }
        mergeCommit("feature");
        logTab();
        runUntil(() -> { }, () -> all(logShell(), org.eclipse.swt.widgets.Tree.class).stream().flatMap(t -> Arrays.stream(t.getItems())).flatMap(i -> Arrays.stream(i.getItems()))
            .anyMatch(i -> i.getData() instanceof PullRequestRef && new RepoRef("owner", "repo").equals(((PullRequestRef)i.getData()).getPullRequest().getDestination().getRepositoryHandle())));
    }

    // the repository's origin is alice/repo on the Bitbucket stand-in, where master and the branches (at master) are
    // pushed and fetched from; alice's Bitbucket Cloud account is configured
    private String bitbucket(String... branches) throws Exception {
        String url = stub("BitbucketStub", "alice:secret", new File(dir, "bb").getPath());
        System.setProperty("norterex.bitbucket.url", url);
        File bare = new File(dir, "bb/alice/repo.git");
        Git.init().setBare(true).setDirectory(bare).call().close();
        String master;
        try (Git git = Git.open(repo)) {
            master = git.getRepository().getBranch();
            PushCommand push = git.push().setRemote(bare.getPath()).add(master);
            for (String branch : branches) {
                if (git.getRepository().findRef(branch) == null) {
                    git.branchCreate().setName(branch).call();
                }
                push.add(branch);
            }
            push.call();
            git.fetch().setRemote(bare.getPath()).setRefSpecs(new RefSpec("+refs/heads/*:refs/remotes/origin/*")).call();
            git.getRepository().updateRef("refs/remotes/origin/HEAD").link("refs/remotes/origin/" + master);
            StoredConfig config = git.getRepository().getConfig();
            config.setString("remote", "origin", "url", url + "/alice/repo.git");
            config.setString("remote", "origin", "fetch", "+refs/heads/*:refs/remotes/origin/*");
            config.save();
        }
        BitbucketSettings account = new BitbucketSettings(services.getAppStates().getSettingsContext());
        account.setUrl(url);
        account.getValidToken().setToken("secret");
        account.setAccount("alice");
        services.getAppStates().getHostingProviders().add(account);
        String token = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url + "/site/oauth2/access_token")).header("Authorization", "Basic eDp5")
            .POST(HttpRequest.BodyPublishers.ofString("grant_type=refresh_token&refresh_token=secret")).build(), HttpResponse.BodyHandlers.ofString())
            .body().replaceAll("(?s).*\"access_token\": ?\"([^\"]*)\".*", "$1");
        pulls = path -> HttpRequest.newBuilder(URI.create(url + "/2.0/repositories/alice/repo/pullrequests" + path)).header("Authorization", "Bearer " + token);
        return master;
    }

    // requests to the pull requests of alice/repo on the Bitbucket stand-in (PATH after them), as alice
    private Function<String, HttpRequest.Builder> pulls;

    private void bitbucketPullRequest(String title, String branch, String master) throws Exception {
        HttpClient.newHttpClient().send(pulls.apply("").POST(HttpRequest.BodyPublishers.ofString("{\"title\": \"" + title + "\", \"source\": {\"branch\": {\"name\": \""
            + branch + "\"}}, \"destination\": {\"branch\": {\"name\": \"" + master + "\"}}}")).build(), HttpResponse.BodyHandlers.ofString());
    }

    // Retract Pull Request of the menu of a pull request of the log's branches (Bitbucket Cloud, the
    // BitbucketHosting, for an outgoing pull request) declines it on Bitbucket
    @Test
    void retractPullRequestDeclinesItOnBitbucket() throws Exception {
        bitbucketPullRequest("T", "feature", bitbucket("feature"));
        HttpClient http = HttpClient.newHttpClient();
        LogTab log = logTab();
        Menu menu = new Menu(logShell());
        runUntil(() -> { }, () -> {  // the pull request's entries (incoming and outgoing) of the branch origin/feature, once loaded
            for (BranchListEntry entry : log.toolbar.getBranchEntries()) {
                for (Object item : entry.getItems(ChangeRangeRenderer.class)) {
                    if (populate(log, menu, item, "Retract")) {
                        return true;
                    }
                }
            }
            return false;
        });
        write("Retract Pull Request", "not needed");
        choose(menu, "Retract");
        runUntil(() -> { }, () -> holds(() -> http.send(pulls.apply("/1").build(), HttpResponse.BodyHandlers.ofString()).body().contains("\"DECLINED\"")));
    }

    // the comments of a Bitbucket Cloud pull request show in the log (BitbucketPlugin looked each comment's author up in
    // the refresher's map of repository APIs: "unexpected null value")
    @Test
    void theLogShowsTheCommentOfABitbucketPullRequest() throws Exception {
        bitbucketPullRequest("T", "feature", bitbucket("feature"));
        HttpClient.newHttpClient().send(pulls.apply("/1/comments").POST(HttpRequest.BodyPublishers.ofString("{\"content\": \"looks good\"}")).build(),
            HttpResponse.BodyHandlers.ofString());
        openLog();
        runUntil(() -> { }, () -> shown().contains("looks good"));
    }

    // with bob's Bitbucket account (a token the service refuses) listed before alice's, the log of alice/repo (a URL
    // naming no user) shows its comments: the host's first account was taken, not the one owning the repository as for GitHub
    @Test
    void theLogOfABitbucketRepositoryTakesTheAccountOfItsOwner() throws Exception {
        bitbucketPullRequest("T", "feature", bitbucket("feature"));
        HttpClient.newHttpClient().send(pulls.apply("/1/comments").POST(HttpRequest.BodyPublishers.ofString("{\"content\": \"looks good\"}")).build(),
            HttpResponse.BodyHandlers.ofString());
        Storable alice = (Storable) services.getAppStates().getHostingProviders().getAll().iterator().next();
        services.getAppStates().getHostingProviders().remove(alice);
        BitbucketSettings bob = new BitbucketSettings(services.getAppStates().getSettingsContext());
        bob.setUrl(System.getProperty("norterex.bitbucket.url"));
        bob.getValidToken().setToken("wrong");
        bob.setAccount("bob");
        services.getAppStates().getHostingProviders().add(bob);
        services.getAppStates().getHostingProviders().add(alice);
        openLog();
        runUntil(() -> { }, () -> shown().contains("looks good"));
    }

    // with a pull request from a fork (bob/repo's fix into alice/repo, the fork a second remote) the comments of the
    // repository's other pull requests show: the fork's source commit and its comments were asked of bob/repo ("Not
    // found"), which dropped the comments of all
    @Test
    void theCommentOfABitbucketPullRequestShowsBesideOneFromAFork() throws Exception {
        bitbucketForkPullRequest(commentedFeature());
        commentShownAtFeatureHead();
    }

    // feature, a commit ahead of master, with its Bitbucket pull request T commented "looks good"; returns master
    private String commentedFeature() throws Exception {
        try (Git git = Git.open(repo)) {
            git.checkout().setCreateBranch(true).setName("feature").call();
            git.commit().setMessage("two").setAllowEmpty(true).call();
            git.checkout().setName("master").call();
        }
        String master = bitbucket("feature");
        bitbucketPullRequest("T", "feature", master);
        HttpClient.newHttpClient().send(pulls.apply("/1/comments").POST(HttpRequest.BodyPublishers.ofString("{\"content\": \"looks good\"}")).build(),
            HttpResponse.BodyHandlers.ofString());
        return master;
    }

    // checks out feature and waits for the comment at its head commit in the log
    private void commentShownAtFeatureHead() throws Exception {
        try (Git git = Git.open(repo)) {
            git.checkout().setName("feature").call();
        }
        LogTab log = logTab();
        runUntil(() -> { }, () -> log.graph.getCommits().size() == 2);
        log.graph.select((CommitItem) log.graph.getCommits().get(0));  // the head of feature, checked out
        runUntil(() -> { }, () -> shown().contains("looks good"));
    }

    // bob/repo, a fork of alice/repo on the Bitbucket stand-in (the second remote bob), with its branch fix (a commit on
    // master) and its pull request F of fix into alice/repo's master
    private void bitbucketForkPullRequest(String master) throws Exception {
        File fork = new File(dir, "bb/bob/repo.git");
        Git.init().setBare(true).setDirectory(fork).call().close();
        try (Git git = Git.open(repo)) {
            git.checkout().setCreateBranch(true).setName("fix").call();
            git.commit().setMessage("fix").setAllowEmpty(true).call();
            git.checkout().setName(master).call();
            git.push().setRemote(fork.getPath()).add(master).add("fix").call();
            git.branchDelete().setBranchNames("fix").setForce(true).call();
            StoredConfig config = git.getRepository().getConfig();
            config.setString("remote", "bob", "url", config.getString("remote", "origin", "url").replace("/alice/", "/bob/"));
            config.save();
        }
        HttpClient.newHttpClient().send(pulls.apply("").POST(HttpRequest.BodyPublishers.ofString("{\"title\": \"F\", \"source\": {\"branch\": {\"name\": \"fix\"}, "
            + "\"repository\": {\"full_name\": \"bob/repo\"}}, \"destination\": {\"branch\": {\"name\": \"" + master + "\"}}}")).build(), HttpResponse.BodyHandlers.ofString());
    }

    // a pull request from a fork is listed once in the "Pull Requests" group of the log's branches once read (the tree
    // took its groups only when it read the branches, before the pull requests: it showed after a second refresh; and it
    // was listed twice, also as sent from the repository)
    @Test
    void theLogListsABitbucketPullRequestFromAForkUnderPullRequests() throws Exception {
        bitbucketForkPullRequest(bitbucket());
        logTab();
        Shell shell = logShell();
        runUntil(() -> { }, () -> all(shell, org.eclipse.swt.widgets.Tree.class).stream().flatMap(t -> Arrays.stream(t.getItems()))
            .filter(i -> i.getText().equals("Pull Requests")).flatMap(i -> Arrays.stream(i.getItems())).map(i -> i.getText()).toList().equals(List.of("#1: F (fix)")));
    }

    // the log of a fork (origin alice/repo, cloned from owner/repo) lists its pull request into the upstream under its
    // branch: the refresher took the upstream's pull requests whose target, not source, is the fork (none)
    @Test
    void theLogOfABitbucketForkListsItsPullRequestIntoTheUpstream() throws Exception {
        String master = bitbucket("feature");
        File fork = new File(dir, "bb/alice/repo.git");
        File upstream = new File(dir, "bb/owner/repo.git");
        Git.cloneRepository().setBare(true).setURI(fork.getPath()).setDirectory(upstream).call().close();
        setConfig(fork, "remote", "origin", "url", upstream.getPath());
        HttpClient.newHttpClient().send(pulls.apply("").uri(URI.create(System.getProperty("norterex.bitbucket.url") + "/2.0/repositories/owner/repo/pullrequests"))
            .POST(HttpRequest.BodyPublishers.ofString("{\"title\": \"T\", \"source\": {\"branch\": {\"name\": \"feature\"}, \"repository\": {\"full_name\": "
            + "\"alice/repo\"}}, \"destination\": {\"branch\": {\"name\": \"" + master + "\"}}}")).build(), HttpResponse.BodyHandlers.ofString());
        logTab();
        Shell shell = logShell();
        runUntil(() -> { }, () -> all(shell, org.eclipse.swt.widgets.Tree.class).stream().flatMap(t -> Arrays.stream(t.getItems())).flatMap(i -> Arrays.stream(i.getItems()))
            .filter(i -> i.getText().equals("origin/feature")).flatMap(i -> Arrays.stream(i.getItems())).anyMatch(i -> i.getText().equals("#1: T (feature)")));
    }

    // both pull requests of one author are listed in the log's branches (the refresher kept one of each author)
    @Test
    void theLogListsEachBitbucketPullRequestOfTheSameAuthor() throws Exception {
        String master = bitbucket("feature", "feature2");
        bitbucketPullRequest("T1", "feature", master);
        bitbucketPullRequest("T2", "feature2", master);
        LogTab log = logTab();
        runUntil(() -> { }, () -> {
            Set<String> titles = new java.util.HashSet<>();
            for (BranchListEntry entry : log.toolbar.getBranchEntries()) {
                for (Object item : entry.getItems(ChangeRangeRenderer.class)) {
                    titles.add(((ChangeRangeRenderer) item).getTitle());
                }
            }
            return titles.equals(Set.of("T1", "T2"));
        });
    }

    // the repository's origin is ALICE/repo on the Bitbucket stand-in as a Bitbucket Server, configured with its token,
    // with the pull requests T1..Tn of the branches f1..fn (at master) into master; the request of the PATH after its pull requests
    private HttpRequest.Builder bitbucketServer(int pullRequests) throws Exception {
        String url = stub("BitbucketStub", "alice:secret", new File(dir, "bb").getPath());
        File bare = new File(dir, "bb/alice/repo.git");
        Git.init().setBare(true).setDirectory(bare).call().close();
        try (Git git = Git.open(repo)) {
            PushCommand push = git.push().setRemote(bare.getPath()).add("master");
            for (int i = 1; i <= pullRequests; i++) {
                git.branchCreate().setName("f" + i).call();
                push.add("f" + i);
            }
            push.call();
            git.fetch().setRemote(bare.getPath()).setRefSpecs(new RefSpec("+refs/heads/*:refs/remotes/origin/*")).call();
            StoredConfig config = git.getRepository().getConfig();
            config.setString("remote", "origin", "url", url + "/scm/alice/repo.git");
            config.setString("remote", "origin", "fetch", "+refs/heads/*:refs/remotes/origin/*");
            config.save();
        }
        // a Bitbucket Server account as RepositoryApiFactory reads it: the server's URL and its access token
        BaseSettings account = new BaseSettings(services.getAppStates().getSettingsContext()) {
            @Override
            public String getProviderId() {
                return RepositoryApiFactory.PROVIDER_ID;
            }

            @Override
            public boolean isAuthorized() {
                return true;
            }

            @Override
            public AuthInfo getToken() {
                AuthInfo token = new AuthInfo();
                token.setToken("secret");
                return token;
            }
        };
        account.setUrl(url);
        services.getAppStates().getHostingProviders().add(account);
        Function<String, HttpRequest.Builder> request = path -> HttpRequest.newBuilder(URI.create(url + "/rest/api/1.0/projects/ALICE/repos/repo/pull-requests" + path))
            .header("Authorization", "Bearer secret");
        for (int i = 1; i <= pullRequests; i++) {
            HttpClient.newHttpClient().send(request.apply("").POST(HttpRequest.BodyPublishers.ofString("{\"title\": \"T" + i + "\", \"fromRef\": {\"id\": \"refs/heads/f" + i
                + "\", \"repository\": {\"slug\": \"repo\", \"project\": {\"key\": \"ALICE\"}}}, \"toRef\": {\"id\": \"refs/heads/master\"}}")).build(), HttpResponse.BodyHandlers.ofString());
        }
        return request.apply("/1/comments");
    }

    // the log lists the 4 open pull requests of a Bitbucket Server repository: its pull request page limit (3) counts
    // pages, as the setting says and as Bitbucket Cloud and GitHub take theirs (it was taken for pull requests); the
    // refresh had stored each list read as one item (ClassCastException)
    @Test
    void theLogListsMoreBitbucketServerPullRequestsThanThePageLimit() throws Exception {
        bitbucketServer(4);
        LogTab log = logTab();
        runUntil(() -> { }, () -> {
            Set<Long> numbers = new java.util.HashSet<>();
            for (BranchListEntry entry : log.toolbar.getBranchEntries()) {
                for (Object item : entry.getItems(RefUpdateRenderer.class)) {
                    numbers.add(((RefUpdateRenderer) item).getPullRequest().getNumber());
                }
            }
            return numbers.size() == 4;
        });
    }

    // Create Pull Request on a Bitbucket Server account's repository opens the server's page of a new pull request (it
    // opened a GitHub compare page on the server, which has none)
    @Test
    void createPullRequestOnBitbucketServerOpensItsNewPullRequestPage() throws Exception {
        String url = bitbucketServer(0).build().uri().toString().replaceFirst("/rest/.*", "");
        List<String> urls = new ArrayList<>();
        UrlOpener.setHandler(urls::add);
        runWhenEnabled(open(repo), Actions.reviewPullRequestCreate);
        runUntil(() -> { }, () -> !urls.isEmpty());
        assertEquals(List.of(url + "/projects/ALICE/repos/repo/pull-requests?create&sourceBranch=refs/heads/master"), urls);
    }

    // and so does the log's Create Pull Request of a local branch tracking the server's (nothing happened: its handler took only Bitbucket Cloud's)
    @Test
    void createPullRequestOfTheLogOnBitbucketServerOpensItsNewPullRequestPage() throws Exception {
        String url = bitbucketServer(0).build().uri().toString().replaceFirst("/rest/.*", "");
        List<String> urls = new ArrayList<>();
        UrlOpener.setHandler(urls::add);
        createOfTheLog(CommitTree.LOCAL_BRANCHES, "master");
        assertEquals(List.of(url + "/projects/ALICE/repos/repo/pull-requests?create&sourceBranch=refs/heads/master"), urls);
    }

    // and of a local branch tracking a remote branch of another name (wip tracking origin/master), that one's page (it was of wip)
    @Test
    void createPullRequestOfTheLogOnBitbucketServerOpensThePageOfTheBranchTracked() throws Exception {
        String url = bitbucketServer(0).build().uri().toString().replaceFirst("/rest/.*", "");
        List<String> urls = new ArrayList<>();
        UrlOpener.setHandler(urls::add);
        try (Git git = Git.open(repo)) {
            git.branchCreate().setName("wip").setStartPoint("origin/master").setUpstreamMode(SetupUpstreamMode.TRACK).call();
        }
        createOfTheLog(CommitTree.LOCAL_BRANCHES, "wip");
        assertEquals(List.of(url + "/projects/ALICE/repos/repo/pull-requests?create&sourceBranch=refs/heads/master"), urls);
    }

    // runs the log's Create Pull Request on the ref NAME of GROUP, master tracking origin's
    private void createOfTheLog(String group, String name) throws Exception {
        StoredConfig config = Git.open(repo).getRepository().getConfig();
        config.setString("branch", "master", "remote", "origin");
        config.setString("branch", "master", "merge", "refs/heads/master");
        config.save();
        LogTab log = logTab();
        MenuBuilder create = log.logController.getActionLookup().getAction(ViewActions.reviewPullRequestCreate);
        runUntil(() -> { }, () -> {
            log.toolbar.select(group, name);
            return !log.toolbar.getSelectedItems().isEmpty() && create.isEnabled();
        });
        create.run();
    }

    // and beside a fork's remote, Bitbucket Cloud's of origin/feature lists alice/repo's (it took bob/repo's)
    @Test
    void createPullRequestOfTheLogOnABitbucketRemoteBranch() throws Exception {
        bitbucketForkPullRequest(bitbucket("feature"));
        createOfTheLog("origin", "origin/feature");
        assertTrue(Arrays.stream(display.getShells()).anyMatch(s -> s.getText().endsWith(" alice/repo")));
    }

    // the comment of a Bitbucket Server pull request shows in the log (BitbucketPullRequestPlugin looked its author up in
    // the refresher's map of repository APIs: "unexpected null value"), and Reply Comment answers it: the refresh after
    // it shows the reply (it took the comments the last refresh read for its pull requests: ClassCastException)
    @Test
    void theLogShowsTheCommentOfABitbucketServerPullRequest() throws Exception {
        HttpClient.newHttpClient().send(bitbucketServer(1).POST(HttpRequest.BodyPublishers.ofString("{\"text\": \"schön ✓\"}")).build(), HttpResponse.BodyHandlers.ofString());
        openLog();
        runUntil(() -> { }, () -> shown().contains("schön ✓"));
        write("Reply to Comment", "danke ✓");
        onComment("Reply Comment");
        runUntil(() -> { }, () -> shown().contains("danke ✓"));
    }

    // Retract Pull Request of a Bitbucket Server pull request in the log's branches declines it with the comment typed in
    // its dialog in the pull request's comments (it was dropped)
    @Test
    void retractPullRequestDeclinesItOnBitbucketServerWithItsComment() throws Exception {
        HttpRequest comments = bitbucketServer(1).build();
        LogTab log = logTab();
        Menu menu = new Menu(logShell());
        runUntil(() -> { }, () -> {  // the pull request's entry, once loaded
            for (BranchListEntry entry : log.toolbar.getBranchEntries()) {
                for (Object item : entry.getItems(RefUpdateRenderer.class)) {
                    if (populate(log, menu, item, "Retract")) {
                        return true;
                    }
                }
            }
            return false;
        });
        write("Retract Pull Request", "not now, sorry");
        choose(menu, "Retract");
        HttpClient http = HttpClient.newHttpClient();
        HttpRequest open = HttpRequest.newBuilder(comments.uri().resolve("..")).headers("Authorization", "Bearer secret").build();
        runUntil(() -> { }, () -> holds(() -> !http.send(open, HttpResponse.BodyHandlers.ofString()).body().contains("\"T1\"")));
        HttpRequest activities = HttpRequest.newBuilder(comments.uri().resolve("activities")).headers("Authorization", "Bearer secret").build();
        assertTrue(http.send(activities, HttpResponse.BodyHandlers.ofString()).body().contains("not now, sorry"));
    }

    // the comment of a Bitbucket Cloud pull request shows at the pull request's head commit (it was read at the target's)
    @Test
    void theCommentOfABitbucketPullRequestShowsAtItsHeadCommit() throws Exception {
        commentedFeature();
        commentShownAtFeatureHead();
    }

    // a line comment of a Bitbucket pull request whose merge commit was fetched (refs/pulls/1) shows once at its head
    // commit: the pull request is read as incoming and as outgoing, and its line comments were kept twice
    // (InlineCommentImpl had no equals, as CommentImpl has)
    @Test
    void theLineCommentOfABitbucketPullRequestShowsOnce() throws Exception {
        String feature = lineFeature();
        bitbucketPullRequest("T", "feature", bitbucket("feature"));
        HttpClient.newHttpClient().send(pulls.apply("/1/comments").POST(HttpRequest.BodyPublishers.ofString("{\"content\": \"why d?\", \"filename\": \"f.txt\", \"line_to\": 4}")).build(),
            HttpResponse.BodyHandlers.ofString());
        mergeCommit("feature");
        LogTab log = logTab();
        runUntil(() -> { }, () -> {
            log.graph.getCommits().stream().filter(c -> ObjectIds.parseObjectId(feature).equals(((CommitItem) c).getId())).findFirst().ifPresent(c -> log.graph.select((CommitItem) c));
            return shown().contains("why d?");
        });
        assertEquals(1, shown().split("why d\\?", -1).length - 1, shown());
    }

    // a line comment on a fork's pull request: its diff was asked of the fork
    @Test
    void lineCommentOnABitbucketForksPullRequest() throws Exception {
        TreeDiff file = TreeDiff.fromBuilder(new GraphRowData(RepoPath.of("f.txt"), EntryMode.FILE, mergeCommit(lineFeature()), List.of(), FileChangeType.MODIFIED, null, null, null));
        theLogOfABitbucketForkListsItsPullRequestIntoTheUpstream();
        String url = pulls.apply("/1/").build().uri().toString();
        onShell("Download of " + url + "diff failed", Shell::close);
        commentLine(file, 3, "Add Bitbucket Comment", "why d?");
        runUntil(() -> { }, () -> holds(() -> HttpClient.newHttpClient().send(pulls.apply("").uri(URI.create(url.replace("alice", "owner") + "comments")).build(),
            HttpResponse.BodyHandlers.ofString()).body().contains("\"to\":4")));
    }

    // feature, which changes f.txt; its id
    private String lineFeature() throws Exception {
        try (Git git = Git.open(repo)) {
            java.nio.file.Files.writeString(new File(repo, "f.txt").toPath(), "a\nb\nc\n");
            git.add().addFilepattern("f.txt").call();
            git.commit().setMessage("one").call();
            git.checkout().setCreateBranch(true).setName("feature").call();
            java.nio.file.Files.writeString(new File(repo, "f.txt").toPath(), "a\nB\nc\nd\n");
            String feature = git.commit().setAll(true).setMessage("two").call().name();
            git.checkout().setName("master").call();
            return feature;
        }
    }

    // a Bitbucket line comment's replies show as written (they were in a HashSet's order)
    @Test
    void theRepliesToABitbucketLineCommentShowAsWritten() throws Exception {
        try (Git git = Git.open(repo)) {
            git.checkout().setCreateBranch(true).setName("b").call();
            java.nio.file.Files.writeString(repo.toPath().resolve("f"), "a");
            git.add().addFilepattern("f").call();
            git.commit().setMessage("f").call();
        }
        bitbucketPullRequest("T", "b", bitbucket("b"));
        for (String c : new String[]{"why\"", "first\", \"parent_id\": 2", "second\", \"parent_id\": 2"}) {
            HttpClient.newHttpClient().send(pulls.apply("/1/comments").POST(HttpRequest.BodyPublishers.ofString("{\"filename\": \"f\", \"line_to\": 1, \"content\": \"" + c + "}")).build(), HttpResponse.BodyHandlers.ofString());
        }
        LogTab log = logTab();
        runUntil(() -> { }, () -> {
            log.graph.getCommits().stream().limit(1).forEach(c -> log.graph.select((CommitItem) c));
            return shown().contains("second");
        });
        assertTrue(shown().matches("(?s).*first.*second.*"));
    }

    // the merge commit of pull request 1 of the branch into master, at refs/pulls/1 (as Sync fetches it)
    private GitObjectId mergeCommit(String branch) throws Exception {
        try (Git git = Git.open(repo); org.eclipse.jgit.lib.ObjectInserter inserter = git.getRepository().newObjectInserter()) {
            org.eclipse.jgit.lib.CommitBuilder merge = new org.eclipse.jgit.lib.CommitBuilder();
            merge.setTreeId(git.getRepository().resolve(branch + "^{tree}"));
            merge.setParentIds(git.getRepository().resolve("master"), git.getRepository().resolve(branch));
            merge.setAuthor(new PersonIdent("T", "t@example.org"));
            merge.setCommitter(merge.getAuthor());
            merge.setMessage("Merge pull request 1");
            RefUpdate pull = git.getRepository().updateRef("refs/pulls/1");
            pull.setNewObjectId(inserter.insert(merge));
            inserter.flush();
            pull.update();
            return ObjectIds.parseObjectId(pull.getNewObjectId().name());
        }
    }

    // Add Bitbucket Server Comment on a line that pull request 1 adds (index 3, "d", in its merge commit) anchors it at
    // that line of the new file: the stand-in had no diff of a file of a pull request (404) and a whole diff with no files
    @Test
    void addCommentOnALineOfABitbucketServerPullRequestAnchorsItAtTheLine() throws Exception {
        String shown = commentOnLine(3, "why d?");
        assertTrue(shown.matches("(?s).*\"commentAnchor\":\\{[^}]*\"line\":4\\b.*") && shown.contains("\"fileType\":\"TO\""), shown);
    }

    // and on a line it changes (index 1, "B" for "b") at the added line: it was anchored at the removed line "b", which
    // Bitbucket numbers alike in the new file
    @Test
    void addCommentOnAChangedLineOfABitbucketServerPullRequestAnchorsItAtTheAddedLine() throws Exception {
        String shown = commentOnLine(1, "why B?");
        assertTrue(shown.matches("(?s).*\"commentAnchor\":\\{[^}]*\"line\":2\\b.*") && shown.contains("\"fileType\":\"TO\""), shown);
    }

    // Add Bitbucket Server Comment with the text on the line (index) of f.txt ("a b c" to "a B c d") in the merge commit of
    // pull request 1; the pull request's activities once they have it
    private String commentOnLine(int index, String text) throws Exception {
        try (Git git = Git.open(repo)) {
            java.nio.file.Files.writeString(new File(repo, "f.txt").toPath(), "a\nb\nc\n");
            git.add().addFilepattern("f.txt").call();
            git.commit().setMessage("one").call();
            git.checkout().setCreateBranch(true).setName("work").call();
            java.nio.file.Files.writeString(new File(repo, "f.txt").toPath(), "a\nB\nc\nd\n");
            git.commit().setAll(true).setMessage("two").call();
        }
        return commentServerLine("f.txt", FileChangeType.MODIFIED, index, text);  // f1 at "two"
    }

    // Add Bitbucket Server Comment on a line added to a file that pull request 1 renames (f.txt to g.txt) anchors it at
    // that line with the file's old path: the stand-in's diff of g.txt had it added with no source ("Missing or invalid
    // 'source'"), and the old path of a file at the root went as "/f.txt" (Bitbucket's parent "" + "/" + name)
    @Test
    void addCommentOnALineOfARenamedFileOfABitbucketServerPullRequestAnchorsItWithTheOldPath() throws Exception {
        try (Git git = Git.open(repo)) {
            java.nio.file.Files.writeString(new File(repo, "f.txt").toPath(), "a\nb\nc\nd\ne\nf\ng\n");
            git.add().addFilepattern("f.txt").call();
            git.commit().setMessage("one").call();
            git.checkout().setCreateBranch(true).setName("work").call();
            git.rm().addFilepattern("f.txt").call();
            java.nio.file.Files.writeString(new File(repo, "g.txt").toPath(), "a\nb\nc\nd\ne\nf\ng\nh\n");
            git.add().addFilepattern("g.txt").call();
            git.commit().setMessage("two").call();
        }
        String shown = commentServerLine("g.txt", FileChangeType.RENAMED, 7, "why h?");
        assertTrue(shown.matches("(?s).*\"commentAnchor\":\\{[^}]*\"line\":8\\b.*") && shown.contains("\"srcPath\":\"f.txt\""), shown);
    }

    // Add Bitbucket Server Comment on the last line of a file that pull request 1 adds, with no final newline, anchors it
    // at that line: Bitbucket gives an added file no source, which the comment's srcPath was required from ("Missing or
    // invalid 'source'")
    @Test
    void addCommentOnTheLastLineOfAFileABitbucketServerPullRequestAddsAnchorsItAtTheLine() throws Exception {
        try (Git git = Git.open(repo)) {
            git.checkout().setCreateBranch(true).setName("work").call();
            java.nio.file.Files.writeString(new File(repo, "n.txt").toPath(), "x\ny");
            git.add().addFilepattern("n.txt").call();
            git.commit().setMessage("two").call();
        }
        String shown = commentServerLine("n.txt", FileChangeType.ADDED, 1, "why y?");
        assertTrue(shown.matches("(?s).*\"commentAnchor\":\\{[^}]*\"line\":2\\b.*") && shown.contains("\"fileType\":\"TO\""), shown);
    }

    // Add Comment on the merge commit of pull request 1 comments the pull request, as on Bitbucket Cloud (it went to the
    // merge commit's own comments, which the pull request does not show)
    @Test
    void addCommentOnTheMergeCommitOfABitbucketServerPullRequestCommentsThePullRequest() throws Exception {
        HttpRequest comments = bitbucketServer(1).build();
        GitObjectId merge = mergeCommit("f1");
        LogTab log = logTab();
        MenuBuilder add = log.logController.getActionLookup().getAction(ViewActions.reviewCommentCreate);
        runUntil(() -> { }, () -> {
            log.graph.getCommits().stream().filter(c -> merge.equals(((CommitItem) c).getId())).findFirst().ifPresent(c -> log.graph.select((CommitItem) c));
            return log.toolbar.getBranchEntries().stream().anyMatch(e -> !e.getItems(RefUpdateRenderer.class).isEmpty()) && add.isEnabled();
        });
        write("Add Bitbucket Server Comment", "first look");
        add.run();
        HttpRequest activities = HttpRequest.newBuilder(comments.uri().resolve("activities")).headers("Authorization", "Bearer secret").build();
        runUntil(() -> { }, () -> holds(() -> HttpClient.newHttpClient().send(activities, HttpResponse.BodyHandlers.ofString()).body().contains("first look")));
    }

    // the graph's menu on the merge commit of a Bitbucket Server pull request offers Add Bitbucket Server Comment: the
    // menu asked the comment sources for their commit actions under other names (none)
    @Test
    void theCommitMenuOfABitbucketServerPullRequestOffersAddComment() throws Exception {
        bitbucketServer(1);
        GitObjectId merge = mergeCommit("f1");
        LogTab log = logTab();
        Event detect = new Event();
        detect.detail = SWT.MENU_KEYBOARD;
        runUntil(() -> { }, () -> {
            log.graph.getCommits().stream().filter(c -> merge.equals(((CommitItem) c).getId())).findFirst().ifPresent(c -> log.graph.select((CommitItem) c));
            log.graph.getControl().notifyListeners(SWT.MenuDetect, detect);
            Menu menu = log.graph.getControl().getMenu();
            menu.notifyListeners(SWT.Show, new Event());
            return item(menu, "Add Bitbucket Server Comment").isPresent();
        });
    }

    // with Synchronize Pull Requests of the Bitbucket Server repository (from the stand-in's bare one) Add
    // Bitbucket Server Comment is had at the merge commit it fetched: the stand-in wrote none, Sync took only GitHub's and GitLab's
    @Test
    void addCommentOnALineOfABitbucketServerPullRequestThatSyncFetched() throws Exception {
        sync = true;
        addCommentOnTheLastLineOfAFileABitbucketServerPullRequestAddsAnchorsItAtTheLine();
    }

    private boolean sync;

    private GitObjectId synced() throws Exception {
        try (Git git = Git.open(repo)) {
            StoredConfig config = git.getRepository().getConfig();
            config.setString("remote", "bb", "url", new File(dir, "bb/alice/repo.git").getPath());  // its bare repository, which the checked-out branch fetches from
            config.setString("branch", git.getRepository().getBranch(), "remote", "bb");
            config.save();
        }
        runWhenEnabled(open(repo), Actions.reviewSync);
        runUntil(() -> { }, () -> new File(repo, ".git/refs/pulls/1").isFile());
        try (Git git = Git.open(repo)) {
            return ObjectIds.parseObjectId(git.getRepository().resolve("refs/pulls/1").name());
        }
    }

    // pull request 1 of f1 (at the checked-out commit) on the Bitbucket Server stand-in, its merge commit fetched (by Sync with sync); Add
    // Bitbucket Server Comment with the text on the line (index) of the file in the log; the activities once they have it
    private String commentServerLine(String path, FileChangeType change, int index, String text) throws Exception {
        HttpRequest activities = bitbucketServer(1).build();
        HttpRequest request = HttpRequest.newBuilder(activities.uri().resolve("activities")).headers("Authorization", "Bearer secret").build();
        TreeDiff file = TreeDiff.fromBuilder(new GraphRowData(RepoPath.of(path), EntryMode.FILE, sync ? synced() : mergeCommit("f1"), List.of(), change, null, null, null));
        LogTab log = logTab();
        runUntil(() -> { }, () -> log.toolbar.getBranchEntries().stream().anyMatch(e -> !e.getItems(RefUpdateRenderer.class).isEmpty()));
        commentLine(file, index, "Add Bitbucket Server Comment", text);
        String[] shown = new String[1];
        runUntil(() -> { }, () -> holds(() -> (shown[0] = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body()).contains(text)));
        return shown[0];
    }

    // Add ... Comment on the file's line with the text
    private void commentLine(TreeDiff file, int index, String action, String text) {
        Menu menu = new Menu(logShell());
        MenuHolder holder = new MenuHolder(menu);
        runUntil(() -> { }, () -> logTab().logController.commandHost.onItem(file, index, holder));
        holder.populate();
        write(action, text);
        choose(menu, action);
    }

    // Refresh Comments (F5) of the log whose Bitbucket account's refresh token the service refuses reports it ("Refresh
    // failed."): the OAuth failure (PositionException) was no ApiException3, so it passed the refresher's handlers
    @Test
    void theLogsRefreshReportsARefusedBitbucketToken() throws Exception {
        bitbucket();
        ((BitbucketSettings) services.getAppStates().getHostingProviders().getAll().iterator().next()).getValidToken().setToken("wrong");
        logTab();
        List<String> shown = new ArrayList<>();
        display.timerExec(100, new Runnable() {  // each report, also of a refresh made meanwhile, is read and closed
            @Override
            public void run() {
                for (Shell dialog : closed ? new Shell[0] : display.getShells()) {
                    if (dialog.isVisible() && "Bitbucket".equals(dialog.getText())) {
                        all(dialog, Label.class).forEach(label -> shown.add(label.getText()));
                        dialog.close();
                    }
                }
                if (!closed) {
                    display.timerExec(100, this);
                }
            }
        });
        Event f5 = new Event();
        f5.keyCode = SWT.F5;
        long[] next = {0};
        runUntil(() -> { }, () -> {
            if (System.currentTimeMillis() > next[0]) {  // again while the log is still loading (a key then went unheard)
                next[0] = System.currentTimeMillis() + 3000;
                all(logShell(), org.eclipse.swt.widgets.Tree.class).get(0).notifyListeners(SWT.KeyDown, f5);  // on a control of the log window, not the window, which never gets the key
            }
            return !shown.isEmpty();
        });
        assertTrue(shown.contains("Refresh failed."), shown.toString());
    }

    // the branch feature, one commit ahead of master, with GitHub pull request 1 into master, fetched from the
    // stand-in's repository; the log window
    private Shell gitHubLog() throws Exception {
        gitHubPullRequest();
        logTab();
        return logShell();
    }

    private void gitHubPullRequest() throws Exception {
        gitHub();
        try (Git git = Git.open(repo)) {
            String master = git.getRepository().getBranch();
            git.checkout().setCreateBranch(true).setName("feature").call();
            git.commit().setMessage("two").setAllowEmpty(true).call();
            git.checkout().setName(master).call();
            File bare = new File(dir, "gh/owner/repo.git");
            git.push().setRemote(bare.getPath()).add(master).add("feature").call();
            send("POST", "/repos/owner/repo/pulls", "{\"title\": \"two\", \"head\": \"feature\", \"base\": \"" + master + "\"}");
            git.fetch().setRemote(bare.getPath()).setRefSpecs(new RefSpec("+refs/heads/*:refs/remotes/origin/*")).call();
            git.getRepository().updateRef("refs/remotes/origin/HEAD").link("refs/remotes/origin/" + master);
        }
    }

    // the comment "pr note" in the conversation of gitHubPullRequest(), shown at its head commit in the log
    private void conversationComment() throws Exception {
        gitHubPullRequest();
        send("POST", "/repos/owner/repo/issues/1/comments", "{\"body\": \"pr note\"}");
        try (Git git = Git.open(repo)) {
            git.fetch().setRemote(new File(dir, "gh/owner/repo.git").getPath()).setRefSpecs(new RefSpec("+refs/pull/1/merge:refs/pulls/1")).call();  // as Sync does
        }
        LogTab log = logTab();
        runUntil(() -> { }, () -> {
            log.graph.getCommits().stream().filter(c -> ((CommitItem) c).getMessage().startsWith("two")).findFirst().ifPresent(c -> log.graph.select((CommitItem) c));
            return shown().contains("pr note");
        });
        closeRefusals();
    }

    // a local branch in a folder pulls (pulls/wip) hid the pull requests Sync fetched to refs/pulls: RefUtils.refOf took the branch's folder
    @Test
    void aBranchInAFolderPullsKeepsThePullRequestsThatSyncFetched() throws Exception {
        try (Git git = Git.open(repo)) {
            git.branchCreate().setName("pulls/wip").call();
        }
        conversationComment();
    }

    // Edit Comment on a comment of a pull request's conversation (shown at its head commit) changes it on GitHub (it
    // was sent to the commit comments, which answered 404)
    @Test
    void editCommentChangesACommentOfAPullRequestsConversationOnGitHub() throws Exception {
        conversationComment();
        write("Edit GitHub Comment", "pr note, edited");
        onComment("Edit Comment");
        runUntil(() -> { }, () -> holds(() -> send("GET", "/repos/owner/repo/issues/1/comments", null).contains("pr note, edited")));
    }

    // Reply Comment on a comment of a pull request's conversation answers it in the conversation (it went to the
    // comments of the head commit)
    @Test
    void replyCommentAnswersACommentOfAPullRequestsConversationOnGitHub() throws Exception {
        conversationComment();
        write("Reply to Comment", "noted");
        onComment("Reply Comment");
        runUntil(() -> { }, () -> holds(() -> send("GET", "/repos/owner/repo/issues/1/comments", null).contains("noted")));
    }

    // a refusal of GitHub reported while the test runs is closed (the test then times out)
    private void closeRefusals() {
        display.timerExec(100, new Runnable() {
            @Override
            public void run() {
                for (Shell dialog : closed ? new Shell[0] : display.getShells()) {
                    if (dialog.isVisible() && all(dialog, Label.class).stream().anyMatch(label -> label.getText().startsWith("GitHub answered"))) {
                        dialog.close();
                    }
                }
                if (!closed) {
                    display.timerExec(100, this);
                }
            }
        });
    }

    // Reject Pull Request of the menu of a GitHub pull request in the log's branches closes it on GitHub (GitHubRepoProvider
    // offered only Create Pull Request, so GitHubCommentWriter's reject and retract were never reached), with the
    // comment typed in its dialog in the pull request's conversation (it was dropped)
    @Test
    void rejectPullRequestClosesItOnGitHub() throws Exception {
        Shell shell = gitHubLog();
        LogTab log = logTab();
        Menu menu = new Menu(shell);
        MenuItem[] reject = new MenuItem[1];
        runUntil(() -> { }, () -> {  // the menu of the pull request's entry of the branch origin/feature, once loaded
            for (BranchListEntry entry : log.toolbar.getBranchEntries()) {
                for (Object item : entry.getItems(BranchRangeRenderer.class)) {
                    Arrays.stream(menu.getItems()).forEach(MenuItem::dispose);
                    MenuSink sink = new MenuSink(menu, log.logController.getActionLookup());
                    log.logController.commandHost.populate(List.of(item), sink, log.logController.getActionLookup());
                    sink.flush();
                    reject[0] = Arrays.stream(menu.getItems()).filter(i -> i.getText().replace("&", "").startsWith("Reject")).findFirst().orElse(null);
                    if (reject[0] != null) {
                        return true;
                    }
                }
            }
            return false;
        });
        write("Reject Pull Request", "not now, sorry");
        reject[0].notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> holds(() -> send("GET", "/repos/owner/repo/pulls/1", null).contains("\"state\":\"closed\"")));
        assertTrue(send("GET", "/repos/owner/repo/issues/1/comments", null).contains("not now, sorry"));
    }

    // the pull request "#1: two (feature)" under origin/feature of the log window's branches tree, once shown
    private TreeItem pullRequestItem(Shell shell) {
        return all(shell, org.eclipse.swt.widgets.Tree.class).stream().flatMap(t -> Arrays.stream(t.getItems())).flatMap(i -> Arrays.stream(i.getItems()))
            .filter(i -> i.getText().equals("origin/feature")).flatMap(i -> Arrays.stream(i.getItems()))
            .filter(i -> i.getText().equals("#1: two (feature)")).findFirst().orElse(null);
    }

    // the pull request under its branch in the log window's branches tree ("#1: two (feature)" under origin/feature) offers
    // its actions in the tree's menu, also after the log was refreshed (its tree item had no data, so the menu had none)
    @Test
    void thePullRequestUnderItsBranchOffersItsActionsInTheTreeMenu() throws Exception {
        Shell shell = gitHubLog();
        LogTab log = logTab();
        runUntil(() -> { }, () -> pullRequestItem(shell) != null);
        runUntil(() -> {  // the log's refresh reads the refs of the tree again
            try {
                log.onRefresh(false, ProgressListener.NONE, CancellationToken.NEVER);
            } catch (ApiException3 e) {
                throw new IllegalStateException(e);
            }
        }, () -> true);
        closeFromTheTreeMenu(shell);
    }

    // a synced pull request from a fork, listed under Pull Requests, offers its actions in the tree's menu (its item held
    // the ref, so the menu had none)
    @Test
    void aSyncedPullRequestOfAForkOffersItsActionsInTheTreeMenu() throws Exception {
        forkPullRequest();
        try (Git git = Git.open(repo)) {
            git.getRepository().getConfig().setString("remote", "origin", "url", "https://github.com/owner/repo.git");
            git.getRepository().getConfig().save();
            git.fetch().setRemote(new File(dir, "gh/owner/repo.git").getPath()).setRefSpecs(new RefSpec("+refs/pull/1/merge:refs/pulls/1")).call();
        }
        logTab();
        Shell shell = logShell();
        runUntil(() -> { }, () -> all(shell, org.eclipse.swt.widgets.Tree.class).stream().flatMap(t -> Arrays.stream(t.getItems()))
            .filter(i -> i.getText().equals("Pull Requests")).flatMap(i -> Arrays.stream(i.getItems())).filter(i -> i.getText().equals("#1: two (feature)")).anyMatch(i -> {
                i.getParent().setSelection(i);
                i.getParent().getMenu().notifyListeners(SWT.Show, new Event());
                return Arrays.stream(i.getParent().getMenu().getItems()).anyMatch(m -> m.getText().replace("&", "").equals("Reject Pull Request"));
            }));
    }

    // the tree's menu of a GitHub pull request lists Create Pull Request once (the GitHub provider added it a second time)
    @Test
    void theTreeMenuOfAGitHubPullRequestListsCreatePullRequestOnce() throws Exception {
        Shell shell = gitHubLog();
        Menu[] menu = new Menu[1];
        runUntil(() -> { }, () -> {
            TreeItem item = pullRequestItem(shell);
            if (item == null) {
                return false;
            }
            item.getParent().setSelection(item);
            item.getParent().notifyListeners(SWT.Selection, new Event());
            menu[0] = item.getParent().getMenu();
            menu[0].notifyListeners(SWT.Show, new Event());
            return Arrays.stream(menu[0].getItems()).anyMatch(i -> i.getText().replace("&", "").matches("(Reject|Retract) Pull Request"));
        });
        assertEquals(1, Arrays.stream(menu[0].getItems()).filter(i -> i.getText().startsWith("Create Pull Request")).count());
    }

    // Reject or Retract Pull Request of the menu of the pull request's item in the log window's branches tree, once
    // shown, confirmed with its dialog's default button; until the pull request is closed on GitHub. Its label
    private String closeFromTheTreeMenu(Shell shell) {
        MenuItem[] action = new MenuItem[1];
        runUntil(() -> { }, () -> {  // the tree's menu on the pull request's item, once shown
            TreeItem item = pullRequestItem(shell);
            if (item == null) {
                return false;
            }
            item.getParent().setSelection(item);
            item.getParent().notifyListeners(SWT.Selection, new Event());
            item.getParent().getMenu().notifyListeners(SWT.Show, new Event());
            action[0] = Arrays.stream(item.getParent().getMenu().getItems()).filter(i -> i.getText().replace("&", "").matches("(Reject|Retract) Pull Request")).findFirst().orElse(null);
            return action[0] != null;
        });
        String title = action[0].getText().replace("&", "");
        onShell(title, dialog -> dialog.getDefaultButton().notifyListeners(SWT.Selection, new Event()));
        action[0].notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> holds(() -> send("GET", "/repos/owner/repo/pulls/1", null).contains("\"state\":\"closed\"")));
        return title;
    }

    @Test
    void theCommentsViewShowsTheCommentsOfTheSelectedCommit() throws Exception {
        gitHub();
        send("POST", "/repos/owner/repo/commits/" + head() + "/comments", "{\"body\": \"nice work\"}");
        for (int i = 0; i < 3; i++) {  // more than the comment page limit's 3 (pages, taken for comments: the oldest was not read)
            send("POST", "/repos/owner/repo/commits/" + head() + "/comments", "{\"body\": \"later " + i + "\"}");
        }
        java.util.Locale.setDefault(new java.util.Locale("th", "TH"));  // 2026 was read as a Buddhist year
        openLog();
        runUntil(() -> { }, () -> shown().contains("nice work"));
        assertTrue(shown().startsWith("alice (" + DateFormats.DATE.format(new java.util.Date())), shown());  // the author and the date above the text
    }

    // the log of a repository whose origin has the scp-like form (git@github.com:owner/repo.git) opens and shows the
    // commit's GitHub comments (it did not open: "Invalid URL" on the thread that opened it)
    @Test
    void theLogOfAnScpLikeRemoteShowsItsComments() throws Exception {
        gitHub();
        setConfig(repo, "remote", "origin", "url", "git@github.com:owner/repo.git");
        send("POST", "/repos/owner/repo/commits/" + head() + "/comments", "{\"body\": \"nice work\"}");
        openLog();
        runUntil(() -> { }, () -> shown().contains("nice work"));
    }

    // a comment that bob wrote shows with bob as its author (it showed alice, the login of the account configured)
    @Test
    void theCommentsViewShowsTheAuthorOfTheComment() throws Exception {
        gitHub();
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(api + "/repos/owner/repo/commits/" + head() + "/comments")).header("Authorization", "token b")
            .POST(HttpRequest.BodyPublishers.ofString("{\"body\": \"by bob\"}")).build(), HttpResponse.BodyHandlers.ofString());
        openLog();
        List<StyledText> texts = new ArrayList<>();
        runUntil(() -> { }, () -> {
            texts.clear();
            collect(logShell(), texts);
            return texts.stream().anyMatch(t -> t.getText().matches("(?s)\\w+ \\(.*by bob.*"));  // the comments view
        });
        assertTrue(texts.stream().anyMatch(t -> t.getText().matches("(?s)bob \\(.*by bob.*")), texts.stream().map(StyledText::getText).toList().toString());
    }

    @Test
    void addCommentWritesTheCommentOfTheSelectedCommitOnGitHub() throws Exception {
        gitHub();
        LogTab log = openLog();
        write("Add GitHub Comment", "first look");
        log.logController.getActionLookup().getAction(ViewActions.reviewCommentCreate).run();
        runUntil(() -> { }, () -> shown().contains("first look"));
        assertTrue(comments().contains(head()));
    }

    // a second comment on a commit no hosting takes replaced its Git note, the first; they are kept both, as git notes append
    @Test
    void addCommentWithoutHostingKeepsTheEarlierNote() throws Exception {
        LogTab log = openLog();
        for (String text : new String[]{"one", "two"}) {
            answer("Add Comment", text);
            log.logController.getActionLookup().getAction(ViewActions.reviewCommentCreate).run();
            runUntil(() -> { }, () -> note().endsWith(text));
        }
        assertEquals("one\n\ntwo", note());
    }

    private String note() {
        try (Git git = Git.open(repo)) {
            var note = git.notesShow().setObjectId(git.log().call().iterator().next()).call();
            return note == null ? "" : new String(git.getRepository().open(note.getData()).getBytes());
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    void editCommentChangesItsTextOnGitHub() throws Exception {
        commented("nice work");
        write("Edit GitHub Comment", "nicer work");
        onComment("Edit Comment");
        runUntil(() -> { }, () -> shown().contains("nicer work"));
        assertTrue(comments().contains("nicer work"));
    }

    @Test
    void replyCommentAnswersItOnGitHub() throws Exception {
        commented("nice work");
        write("Reply to Comment", "thanks");
        onComment("Reply Comment");
        runUntil(() -> { }, () -> shown().contains("thanks"));
        assertTrue(comments().contains("thanks"));
    }

    // a name ending with a space (its "+++ " line trimmed by PatchParser), or under b/ with diff.noprefix, had no patch position; a 54% rename was an addition
    @Test
    void addCommentOnALineOfAFileWritesItAtItsPatchPositionOnGitHub() throws Exception {
        try (Git git = Git.open(repo)) {
            setConfig(repo, "diff", null, "noprefix", true);
            java.nio.file.Files.writeString(new File(repo, "o").toPath(), "x\na\nb\nc\nyz\n");
            git.add().addFilepattern("o").call();
            git.commit().setAmend(true).setMessage("one").call();
            new File(repo, "b").mkdir();
            new File(repo, "o").delete();
            java.nio.file.Files.writeString(new File(repo, "b/f.txt ").toPath(), "a\nb\nc\nd\n");
            git.add().addFilepattern("b/f.txt ").call();
            git.commit().setAll(true).setMessage("two").call();
        }
        gitHub();
        LogTab log = openLog();
        // the file's row of the commit as the files view has it, its second line (index 1)
        TreeDiff file = TreeDiff.fromBuilder(new GraphRowData(RepoPath.of("b/f.txt "), EntryMode.FILE, ObjectIds.parseObjectId(head()), List.of(), FileChangeType.ADDED, null, null, null));
        Menu menu = new Menu(logShell());
        MenuHolder holder = new MenuHolder(menu);
        runUntil(() -> { }, () -> log.logController.commandHost.onItem(file, 1, holder));
        holder.populate();
        write("Add GitHub Comment", "why b?");
        Arrays.stream(menu.getItems()).filter(i -> i.getText().startsWith("Add GitHub Comment")).findFirst().orElseThrow().notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> holds(() -> comments().contains("why b?")));
        assertTrue(comments().matches("(?s).*\"position\": ?3\\b.*") && comments().matches("(?s).*\"path\": ?\"b/f.txt \".*"), comments());  // " b": the 3rd line of git diff's rename
        runUntil(() -> { }, () -> log.logController.commandHost.collectFor(file).stream().anyMatch(c -> ((IndexedComment) c).getIndex() == 1));
    }

    // f.txt "a b c" on master, "a B c d" on feature with pull request 1 into master, whose merge commit is fetched
    // to refs/pulls/1 (as Sync does); the merge commit
    private GitObjectId pullRequest() throws Exception {
        gitHub();
        File bare = new File(dir, "gh/owner/repo.git");
        GitObjectId merge;
        try (Git git = Git.open(repo)) {
            String master = git.getRepository().getBranch();
            java.nio.file.Files.writeString(new File(repo, "f.txt").toPath(), "a\nb\nc\n");
            git.add().addFilepattern("f.txt").call();
            git.commit().setAmend(true).setMessage("one").call();
            git.checkout().setCreateBranch(true).setName("feature").call();
            java.nio.file.Files.writeString(new File(repo, "f.txt").toPath(), "a\nB\nc\nd\n");
            git.commit().setAll(true).setMessage("two").call();
            git.checkout().setName(master).call();
            git.push().setRemote(bare.getPath()).add(master).add("feature").call();
            send("POST", "/repos/owner/repo/pulls", "{\"title\": \"two\", \"head\": \"feature\", \"base\": \"" + master + "\"}");
            git.fetch().setRemote(bare.getPath()).setRefSpecs(new RefSpec("+refs/pull/1/merge:refs/pulls/1")).call();
            merge = ObjectIds.parseObjectId(git.getRepository().resolve("refs/pulls/1").name());
        }
        return merge;
    }

    // Add GitHub Comment on the line of the index (of the new file) of f.txt in the merge commit of pullRequest();
    // the pull request's review comments on the stand-in once they have the text
    private String reviewComment(int index, String text) throws Exception {
        GitObjectId merge = pullRequest();
        LogTab log = logTab();
        TreeDiff file = TreeDiff.fromBuilder(new GraphRowData(RepoPath.of("f.txt"), EntryMode.FILE, merge, List.of(), FileChangeType.MODIFIED, null, null, null));
        Menu menu = new Menu(logShell());
        MenuHolder holder = new MenuHolder(menu);
        runUntil(() -> { }, () -> log.logController.commandHost.onItem(file, index, holder));
        holder.populate();
        write("Add GitHub Comment", text);
        choose(menu, "Add GitHub Comment");
        String[] comments = new String[1];
        runUntil(() -> { }, () -> {
            try {
                comments[0] = send("GET", "/repos/owner/repo/pulls/1/comments", null);
                return comments[0].contains(text);
            } catch (Exception e) {
                return false;
            }
        });
        return comments[0];
    }

    // PullRequestCommenter finds the pull request by its merge commit and comments it while it is open
    @Test
    void addCommentOnALineOfAPullRequestWritesAReviewCommentOnGitHub() throws Exception {
        reviewComment(1, "why B?");
    }

    // the review comment is at the line's position in the patch (GitHub's "line" would be the line of the file)
    @Test
    void aReviewCommentOfALineIsAtItsPatchPosition() throws Exception {
        String comments = reviewComment(3, "why d?");  // "+d": line 4 of the file, the 5th line of the patch
        assertTrue(comments.matches("(?s).*\"position\": ?5\\b.*") && !comments.contains("\"line\""), comments);
    }

    // Reply Comment on a review comment of the pull request (GitHubRefresh shows it at the head commit) answers it in its thread
    @Test
    void replyCommentAnswersAReviewCommentOfAPullRequestOnGitHub() throws Exception {
        pullRequest();
        String feature;
        try (Git git = Git.open(repo)) {
            feature = git.getRepository().resolve("feature").name();
        }
        send("POST", "/repos/owner/repo/pulls/1/comments", "{\"body\": \"why d?\", \"path\": \"f.txt\", \"position\": 5, \"commit_id\": \"" + feature + "\"}");
        LogTab log = logTab();
        runUntil(() -> { }, () -> {
            log.graph.getCommits().stream().filter(c -> ObjectIds.parseObjectId(feature).equals(((CommitItem) c).getId())).findFirst().ifPresent(c -> log.graph.select((CommitItem) c));
            return shown().contains("why d?");
        });
        write("Reply to Comment", "because");
        onComment("Reply Comment");
        runUntil(() -> { }, () -> {
            try {
                String comments = send("GET", "/repos/owner/repo/pulls/1/comments", null);
                return comments.contains("because") && comments.contains("\"in_reply_to\"");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    void deleteCommentRemovesItFromGitHub() throws Exception {
        commented("nice work");
        answer("Delete Comment", (String) null);
        onComment("Delete Comment");
        runUntil(() -> { }, () -> !shown().contains("nice work"));
        assertFalse(comments().contains("nice work"));
    }

    // a right click beside the short line of the second comment gave its menu to the comment at the caret: it deleted the first
    @Test
    void deleteCommentOfARightClickBesideTheSecondCommentDeletesThatOne() throws Exception {
        gitHub();
        for (String body : new String[]{"one", "two"}) {
            send("POST", "/repos/owner/repo/commits/" + head() + "/comments", "{\"body\": \"" + body + "\"}");
        }
        openLog();
        runUntil(() -> { }, () -> shown().contains("one") && shown().contains("two"));
        StyledText view = commentsView();
        String first = view.getText().indexOf("one") < view.getText().indexOf("two") ? "one" : "two";
        Event click = new Event();
        click.detail = SWT.MENU_MOUSE;
        click.y = view.toDisplay(0, view.getLinePixel(view.getLineCount() - 1) + 1).y;
        click.x = view.toDisplay(view.getClientArea().width - 5, 0).x;
        view.notifyListeners(SWT.MenuDetect, click);
        answer("Delete Comment", (String) null);
        view.getMenu().notifyListeners(SWT.Show, new Event());
        choose(view.getMenu(), "Delete Comment");
        runUntil(() -> { }, () -> !shown().contains("one") || !shown().contains("two"));
        assertTrue(shown().contains(first), shown());
    }

    // the log window closed and opened again keeps Group Commits by Branch and Include Tracked Remote Branches as they
    // were set (closing disposed the log's views before its tab was detached, which then failed with "Widget is
    // disposed": the tab stayed listed), and so do the settings saved on exit (the log had options of its own, the
    // saved ones stayed on)
    @Test
    void theLogsGraphOptionsAreKeptWhenTheLogIsClosedAndOpenedAgain() throws Exception {
        LogTab log = openLog();
        for (int i = 0; i < 100 && display.readAndDispatch(); i++) { }  // the opening of its window ends
        List<ActionKey> options = List.of(ViewActions.groupBranchCommitTogether, ViewActions.includeTrackedRemoteBranches);
        for (ActionKey option : options) {
            MenuBuilder action = log.logController.getActionLookup().getAction(option);
            assertTrue(action.isSelected());
            action.run();
        }
        logShell().close();
        assertFalse(TabModel.APPLICATION.getTabs().contains(log));
        LogTab again = openLog();
        for (ActionKey option : options) {
            assertFalse(again.logController.getActionLookup().getAction(option).isSelected());
        }
        services.getAppStates().saveSettings();  // as on exit
        LogChooserSettings saved = com.miratra.norterex.AppSettings.load(new File(services.getSettingsDirs().getSettingsDir(), "settings.xml"), null,
            services.getSettingsDirs(), SshConfig.defaults, null).getLogChooserSettings();
        assertFalse(saved.isGroupCommitsByBranch() || saved.isIncludeTrackedBranches());
    }

    // Add GitHub Comment on a line of a file the commit renamed and changed is at the line's position in the commit's
    // diff with the rename, as GitHub (and git diff) shows it, and shows at the line (the diff had the file deleted and
    // added: the comment went to position 2, GitHub's removed line)
    @Test
    void addCommentOnALineOfARenamedFileWritesItAtItsPositionInTheRenameDiff() throws Exception {
        try (Git git = Git.open(repo)) {
            java.nio.file.Files.writeString(new File(repo, "f.txt").toPath(), "a\nb\nc\nd\ne\nf\ng\n");
            git.add().addFilepattern("f.txt").call();
            git.commit().setAmend(true).setMessage("one").call();
            git.rm().addFilepattern("f.txt").call();
            java.nio.file.Files.writeString(new File(repo, "g.txt").toPath(), "a\nB\nc\nd\ne\nf\ng\n");
            git.add().addFilepattern("g.txt").call();
            git.commit().setMessage("two").call();
        }
        TreeDiff file = commentSecondLine("g.txt", FileChangeType.RENAMED);
        LogTab log = logTab();
        runUntil(() -> { }, () -> log.logController.commandHost.collectFor(file).stream().anyMatch(c -> ((IndexedComment) c).getIndex() == 1));
    }

    // Add GitHub Comment "why B?" on the second line of the file of the head commit (b changed to B), once it is on the
    // stand-in at position 3 of the commit's diff (" a", "-b", "+B")
    private TreeDiff commentSecondLine(String path, FileChangeType change) throws Exception {
        gitHub();
        LogTab log = logTab();
        TreeDiff file = TreeDiff.fromBuilder(new GraphRowData(RepoPath.of(path), EntryMode.FILE, ObjectIds.parseObjectId(head()), List.of(), change, null, null, null));
        Menu menu = new Menu(logShell());
        MenuHolder holder = new MenuHolder(menu);
        runUntil(() -> { }, () -> log.logController.commandHost.onItem(file, 1, holder));
        holder.populate();
        write("Add GitHub Comment", "why B?");
        choose(menu, "Add GitHub Comment");
        runUntil(() -> { }, () -> holds(() -> comments().contains("why B?")));
        assertTrue(comments().matches("(?s).*\"position\": ?3\\b.*"), comments());
        return file;
    }

    // Add GitHub Comment on a changed line of a file with a non-ASCII name is at the line's position in the diff (git
    // quotes such a name in the diff, so the line was not found there and the comment went to the line of the file)
    @Test
    void addCommentOnALineOfAFileWithANonAsciiNameWritesItAtItsPosition() throws Exception {
        try (Git git = Git.open(repo)) {
            java.nio.file.Files.writeString(new File(repo, "\u00e9.txt").toPath(), "a\nb\nc\n");
            git.add().addFilepattern("\u00e9.txt").call();
            git.commit().setAmend(true).setMessage("one").call();
            java.nio.file.Files.writeString(new File(repo, "\u00e9.txt").toPath(), "a\nB\nc\n");
            git.commit().setAll(true).setMessage("two").call();
        }
        commentSecondLine("\u00e9.txt", FileChangeType.MODIFIED);
    }

    // Add GitHub Comment on an added line "++ x" (in the diff "+++ x") is at its position in the diff and shows at the
    // line (the diff line was read as the header of a file "x", so the line was not found and the comment went to the
    // line of the file)
    @Test
    void addCommentOnAnAddedLineStartingWithPlusPlusWritesItAtItsPosition() throws Exception {
        try (Git git = Git.open(repo)) {
            java.nio.file.Files.writeString(new File(repo, "f.txt").toPath(), "a\nb\nc\n");
            git.add().addFilepattern("f.txt").call();
            git.commit().setAmend(true).setMessage("one").call();
            java.nio.file.Files.writeString(new File(repo, "f.txt").toPath(), "a\n++ x\nc\n");
            git.commit().setAll(true).setMessage("two").call();
        }
        TreeDiff file = commentSecondLine("f.txt", FileChangeType.MODIFIED);
        LogTab log = logTab();
        runUntil(() -> { }, () -> log.logController.commandHost.collectFor(file).stream().anyMatch(c -> ((IndexedComment) c).getIndex() == 1));
    }

    // the log of a fork (origin alice/repo, cloned from owner/repo) lists its pull request into the upstream under the
    // branch (GitHubRefresh reads the upstream's pull requests from the fork's parent, which the stand-in did not send)
    @Test
    void theLogOfAForkListsItsPullRequestIntoTheUpstream() throws Exception {
        forkPullRequest();
        logTab();
        Shell shell = logShell();
        runUntil(() -> { }, () -> pullRequestItem(shell) != null);
    }

    // Retract Pull Request of the fork's pull request closes it in the upstream and deletes its branch in the fork (it
    // was closed at the fork, which has no such pull request: "GitHub answered 404")
    @Test
    void retractPullRequestOfAForkClosesItInTheUpstream() throws Exception {
        File fork = forkPullRequest();
        logTab();
        closeRefusals();
        assertEquals("Retract Pull Request", closeFromTheTreeMenu(logShell()));
        try (Git git = Git.open(fork)) {
            runUntil(() -> { }, () -> holds(() -> git.getRepository().findRef("refs/heads/feature") == null));
        }
    }

    // origin is the fork alice/repo of owner/repo (cloned from it), with the pull request 1 of its branch feature into
    // the upstream's master; the fork's bare repository
    private File forkPullRequest() throws Exception {
        gitHub();
        File fork = new File(dir, "gh/alice/repo.git");
        try (Git git = Git.open(repo)) {
            String master = git.getRepository().getBranch();
            git.push().setRemote(new File(dir, "gh/owner/repo.git").getPath()).add(master).call();
            Git.cloneRepository().setBare(true).setURI(new File(dir, "gh/owner/repo.git").getPath()).setDirectory(fork).call().close();
            git.checkout().setCreateBranch(true).setName("feature").call();
            git.commit().setMessage("two").setAllowEmpty(true).call();
            git.checkout().setName(master).call();
            git.push().setRemote(fork.getPath()).add("feature").call();
            send("POST", "/repos/owner/repo/pulls", "{\"title\": \"two\", \"head\": \"alice:feature\", \"base\": \"" + master + "\"}");
            git.getRepository().getConfig().setString("remote", "origin", "url", "https://github.com/alice/repo.git");
            git.getRepository().getConfig().save();
            git.fetch().setRemote(fork.getPath()).setRefSpecs(new RefSpec("+refs/heads/*:refs/remotes/origin/*")).call();
        }
        return fork;
    }
}
