package norterex;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import com.miratra.norterex.AppSettings;
import com.miratra.norterex.AppStates;
import com.miratra.norterex.ApplicationContext;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

// Hosting accounts and pull requests against the stand-ins in stubs/; the Edit, Help and Debug menus'
// preferences, update check, web pages and heap dump.
class HostingAndSettingsTest extends WindowTestBase {
    private final List<String> urls = new CopyOnWriteArrayList<>();

    @AfterEach
    void stopStubs() {
        ApplicationHooks.install(null);
        List.of("github.api.url", "updateCheckUrl", "bitbucket.url").forEach(key -> System.clearProperty("norterex." + key));
    }

    // answers the next dialog with the title by its default button; the texts it showed are added to the list returned
    private List<String> read(String title) {
        List<String> texts = new CopyOnWriteArrayList<>();
        display.timerExec(100, new Runnable() {
            @Override
            public void run() {
                if (closed) {  // not a later test's dialog (a refusal this test never saw)
                    return;
                }
                Shell shell = Arrays.stream(display.getShells()).filter(s -> title.equals(s.getText()) && s.isVisible()).findFirst().orElse(null);
                if (shell == null) {
                    display.timerExec(100, this);
                    return;
                }
                collect(shell, texts);
                if (shell.getDefaultButton() != null) {
                    shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
                } else {
                    shell.close();
                }
            }
        });
        return texts;
    }

    private static void collect(Composite parent, List<String> texts) {
        all(parent, Label.class).forEach(label -> texts.add(label.getText()));
        all(parent, StyledText.class).forEach(text -> texts.add(text.getText()));
    }

    private static boolean shows(List<String> texts, String text) {
        return texts.stream().anyMatch(t -> t.contains(text));
    }

    private static Object head(File repository, String ref) {
        try (Git git = Git.open(repository)) {
            return git.getRepository().resolve(ref);
        } catch (IOException e) {
            return null;
        }
    }

    // the repository's origin is the hosting URL (fetched from the stand-in's bare repository if insteadOf); master
    // and a checked-out branch feature with one more commit are pushed to the bare repository
    // the GitHub account alice, with the token the stand-in takes
    private void addGitHubAccount() {
        GitHubSettings account = new GitHubSettings(services.getAppStates().getSettingsContext());
        account.setAccount("alice");
        account.getPassword().setToken("right");
        services.getAppStates().getHostingProviders().add(account);
    }

    // Pull Request > Create Pull Request, titled T, until the program reports it created as #1
    private void createPullRequest(ProjectBase view) {
        createPullRequest(view, "T");
    }

    // the same with the title (null: the proposed one)
    private void createPullRequest(ProjectBase view, String title) {
        answer("Create Pull Request", title);
        List<String> created = read("Create Pull Request");
        runWhenEnabled(view, Actions.reviewPullRequestCreate);
        runUntil(() -> { }, () -> shows(created, "#1 has been created"));
    }

    // the bare repository of owner/repo at the GitHub stand-in, feature pushed to it from the url
    private File gitHubFeature(String url, boolean insteadOf) throws Exception {
        File bare = new File(dir, "gh/owner/repo.git");
        System.setProperty("norterex.github.api.url", stub("GitHubStub", new File(dir, "gh").getPath(), "alice:right"));
        pushFeature(url, bare, insteadOf);
        return bare;
    }

    private void pushFeature(String url, File bare, boolean insteadOf) throws Exception {
        Git.init().setBare(true).setDirectory(bare).call().close();
        try (Git git = Git.open(repo)) {
            StoredConfig config = git.getRepository().getConfig();
            if (insteadOf) {
                config.setString("url", bare.getPath(), "insteadOf", url);
            }
            config.setString("remote", "origin", "url", url);
            config.setString("remote", "origin", "fetch", "+refs/heads/*:refs/remotes/origin/*");
            config.save();
            git.checkout().setCreateBranch(true).setName("feature").call();
            git.commit().setMessage("feature").setAllowEmpty(true).setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
            git.push().setRemote(bare.getPath()).add("master").add("feature").call();
        }
    }

    // Preferences > GitLab (the GitLabConfigPage) refuses a domain without http(s)://, then adds the
    // account with its SSH option, which is stored with it
    @Test
    void gitLabPageRefusesADomainWithoutSchemeAndStoresTheSshOption() throws Exception {
        String gitLab = stub("GitLabStub", "right", new File(dir, "gl").getPath());
        launcherHooks();
        ProjectBase view = open(repo);
        List<List<String>> shown = new CopyOnWriteArrayList<>();
        onPreferences(view, "GitLab", page -> {
            List<Text> texts = all(page, Text.class);
            texts.get(0).setText(gitLab.substring("http://".length()));
            texts.get(1).setText("right");
            shown.add(read("GitLab"));
            find(page, Button.class, "Add Account").notifyListeners(SWT.Selection, new Event());
            texts.get(0).setText(gitLab);
            find(page, Button.class, "Use SSH instead of HTTPS to access repositories").setSelection(true);
            shown.add(read("GitLab"));
            find(page, Button.class, "Add Account").notifyListeners(SWT.Selection, new Event());
        });
        runUntil(() -> { }, () -> shown.size() == 2 && shows(shown.get(1), "The account has been added."));
        assertTrue(shows(shown.get(0), "The entered domain is invalid"), shown.toString());

        List<String> read = new ArrayList<>();
        for (Object provider : savedHostingProviders()) {
            read.add(((GitLabAccount)provider).getDomain() + " " + ((GitLabAccount)provider).isUseSsh() + " " + ((GitLabAccount)provider).hasToken());
        }
        assertEquals(List.of(gitLab + " true true"), read);
    }

    // a GitLab domain typed with a space after it passed the page's check but was stored with it: not verified
    @Test
    void gitLabDomainWithASpaceAfterItIsAdded() throws Exception {
        String gitLab = stub("GitLabStub", "right", new File(dir, "gl").getPath());
        launcherHooks();
        List<String> shown = addGitLab(gitLab + " ", "right", page -> { });
        runUntil(() -> { }, () -> !shown.isEmpty());
        assertTrue(shows(shown, "The account has been added."), shown.toString());
    }

    // a GitLab account added in Preferences > GitLab is stored with the GitHub and Bitbucket accounts and read back
    // (through the GitLabConnectionFactory), its token from the secrets file
    @Test
    void hostingAccountsOfEachKindAreStoredAndReadBack() throws Exception {
        String gitLab = stub("GitLabStub", "right", new File(dir, "gl").getPath());
        GitHubSettings gitHub = new GitHubSettings(services.getAppStates().getSettingsContext());
        gitHub.setAccount("alice");
        BitbucketSettings bitbucket = new BitbucketSettings(services.getAppStates().getSettingsContext());
        bitbucket.setAccount("bob");
        services.getAppStates().getHostingProviders().add(gitHub);
        services.getAppStates().getHostingProviders().add(bitbucket);
        launcherHooks();
        List<String> added = addGitLab(gitLab, "right", page -> { });
        runUntil(() -> { }, () -> shows(added, "The account has been added."));

        List<String> read = new ArrayList<>();
        for (Object provider : savedHostingProviders()) {
            read.add(provider instanceof GitHubSettings ? "GitHub " + ((GitHubSettings)provider).getAccount()
                : provider instanceof BitbucketSettings ? "Bitbucket " + ((BitbucketSettings)provider).getAccount()
                : ((GitLabAccount)provider).getDomain() + " " + ((GitLabAccount)provider).hasToken());
        }
        assertEquals(List.of("GitHub alice", "Bitbucket bob", gitLab + " true"), read);
    }

    // Pull Request > Configure of the log window initializes the repository's review database (the
    // ReviewDatabaseConfigurator), once confirmed
    @Test
    void logConfigureReviewInitializesTheReviewDatabase() throws Exception {
        open(repo);
        LogTab log = openLog();
        MenuBuilder configure = log.logController.getActionLookup().getAction(ViewActions.reviewConfigure);
        runUntil(() -> { }, configure::isEnabled);
        List<String> offer = read("Configure Review System");
        List<String> done = read("Initialize Review Database");
        configure.run();
        runUntil(() -> { }, () -> shows(done, "The review database has been initialized."));
        assertTrue(shows(offer, "Do you want to initialize a new Review database?"));
        try (Git git = Git.open(repo)) {
            assertTrue(git.getRepository().getConfig().getBoolean("review", "initialized", false));
        }
        // with refs/review/data locked Dispose Database said nothing, nor did initializing from a remote's data
        Git.open(repo).push().setRemote(repo.getPath()).add("HEAD:refs/review/data").add("HEAD:refs/review/remotes/o/data").call();
        Files.writeString(new File(repo, ".git/refs/review/data.lock").toPath(), "");
        onShell("Configure Review Database", s -> all(s, org.eclipse.swt.widgets.List.class).forEach(l -> {
            l.select(1);
            l.notifyListeners(SWT.Selection, null);
            l.notifyListeners(SWT.DefaultSelection, null);
        }));
        onShell("Dispose Database", s -> click(s, "Dispose"));
        List<String> failed = read("Dispose Review Database");
        configure.run();
        runUntil(() -> { }, () -> shows(failed, "Deleting the review data failed."));
        assertThrows(ApiException3.class, () -> new ReviewState(new RepoHandle(new PathPart(repo))).initializeFrom(new BranchConfig("o")));
    }

    // Initialize a Remote took a remote that refused the review data
    @Test
    void initializeARemoteFailsOnARefusal() throws Exception {
        String second = dir + "/second.git";
        Git.init().setBare(true).setDirectory(new File(second)).call().close();
        try (Git git = Git.open(repo); RepoHandle handle = new RepoHandle(new PathPart(repo))) {
            git.push().setRemote(repo.getPath()).add("HEAD:refs/review/data").call();
            git.commit().setMessage("two").setAllowEmpty(true).call();
            git.push().setRemote(second).add("HEAD:refs/review/data").call();
            assertThrows(ApiException3.class, () -> new ReviewStore(handle).pushTo(new BranchConfig(second), FetchMode.DEFAULT));
        }
    }

    // the GitHub account check (Preferences > GitHub, the setup's Hosting page) went around the proxy of the settings,
    // as GitHub's pull requests did unless the proxy was set by hand, while GitLab and Bitbucket went through it
    @Test
    void gitHubAccountCheckGoesThroughTheProxy() throws Exception {
        System.setProperty("norterex.github.api.url", stub("GitHubStub", new File(dir, "gh").getPath(), "alice:right"));
        List<String> asked = new CopyOnWriteArrayList<>();
        manualProxy(asked);
        assertEquals("alice", GitHubClient.forHost("github.com", "right").getLogin());
        assertEquals(List.of(System.getProperty("norterex.github.api.url") + "/user"), asked);
    }

    // a bug report (sent when an error is logged) went around the proxy set by hand in the settings
    @Test
    void bugReportGoesThroughTheProxy() throws Exception {
        String target = stub("GitHubStub", new File(dir, "gh").getPath(), "alice:right") + "/bugreport";
        List<String> asked = new CopyOnWriteArrayList<>();
        manualProxy(asked);
        BugReporter.init("1.0", 1, List.of(), target, new AsyncProcessSettings(), false);
        try {
            BugReporter.report("failed", new IOException("x"));
        } finally {
            BugReporter.init("1.0", 1, List.of(), null, new AsyncProcessSettings(), false);
        }
        assertEquals(List.of(target), asked);
    }

    // Bitbucket's token request went through the proxy set by hand to a host of its nonProxyHosts (the others go direct)
    @Test
    void bitbucketTokenRequestSkipsTheProxyForANonProxyHost() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        manualProxy(asked);
        ProxyConfig proxy = services.getAppStates().getAppSettings().getProxySettings();
        java.lang.reflect.Field hosts = ProxyConfig.class.getDeclaredField("nonProxyHosts");
        hosts.setAccessible(true);
        hosts.set(proxy, "localhost");
        BitbucketSettings settings = new BitbucketSettings(services.getAppStates().getSettingsContext());
        settings.setUrl(stub("BitbucketStub", "alice:secret", new File(dir, "bb").getPath()));
        settings.getValidToken().setToken("secret");
        CertificateStore window = new CertificateStore(null);
        BitbucketRestClient.refreshAccessToken(settings, new OAuthCredentials(null, window), NetworkConfig.instance, proxy, window);
        assertEquals(List.of(), asked);
    }

    @Test
    void gitHubRefusesAWrongTokenAndCreatesSyncsAndClosesAPullRequest() throws Exception {
        File bare = new File(dir, "gh/owner/repo.git");
        System.setProperty("norterex.github.api.url", stub("GitHubStub", new File(dir, "gh").getPath(), "alice:right"));
        assertThrows(IOException.class, () -> GitHubClient.forHost("github.com", "wrong").getLogin());
        assertEquals("alice", GitHubClient.forHost("github.com", "right").getLogin());
        String url = "https://github.com/owner/repo.git";
        pushFeature(url, bare, false);
        addGitHubAccount();

        ProjectBase view = open(repo);
        createPullRequest(view);
        PullRequestCommentService github = PullRequestCommentService.forUrl(((ApplicationContext)view.getContext().getAppContext()).getHostingContext(), url);
        RevisionRecord pullRequest = (RevisionRecord)github.getPullRequests(100, null).getItems().get(0);
        assertEquals("T", pullRequest.getTitle());
        try (Git git = Git.open(repo)) {  // the sync fetches from the stand-in's repository
            git.getRepository().getConfig().setString("url", bare.getPath(), "insteadOf", url);
            git.getRepository().getConfig().save();
        }
        runWhenEnabled(view, Actions.reviewSync);
        runUntil(() -> { }, () -> head(repo, "refs/pulls/1") != null);
        assertEquals(head(repo, "feature"), head(repo, "refs/pulls/1^2"));  // GitHub's merge commit of the pull request

        github.closePullRequest(pullRequest, true);
        assertTrue(github.getPullRequests(100, null).getItems().isEmpty());
        assertNull(head(bare, "refs/heads/feature"));
    }

    // closing a pull request of the branch feature#2 with its branch deleted the branch feature: the # of the name
    // ended the API URL (DELETE .../git/refs/heads/feature)
    @Test
    void closingAPullRequestDeletesItsBranchOfANameWithAHash() throws Exception {
        File bare = gitHubFeature("https://github.com/owner/repo.git", false);
        try (Git git = Git.open(repo)) {
            git.push().setRemote(bare.getPath()).add("feature:refs/heads/feature#2").call();
        }
        addGitHubAccount();
        PullRequestCommentService github = PullRequestCommentService.forUrl(((ApplicationContext)open(repo).getContext().getAppContext()).getHostingContext(),
            "https://github.com/owner/repo.git");
        github.createPullRequest("T", "feature#2", "master");
        github.closePullRequest((RevisionRecord)github.getPullRequests(100, null).getItems().get(0), true);
        assertNull(head(bare, "refs/heads/feature#2"));
        assertNotNull(head(bare, "refs/heads/feature"));
    }

    // Create Pull Request reads the remote URL as Git resolves it: gh:owner/repo.git is github.com's through
    // url.https://github.com/.insteadOf=gh:, so the pull request is created there
    @Test
    void createPullRequestResolvesTheRemoteUrlWithInsteadOf() throws Exception {
        File bare = gitHubFeature("gh:owner/repo.git", false);
        setConfig(repo, "url", "https://github.com/", "insteadOf", "gh:");
        addGitHubAccount();
        ProjectBase view = open(repo);
        createPullRequest(view);
        assertEquals(head(bare, "feature"), head(bare, "refs/pull/1/head"));
    }

    // Pull Request > Sync fetches GitHub's merge commit of the open pull request to refs/pulls/1, which the log shows under
    // "Pull Requests" (the first commit's GitHubProvider, through the log's RefSelectionCalculator); the provider reads
    // the pull request from it (HostingPlugin.readPullRequests: its head is the second parent) and shows the
    // pull request's conversation at the head commit
    @Test
    void theLogShowsThePullRequestsThatSyncFetched() throws Exception {
        String api = stub("GitHubStub", new File(dir, "gh").getPath(), "alice:right");
        System.setProperty("norterex.github.api.url", api);
        pushFeature("https://github.com/owner/repo.git", new File(dir, "gh/owner/repo.git"), true);
        for (String[] post : new String[][]{{"pulls", "{\"title\": \"T\", \"head\": \"feature\", \"base\": \"master\"}"}, {"issues/1/comments", "{\"body\": \"pr note\"}"}}) {
            HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(api + "/repos/owner/repo/" + post[0])).header("Authorization", "token right")
                .POST(HttpRequest.BodyPublishers.ofString(post[1])).build(), HttpResponse.BodyHandlers.ofString());
        }
        addGitHubAccount();
        runWhenEnabled(open(repo), Actions.reviewSync);
        runUntil(() -> { }, () -> head(repo, "refs/pulls/1") != null);
        try (Git git = Git.open(repo)) {  // the log knows GitHub's repository by the remote URL, not by the stand-in's path
            git.fetch().setRemote("origin").call();  // origin/feature: the branch a pull request of the repository itself belongs to
            git.getRepository().getConfig().unsetSection("url", new File(dir, "gh/owner/repo.git").getPath());
            git.getRepository().getConfig().save();
        }
        LogTab log = openLog();
        GitObjectId feature = ObjectIds.of((ObjectId)head(repo, "feature"));
        assertEquals(feature, ObjectIds.of((ObjectId)head(repo, "refs/pulls/1^2")));
        GitObjectId merge = ObjectIds.of((ObjectId)head(repo, "refs/pulls/1"));
        runUntil(() -> { }, () -> log.logModel.getViewModel().buildGraph((LogState)log.logModel.getRepository()).getCommitsFor(HostingPlugin.PULL_REQUESTS).contains(merge));
        Shell shell = Arrays.stream(display.getShells()).filter(s -> s.getText().startsWith("repo - Log")).findFirst().orElseThrow();
        runUntil(() -> { }, () -> {
            log.graph.getCommits().stream().filter(c -> feature.equals(((CommitItem)c).getId())).findFirst().ifPresent(c -> log.graph.select((CommitItem)c));
            return all(shell, StyledText.class).stream().anyMatch(t -> t.getText().contains("pr note"));
        });
        // the branches tree lists the fetched pull request under "Pull Requests" (its information goes to its branch, as it is no fork's)
        runUntil(() -> { }, () -> all(shell, org.eclipse.swt.widgets.Tree.class).stream().flatMap(t -> Arrays.stream(t.getItems())).filter(i -> i.getText().equals("Pull Requests"))
            .flatMap(i -> Arrays.stream(i.getItems())).anyMatch(i -> i.getData() instanceof PullRequestRef && i.getText().equals("refs/pulls/1")));
        runUntil(() -> { }, () -> all(shell, org.eclipse.swt.widgets.Tree.class).stream().flatMap(t -> Arrays.stream(t.getItems())).flatMap(i -> Arrays.stream(i.getItems()))
            .filter(i -> i.getText().equals("origin/feature")).flatMap(i -> Arrays.stream(i.getItems())).filter(i -> i.getText().equals("#1: T (feature)")).count() == 1);  // once
        // the Log page's "Enable integration for configured hosting providers (pull requests, comments)" turned off: the
        // log's next refresh lists no pull request (only the comments followed the option)
        services.getAppStates().getAppSettings().getLogChooserSettings().setEnableHostingProvider(false);
        log.onRefresh(false, ProgressListener.NONE, CancellationToken.NEVER);
        runUntil(() -> { }, () -> all(shell, org.eclipse.swt.widgets.Tree.class).stream().flatMap(t -> Arrays.stream(t.getItems())).filter(i -> i.getText().equals("Pull Requests"))
            .flatMap(i -> Arrays.stream(i.getItems())).noneMatch(i -> i.getData() instanceof PullRequestRef));
    }

    // the main window's Branches view marks origin/master, which the open pull request goes into (the
    // IncomingPullRequestsNode, read by the GitHub provider); its tool bar's Reload Pull Requests reads them again
    @Test
    void theBranchesViewShowsTheIncomingPullRequests() throws Exception {
        incomingPullRequests("https://github.com/owner/repo.git");
    }

    // the same of an scp-like remote (git@github.com:owner/repo.git): its pull requests were not matched to it
    @Test
    void theBranchesViewShowsTheIncomingPullRequestsOfAnScpLikeRemote() throws Exception {
        incomingPullRequests("git@github.com:owner/repo.git");
    }

    // the parent's pull request marked its submodule's origin/master once that was selected
    @Test
    void theBranchesViewOfASubmoduleShowsNoPullRequestOfItsParent() throws Exception {
        addSubmodule();
        incomingPullRequests("https://github.com/owner/repo.git");
        try (Git git = Git.open(new File(repo, "sub"))) {
            git.getRepository().getConfig().setString("remote", "origin", "url", "https://github.com/owner/other.git");
            git.getRepository().getConfig().save();
            org.eclipse.jgit.lib.RefUpdate u = git.getRepository().updateRef("refs/remotes/origin/master");
            u.setNewObjectId(git.getRepository().resolve("master"));
            u.update();
        }
        RepositoryPanel panel = (RepositoryPanel)viewWith(repo).getPanel();
        panel.fileTable.setSelection(java.util.Set.of(panel.fileTable.getItems().stream().filter(i -> ((LocalRefresher)i).getDirectory().getName().equals("sub")).findFirst().orElseThrow()));
        long end = System.currentTimeMillis() + 5000;
        runUntil(() -> { }, () -> System.currentTimeMillis() > end);
        assertTrue(panel.branchesPanel.getBranchEntries().stream().anyMatch(e -> e.getShortName().equals("origin/master")));
        assertTrue(panel.branchesPanel.getBranchEntries().stream().allMatch(e -> e.getExtension() == null));
    }

    private void incomingPullRequests(String url) throws Exception {
        String api = stub("GitHubStub", new File(dir, "gh").getPath(), "alice:right");
        System.setProperty("norterex.github.api.url", api);
        pushFeature(url, new File(dir, "gh/owner/repo.git"), true);
        Consumer<String> post = title -> assertDoesNotThrow(() -> HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(api + "/repos/owner/repo/pulls"))
            .header("Authorization", "token right").POST(HttpRequest.BodyPublishers.ofString("{\"title\": \"" + title + "\", \"head\": \"" + title + "\", \"base\": \"master\"}")).build(), HttpResponse.BodyHandlers.ofString()));
        try (Git git = Git.open(repo)) {  // the pull requests' heads T and U; GitHub's repository is known by the remote URL, not by the stand-in's path
            git.push().setRemote(new File(dir, "gh/owner/repo.git").getPath()).add("feature:T").add("feature:U").call();
            git.fetch().setRemote("origin").call();
            git.getRepository().getConfig().unsetSection("url", new File(dir, "gh/owner/repo.git").getPath());
            git.getRepository().getConfig().save();
        }
        post.accept("T");
        addGitHubAccount();
        ProjectBase view = open(repo);
        view.getContext().getProjects().getActions().getAction(Actions.windowBranches).run();
        CommitTree branches = ((RepositoryPanel)view.getPanel()).branchesPanel;
        java.util.function.Supplier<String> incoming = () -> branches.getBranchEntries().stream().filter(e -> e.getExtension() != null).map(e -> {
            List<RowPart> rows = new ArrayList<>();
            e.getExtension().addDetails(rows, null);
            RichText text = new RichText();
            rows.forEach(row -> row.appendTo(text));
            return e.getShortName() + text.getText();
        }).toList().toString();
        Shell shell = view.getContext().getProjects().getShell();
        runUntil(() -> { }, () -> incoming.get().contains("#1: T") && all(shell, org.eclipse.swt.widgets.Tree.class).stream().flatMap(t -> Arrays.stream(t.getItems()))
            .flatMap(i -> Arrays.stream(i.getItems())).anyMatch(i -> i.getText().equals("origin/master (incoming pull requests)")));
        post.accept("U");
        runUntil(() -> { }, () -> all(shell, ToolbarComposite.class).stream().flatMap(bar -> ((List<ToolbarItem>) bar.items).stream())
            .filter(item -> item.getTooltip() != null && item.getTooltip().startsWith("Reloads the pull requests")).findFirst().map(item -> { item.click(0, 0); return true; }).orElse(false));
        runUntil(() -> { }, () -> incoming.get().contains("#1: T") && incoming.get().contains("#2: U"));
    }

    // Pull Request > Sync of a repository whose GitHub remote is upstream (no origin), the remote of the checked-out
    // branch, fetches its pull requests (it looked for origin and failed), as git fetch takes the branch's remote
    @Test
    void syncFetchesThePullRequestsOfTheRemoteOfTheCheckedOutBranch() throws Exception {
        File bare = gitHubFeature("https://github.com/owner/repo.git", true);
        try (Git git = Git.open(repo)) {
            StoredConfig config = git.getRepository().getConfig();
            config.unsetSection("remote", "origin");
            config.setString("remote", "upstream", "url", "https://github.com/owner/repo.git");
            config.setString("branch", "feature", "remote", "upstream");
            config.setString("branch", "feature", "merge", "refs/heads/feature");
            config.save();
        }
        addGitHubAccount();
        PullRequestCommentService.forUrl(((ApplicationContext)open(repo).getContext().getAppContext()).getHostingContext(), "https://github.com/owner/repo.git")
            .createPullRequest("T", "feature", "master");
        read("Synchronize Pull Requests");  // a refusal is closed (the test waited on it)
        runWhenEnabled(open(repo), Actions.reviewSync);
        runUntil(() -> { }, () -> head(repo, "refs/pulls/1") != null);
        assertEquals(head(bare, "feature"), head(repo, "refs/pulls/1^2"));
    }

    @Test
    void syncThatCannotUpdateAPullRequestRefSaysSo() throws Exception {
        File bare = new File(dir, "r.git");
        pushFeature(bare.getPath(), bare, false);
        Git.open(repo).push().setRemote(bare.getPath()).add("feature:refs/pull/1/merge").call();
        new File(repo, ".git/refs/pulls").mkdir();
        Files.writeString(new File(repo, ".git/refs/pulls/1.lock").toPath(), "");
        List<String> texts = read("Synchronize Pull Requests");
        runWhenEnabled(open(repo), Actions.reviewSync);
        runUntil(() -> { }, () -> texts.toString().contains("LOCK_FAILURE"));
    }

    // Create Pull Request of the log window of repo, once it is enabled for the ref selected in the log's branches tree
    private MenuBuilder createOfTheLog(String folder, String ref) {
        open(repo);
        LogTab log = openLog();
        MenuBuilder create = log.logController.getActionLookup().getAction(ViewActions.reviewPullRequestCreate);
        runUntil(() -> { }, () -> {
            log.toolbar.select(folder, ref);
            return log.toolbar.getSelectedItems().toString().equals("[" + ref + "]") && create.isEnabled();
        });
        return create;
    }

    // repo, master checked out, opened with feature selected in its Branches view once Create Pull Request is enabled
    private ProjectBase featureSelectedInTheBranchesView() throws Exception {
        try (Git git = Git.open(repo)) {
            git.checkout().setName("master").call();
        }
        ProjectBase view = open(repo);
        view.getContext().getProjects().getActions().getAction(Actions.windowBranches).run();
        CommitTree branches = ((RepositoryPanel)view.getPanel()).branchesPanel;
        MenuBuilder create = view.getContext().getProjects().getActions().getAction(Actions.reviewPullRequestCreate);
        runUntil(() -> { }, () -> {
            branches.select(CommitTree.LOCAL_BRANCHES, "feature");
            return branches.getSelectedItems().toString().equals("[feature]") && create.isEnabled();
        });
        return view;
    }

    // the log window of repo, opened as --log opens it
    private LogTab openLog() {
        runUntil(() -> services.getProjectOpener().performCommand(repo.getPath(), new com.miratra.norterex.StartupCommand(StartupCommandType.log, repo.getPath(), null), ProgressListener.NONE),
            () -> TabModel.APPLICATION.getTabs().stream().anyMatch(LogTab.class::isInstance));
        return (LogTab) TabModel.APPLICATION.getTabs().stream().filter(LogTab.class::isInstance).findFirst().orElseThrow();
    }

    // the item of the log window's menu for the branch at the commit, once the menu offers it
    private MenuItem logMenuItem(String ref, String commit, String action) {
        LogTab log = openLog();
        Menu menu = new Menu(Arrays.stream(display.getShells()).filter(s -> s.getText().startsWith("repo - Log")).findFirst().orElseThrow());
        List<MenuItem> found = new ArrayList<>();
        runUntil(() -> { }, () -> {
            MenuSink sink = new MenuSink(menu, log.logController.getActionLookup());
            log.logController.commandHost.populate(List.of(new CommitTree.RefItem("Branches", ref, ref, commit, false)), sink, log.logController.getActionLookup());
            sink.flush();
            Arrays.stream(menu.getItems()).filter(i -> i.getText().replace("&", "").startsWith(action)).forEach(found::add);
            return !found.isEmpty();
        });
        return found.get(0);
    }

    // pull request 1 (T, of feature into master) on the GitHub stand-in, origin scp-like (github.com's too) with the pull
    // request heads fetched to origin/pr/N, alice's account added; the Edit item of the log's menu for origin/pr/1
    private MenuItem editOfAGitHubPullRequest(String api) throws Exception {
        System.setProperty("norterex.github.api.url", api);
        pushFeature("git@github.com:owner/repo.git", new File(dir, "gh/owner/repo.git"), true);
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(api + "/repos/owner/repo/pulls")).header("Authorization", "token right")
            .POST(HttpRequest.BodyPublishers.ofString("{\"title\": \"T\", \"body\": \"why\", \"head\": \"feature\", \"base\": \"master\"}")).build(), HttpResponse.BodyHandlers.ofString());
        String feature;
        try (Git git = Git.open(repo)) {
            feature = git.getRepository().resolve("feature").name();
            StoredConfig config = git.getRepository().getConfig();
            config.setStringList("remote", "origin", "fetch", List.of("+refs/heads/*:refs/remotes/origin/*", "+refs/pull/*/head:refs/remotes/origin/pr/*"));
            config.save();
            git.fetch().setRemote("origin").call();
            git.getRepository().updateRef("refs/remotes/origin/HEAD").link("refs/remotes/origin/master");
        }
        addGitHubAccount();
        return logMenuItem("refs/remotes/origin/pr/1", feature, "Edit");
    }

    // Edit Pull Request of the log window sets the assignees entered in its dialog on GitHub (through the issue), for an
    // origin of the scp-like form too
    @Test
    void editPullRequestSetsTheAssigneesOnGitHub() throws Exception {
        String api = stub("GitHubStub", new File(dir, "gh").getPath(), "alice:right");
        HttpClient http = HttpClient.newHttpClient();
        HttpRequest pull = HttpRequest.newBuilder(URI.create(api + "/repos/owner/repo/pulls/1")).header("Authorization", "token right").build();
        MenuItem edit = editOfAGitHubPullRequest(api);
        onShell("Edit Pull Request", dialog -> {
            all(dialog, Text.class).get(1).setText("bob, carol");
            dialog.getDefaultButton().notifyListeners(SWT.Selection, new Event());
        });
        edit.notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> holds(() -> http.send(pull, HttpResponse.BodyHandlers.ofString()).body().contains("\"assignees\":[{\"login\":\"bob\"")));
        assertTrue(http.send(pull, HttpResponse.BodyHandlers.ofString()).body().contains("{\"login\":\"carol\""));
    }

    // Edit Pull Request of a GitHub pull request shows its title, description and assignees on GitHub (it showed the
    // head commit's message and no assignee, which its Edit then wrote over them)
    @Test
    void editPullRequestShowsTheTitleAndAssigneesOfGitHub() throws Exception {
        String api = stub("GitHubStub", new File(dir, "gh").getPath(), "alice:right");
        MenuItem edit = editOfAGitHubPullRequest(api);
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(api + "/repos/owner/repo/issues/1")).header("Authorization", "token right")
            .method("PATCH", HttpRequest.BodyPublishers.ofString("{\"assignees\": [\"bob\"]}")).build(), HttpResponse.BodyHandlers.ofString());
        List<String> shown = new CopyOnWriteArrayList<>();
        onShell("Edit Pull Request", dialog -> {
            all(dialog, Text.class).forEach(text -> shown.add(text.getText()));
            dialog.close();
        });
        edit.notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> !shown.isEmpty());
        assertEquals(List.of("T\n\nwhy", "bob"), shown);
    }

    // with review remote origin, the log's Integrate merges the pull request head that the remote's fetch spec fetched to
    // refs/remotes/origin/pr/1 (the IntegratePullRequestAction reads refs/remotes/<remote>/<source branch>)
    @Test
    void integrateMergesAPullRequestOfTheReviewRemote() throws Exception {
        integrate(reviewRemotePullRequest(), dialog -> { });
    }

    // pull request 1 of feature (its commit returned) in the review remote origin, dir/pr.git, fetched
    private String reviewRemotePullRequest() throws Exception {
        File bare = new File(dir, "pr.git");
        Git.init().setBare(true).setDirectory(bare).call().close();
        String feature;
        try (Git git = Git.open(repo)) {
            String master = git.getRepository().getFullBranch();
            git.checkout().setCreateBranch(true).setName("feature").call();
            feature = git.commit().setMessage("two").setAllowEmpty(true).call().name();
            git.checkout().setName(master).call();
            git.push().setRemote(bare.getPath()).add(master).add("feature:refs/pull/1/head").call();
            StoredConfig config = git.getRepository().getConfig();
            config.setString("remote", "origin", "url", bare.getPath());
            config.setStringList("remote", "origin", "fetch", List.of("+refs/heads/*:refs/remotes/origin/*", "+refs/pull/*/head:refs/remotes/origin/pr/*"));
            config.setString("review", null, "remote", "origin");
            config.save();
            git.fetch().setRemote("origin").call();
            git.getRepository().updateRef("refs/remotes/origin/HEAD").link("refs/remotes/origin/" + master.substring(11));
        }
        return feature;
    }

    // the log's Integrate of the pull request of the commit feature, its dialog set by choose, until the merge is made
    private void integrate(String feature, Consumer<Shell> choose) throws Exception {
        open(repo);
        MenuItem integrate = logMenuItem("refs/remotes/origin/pr/1", feature, "Integrate");
        display.timerExec(100, new Runnable() {
            public void run() {
                if (closed) {
                    return;
                }
                Shell dialog = Arrays.stream(display.getShells()).filter(s -> s.isVisible() && find(s, Button.class, "Integrate") != null).findFirst().orElse(null);
                if (dialog != null) {
                    choose.accept(dialog);
                    click(dialog, "Integrate");
                } else {
                    display.timerExec(100, this);
                }
            }
        });
        integrate.notifyListeners(SWT.Selection, new Event());
        merged(feature);
    }

    // with merge.ff=only (git merge takes true, false or only) Integrate failed before its dialog: merge.ff was read as a
    // true/false value
    @Test
    void integrateMergesAPullRequestWithMergeFfOnly() throws Exception {
        try (Git git = Git.open(repo)) {
            StoredConfig config = git.getRepository().getConfig();
            config.setString("merge", null, "ff", "only");
            config.save();
        }
        integrateMergesAPullRequestOfTheReviewRemote();
    }

    // Integrate with "Push the result" after the remote target moved on since the last fetch said nothing of the
    // refused push (its result's updates were not read): the refusal is shown
    @Test
    void integrateTellsAPushRefusedByTheRemote() throws Exception {
        String feature = reviewRemotePullRequest();
        try (Git git = Git.cloneRepository().setURI(new File(dir, "pr.git").getPath()).setDirectory(new File(dir, "other")).call()) {
            git.commit().setMessage("elsewhere").setAllowEmpty(true).call();
            git.push().call();
        }
        List<String> failed = new CopyOnWriteArrayList<>();
        onShell("Integrate Pull Request", error -> {
            collect(error, failed);
            error.close();
        });
        integrate(feature, dialog -> all(dialog, Button.class).stream().filter(b -> b.getText().startsWith("Push the result")).forEach(b -> b.setSelection(true)));
        runUntil(() -> { }, () -> shows(failed, "the push was refused"));
    }

    // Integrate's dialog names the hosted repository it pushes to and deletes the source branch on (it named the target
    // branch: "Push the result to master", "Delete source branch 'pr/1' on master")
    @Test
    void integrateNamesTheHostedRepositoryOfThePushAndTheDelete() throws Exception {
        List<String> labels = new CopyOnWriteArrayList<>();
        integrate(reviewRemotePullRequest(), dialog -> all(dialog, Button.class).forEach(b -> labels.add(b.getText())));
        assertTrue(labels.contains("Push the result to " + dir.getName() + "/pr"), labels.toString());
    }

    @Test
    void checkForNewVersionOffersANewerBuildOnly() throws Exception {
        File versions = new File(dir, "versions.properties");
        Files.writeString(versions.toPath(), "version=9.9\nbuild=99\nurl=http://localhost/download-9.9\n");
        System.setProperty("norterex.updateCheckUrl", stub("UpdateServerStub", versions.getPath()) + "/updatecheck");
        UrlOpener.setHandler(urls::add);
        ProjectBase view = open(repo);
        List<String> offer = read("Check for Updates");
        runWhenEnabled(view, Actions.checkForNewVersion);
        runUntil(() -> { }, () -> urls.contains("http://localhost/download-9.9"));
        assertTrue(shows(offer, "NorteRex 9.9 is available."));

        Files.writeString(versions.toPath(), "version=1.0\nbuild=1\n");
        List<String> upToDate = read("Check for Updates");
        runWhenEnabled(view, Actions.checkForNewVersion);
        runUntil(() -> { }, () -> shows(upToDate, "You are using the most recent version"));
    }

    // the Background Commands, Executables and Log pages are written to settings.xml and read back at the next start
    @Test
    void aPreferenceChangedInTheDialogIsReadBackFromSettingsXml() {
        launcherHooks();
        ProjectBase view = open(repo);
        onPreferences(view, "Background Commands", page -> {
            find(page, Spinner.class, null).setSelection(42);
            find(page, Button.class, "Refresh and poll repositories in the background").setSelection(false);
            all(page(page.getShell(), "Executables"), Text.class).get(1).setText("/opt/hg/bin/hg");
            find(page(page.getShell(), "Log"), Button.class, "Allow to open multiple Log windows for the same repository/file").setSelection(true);
        });
        File file = new File(services.getSettingsDirs().getSettingsDir(), "settings.xml");
        runUntil(() -> { }, () -> AppSettings.load(file, null, services.getSettingsDirs(), SshConfig.defaults, null)
            .getBackgroundFetchSettings().getFetchIntervalMinutes() == 42);
        AppSettings read = AppSettings.load(file, null, services.getSettingsDirs(), SshConfig.defaults, null);
        assertFalse(read.getBackgroundFetchSettings().isEnabled());
        assertEquals(new File("/opt/hg/bin/hg"), read.getMercurialSettings().getExecutable());
        assertTrue(read.getLogChooserSettings().isAllowMultipleWindowsForSameLocation());
    }

    @Test
    void theThemeChosenInPreferencesColorsTheWindow() {
        launcherHooks();
        services.getAppStates().getAppSettings().getThemeManager().apply(display, null);  // as the launcher does, without a theme
        ProjectBase view = open(repo);
        onPreferences(view, "Themes", page -> {
            find(page, Button.class, "Use a theme (colors of the views)").setSelection(true);
            Combo theme = find(page, Combo.class, null);
            theme.select(theme.indexOf("Dark"));
        });
        Table table = Arrays.stream(display.getShells()).map(shell -> find(shell, Table.class, null))
            .filter(java.util.Objects::nonNull).findFirst().orElseThrow();
        runUntil(() -> { }, () -> table.getBackground().getRGB().getHSB()[2] < 0.25f);
    }

    private String reviewUrl() {
        try (Git git = Git.open(repo)) {
            return git.getRepository().getConfig().getString("review", null, "url");
        } catch (IOException e) {
            return null;
        }
    }

    @Test
    void configureReviewPointsCreatePullRequestAtTheHostedRepository() {
        UrlOpener.setHandler(urls::add);
        ProjectBase view = open(repo);
        answer("Configure Review", "https://gitlab.example.org/owner/name/");
        runWhenEnabled(view, Actions.reviewConfigure);
        runUntil(() -> { }, () -> "https://gitlab.example.org/owner/name".equals(reviewUrl()));
        runWhenEnabled(view, Actions.reviewPullRequestCreate);
        runUntil(() -> { }, () -> urls.size() == 1);
        assertEquals("https://gitlab.example.org/owner/name/-/merge_requests/new?merge_request[source_branch]=master", urls.get(0));
    }

    @Test
    void helpMenuOpensTheWebPages() {
        UrlOpener.setHandler(urls::add);
        ProjectBase view = open(repo);
        runWhenEnabled(view, Actions.website);
        runWhenEnabled(view, Actions.openDocumentation);
        runWhenEnabled(view, Actions.mailingList);
        runUntil(() -> { }, () -> urls.size() == 3);
        assertTrue(urls.get(1).endsWith("/documentation") && urls.get(2).endsWith("/mailing-list"), urls.toString());
    }

    @Test
    void createHeapDumpWritesItIntoTheSettingsDirectory() {
        ProjectBase view = open(repo);
        List<String> message = read("Create Heap Dump");
        runWhenEnabled(view, Actions.debugCreateHeapDump);
        runUntil(() -> { }, () -> shows(message, "heapdump-"));
        File[] dumps = services.getSettingsDirs().getSettingsDir().listFiles((d, name) -> name.startsWith("heapdump-") && name.endsWith(".hprof"));
        assertEquals(1, dumps.length);
        assertTrue(dumps[0].length() > 0);
    }

    @Test
    void gitLabListsTheProjectsForTheRightTokenOnly() throws Exception {
        Git.init().setBare(true).setDirectory(new File(dir, "gl/group/project.git")).call().close();
        GitLabAccount account = new GitLabAccount(new SecretsFile(new File(dir, "secrets.properties")));
        account.setDomain(stub("GitLabStub", "right", new File(dir, "gl").getPath()));
        CertificateStore window = new CertificateStore(null);
        GitLabProjectLister lister = new GitLabProjectLister(new ProxyConfig(), NetworkConfig.instance, new OAuthCredentials(null, window), window);
        assertThrows(Exception.class, () -> lister.listProjects(account, "wrong"));
        RemoteRepository project = (RemoteRepository)lister.listProjects(account, "right").get(0);
        assertEquals("group/project", project.getNamespace() + "/" + project.getName());
    }

    // a GitLab domain typed with a trailing slash (http://server/) asked //api/v4/projects, which the server does not know
    @Test
    void gitLabListsTheProjectsOfADomainWithATrailingSlash() throws Exception {
        Git.init().setBare(true).setDirectory(new File(dir, "gl/group/project.git")).call().close();
        GitLabAccount account = new GitLabAccount(new SecretsFile(new File(dir, "secrets.properties")));
        account.setDomain(stub("GitLabStub", "right", new File(dir, "gl").getPath()) + "/");
        CertificateStore window = new CertificateStore(null);
        GitLabProjectLister lister = new GitLabProjectLister(new ProxyConfig(), NetworkConfig.instance, new OAuthCredentials(null, window), window);
        assertEquals(1, lister.listProjects(account, "right").size());
    }

    // the Bitbucket stand-in's URL, its account alice added
    private String bitbucketAccount() throws Exception {
        String url = stub("BitbucketStub", "alice:secret", new File(dir, "bb").getPath());
        System.setProperty("norterex.bitbucket.url", url);
        services.getAppStates().getHostingProviders().add(bitbucket(url, "secret"));
        return url;
    }

    // creates the pull request of feature titled T in the Bitbucket dialog, which lists it
    private static void createsTheT(Shell dialog) {
        all(dialog, Text.class).get(2).setText("T");
        find(dialog, Button.class, "Create Pull Request from feature").notifyListeners(SWT.Selection, new Event());
        assertEquals("#1 T (alice)", find(dialog, org.eclipse.swt.widgets.List.class, null).getItem(0));
    }

    // runs the log's Create Pull Request titled T into origin/master, the target branch proposed, until pull request 1
    // of feature is on the stand-in of the bare repository
    private void createTitledT(MenuBuilder create, File bare) {
        onShell("Title of the pull request into owner/repo: origin/master:", prompt -> {
            find(prompt, Text.class, null).setText("T");
            prompt.getDefaultButton().notifyListeners(SWT.Selection, new Event());
        });
        answer("Create Pull Request", (String) null);
        create.run();
        runUntil(() -> { }, () -> head(bare, "refs/pull/1/merge") != null);  // the stand-in's last write
        assertEquals(head(bare, "feature"), head(bare, "refs/pull/1/head"));
    }

    // the Bitbucket Pull Requests dialog
    private Shell bitbucketDialog() {
        return Arrays.stream(display.getShells()).filter(s -> s.getText().startsWith("Bitbucket Pull Requests")).findFirst().orElseThrow();
    }

    // a Bitbucket Cloud account of the token, its user name asked from the server
    private BitbucketSettings bitbucket(String url, String token) {
        BitbucketSettings settings = new BitbucketSettings(services.getAppStates().getSettingsContext());
        settings.setUrl(url);
        settings.getValidToken().setToken(token);
        CertificateStore window = new CertificateStore(null);
        settings.setAccount(new BitbucketUser(new BitbucketRestClient(BitbucketLookup.getHost(settings), settings, new ProxyConfig(),
            NetworkConfig.instance, new OAuthCredentials(null, window), window)).getUsername());
        return settings;
    }

    @Test
    void bitbucketRefusesAWrongTokenAndCreatesListsAndCommentsAPullRequest() throws Exception {
        String url = stub("BitbucketStub", "alice:secret", new File(dir, "bb").getPath());
        System.setProperty("norterex.bitbucket.url", url);
        assertEquals("Bitbucket OAuth-authentication failed", assertThrows(PositionException.class, () -> bitbucket(url, "wrong")).getTitle());
        services.getAppStates().getHostingProviders().add(bitbucket(url, "secret"));
        pushFeature(url + "/alice/repo.git", new File(dir, "bb/alice/repo.git"), false);

        ProjectBase view = open(repo);
        runWhenEnabled(view, Actions.reviewPullRequestCreate);
        Shell dialog = bitbucketDialog();
        List<Text> texts = all(dialog, Text.class); // comments, comment, title, target branch
        texts.get(2).setText("T");
        find(dialog, Button.class, "Create Pull Request from feature").notifyListeners(SWT.Selection, new Event());
        org.eclipse.swt.widgets.List list = find(dialog, org.eclipse.swt.widgets.List.class, null);
        assertEquals("#1 T (alice)", list.getItem(0));
        list.select(0);
        texts.get(1).setText("looks good");
        find(dialog, Button.class, "Add Comment").notifyListeners(SWT.Selection, new Event());
        assertEquals("alice: looks good\n", texts.get(0).getText());
    }

    // Bitbucket comments read with the least comment page limit (1, as BitbucketRefresher passes it) keep a reply under
    // its comment (the limit was taken for the API version, 1.0's parent_id)
    @Test
    void bitbucketCommentsReadWithAPageLimitOfOneKeepAReply() throws Exception {
        String url = stub("BitbucketStub", "alice:secret", new File(dir, "bb").getPath());
        System.setProperty("norterex.bitbucket.url", url);
        BitbucketSettings settings = bitbucket(url, "secret");
        pushFeature(url + "/alice/repo.git", new File(dir, "bb/alice/repo.git"), false);
        CertificateStore window = new CertificateStore(null);
        BitbucketPullRequestApi api = new BitbucketPullRequestApi(new RepoRef("alice", "repo"), new BitbucketRestClient(BitbucketLookup.getHost(settings),
            settings, new ProxyConfig(), NetworkConfig.instance, new OAuthCredentials(null, window), window), settings);
        api.createPullRequest(api.getRepository(), Branch.of("refs/heads/master"), Branch.of("refs/heads/feature"), "T", null, List.of());
        PullRequest pullRequest = (PullRequest) api.listPullRequests(1, null).getItems().get(0);
        api.createInlineComment("looks good", null, null, pullRequest);
        api.replyToComment((Comment) api.getComments(pullRequest, pullRequest.getSourceKeys().get(0), 1).getComments().get(0), "thanks");
        List<?> comments = api.getComments(pullRequest, pullRequest.getSourceKeys().get(0), 1).getComments();
        assertEquals(comments.get(0), ((Comment) comments.get(1)).getParent());
    }

    // Clone over ssh:// from a local sshd (user.home is a folder of the build, see pom.xml): the login takes the
    // private key, the new host key is asked for and, once accepted, kept in known_hosts.
    @Test
    void sshCloneAsksForTheHostKeyAndClonesOnceAccepted() throws Exception {
        int port = sshd();
        File ssh = new File(dir, "sshd");
        File bare = new File(dir, "bare.git");
        Git.cloneRepository().setURI(repo.toURI().toString()).setDirectory(bare).setBare(true).call().close();
        ProjectBase view = open(repo);
        File clone = new File(dir, "ssh-clone");
        Thread.sleep(500);

        answer("Clone", "ssh://" + System.getProperty("user.name") + "@localhost:" + port + bare.getPath(), clone.getPath(), "");
        answer("SSH Authentication", new File(ssh, "user").getPath());
        answer("SSH Server Verification", "");
        view.getContext().getProjects().getActions().getAction(Actions.repositoryClone).run();
        runUntil(() -> { }, () -> viewWith(clone) != null && new File(clone, ".git/index").isFile());

        assertTrue(answered.contains("SSH Server Verification"));
        assertTrue(Files.readString(new File(SshConfig.defaults.getSshDirectory(), "known_hosts").toPath()).contains("localhost]:" + port));
        assertTrue(new File(clone, ".git").isDirectory());
    }

    // the private key typed as ~/... in the SSH login (as ssh -i ~/... and IdentityFile take it) is the key in the
    // home: it was looked up in a folder "~" of the working directory and the login failed (asked again)
    @Test
    void sshLoginTakesAPrivateKeyTypedUnderTheHome() throws Exception {
        int port = sshd();
        File bare = new File(dir, "bare.git");
        Git.cloneRepository().setURI(repo.toURI().toString()).setDirectory(bare).setBare(true).call().close();
        ProjectBase view = open(repo);
        File clone = new File(dir, "ssh-clone");
        answer("Clone", "ssh://" + System.getProperty("user.name") + "@localhost:" + port + bare.getPath(), clone.getPath(), "", null);
        answer("SSH Authentication", "~/" + new File(Settings.userHome).toPath().relativize(new File(dir, "sshd/user").toPath()));
        answer("SSH Server Verification", "");
        view.getContext().getProjects().getActions().getAction(Actions.repositoryClone).run();
        runUntil(() -> { }, () -> answered.contains("SSH Authentication"));
        onShell("SSH Authentication", Shell::close);  // asked again: the key was not found
        runUntil(() -> { }, () -> viewWith(clone) != null && new File(clone, ".git/index").isFile());
    }

    // Pull Request > Dump Database writes the review database's data (refs/review/data, as Configure sets it up from
    // a remote's) to the log beside the pull request refs: it wrote the pull request refs only
    @Test
    void dumpDatabaseLogsTheReviewData() throws Exception {
        String head;
        try (Git git = Git.open(repo)) {
            head = git.getRepository().resolve("HEAD").name();
            RefUpdate data = git.getRepository().updateRef("refs/review/data");
            data.setNewObjectId(git.getRepository().resolve("HEAD"));
            data.forceUpdate();
        }
        System.setProperty("norterex.debug", "true");  // the item is offered in debug mode
        try {
            ProjectBase view = open(repo);
            java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
            LoggerFactory.addAppender(new StreamLogAppender(new java.io.PrintStream(log, true), LogSeverity.info));
            runWhenEnabled(view, Actions.reviewDump);
            runUntil(() -> { }, () -> log.toString().contains("Pull request refs of"));
            assertTrue(log.toString().contains("refs/review/data " + head), log.toString());
        } finally {
            System.clearProperty("norterex.debug");
        }
    }

    // A Bitbucket or GitLab account (not a HostingProvider) stopped the start: the launcher's check of redundant GitHub
    // credentials took every account for one (ClassCastException, the program exited), as did SettingsCheckTask
    @Test
    void theStartChecksOfTheHostingProvidersTakeBitbucketAndGitLabAccounts() throws Exception {
        services.getAppStates().getHostingProviders().add(new BitbucketSettings(services.getAppStates().getSettingsContext()));
        services.getAppStates().getHostingProviders().add(new GitLabAccount(new SecretsFile(new File(dir, "secrets.properties"))));
        services.getAppStates().getHostingProviders().add(new GitHubSettings(services.getAppStates().getSettingsContext()));  // no account
        com.miratra.norterex.NorteRexLauncher launcher = new com.miratra.norterex.NorteRexLauncher(new String[0]);
        AlertCenter alerts = services.getNotificationCenter();
        new com.miratra.norterex.SettingsCheckTask(launcher, services.getAppStates().getAppSettings(), new AsyncProcessSettings(), alerts, services.getAppStates()).run();
        assertTrue(alerts.getAlerts().stream().anyMatch(alert -> alert.getId().equals("settings.hostingProvider.github")));
        java.lang.reflect.Method check = launcher.getClass().getDeclaredMethod("checkRedundantGitHubCredentials", AppStates.class, AlertCenter.class);
        check.setAccessible(true);  // called by the launcher's start only
        check.invoke(launcher, services.getAppStates(), alerts);
    }

    // with executable.home set, Set gc.autoDetach=false of the start's notice wrote the .gitconfig of the real home, so
    // the notice came back at each start; run in a JVM of its own (GitExecutable reads executable.home once): the start's
    // check, the notice's action, the next start's check; the notices it posted
    @Test
    void theGcAutoDetachNoticeSetToFalseStaysAwayWithAnExecutableHome() throws Exception {
        File home = new File(dir, "git-home");
        home.mkdirs();
        File main = new File(dir, "Start.java");
        Files.writeString(main.toPath(), "public class Start { public static void main(String[] a) throws Exception { java.io.File d = new java.io.File(a[0]);"
            + " com.miratra.norterex.AppStates states = new com.miratra.norterex.AppStates(new java.util.HashSet(), norterex.SettingsDirectories.createAt(d, d, new java.io.File(d, \"settings\")), null, null);"
            + " java.lang.reflect.Method check = com.miratra.norterex.NorteRexLauncher.class.getDeclaredMethod(\"checkGcAutoDetach\", states.getClass(), norterex.AlertCenter.class, norterex.NamedLogger.class);"
            + " check.setAccessible(true);"
            + " for (int start = 0; start < 2; start++) { norterex.AlertCenter alerts = norterex.AlertCenters.create(new java.util.HashSet<>());"
            + " check.invoke(new com.miratra.norterex.NorteRexLauncher(new String[0]), states, alerts, norterex.LoggerFactory.getLogger(\"t\"));"
            + " System.out.println(\"notices \" + alerts.getAlerts().size()); alerts.getAlerts().forEach(norterex.AlertCenter.Alert::perform); } } }");
        Process start = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Duser.home=" + dir, "-Dnorterex.executable.home=" + home,
            "-cp", System.getProperty("java.class.path"), main.getPath(), dir.getPath()).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
        assertTrue(start.waitFor(60, TimeUnit.SECONDS));
        String out = Files.readString(new File(dir, "out.txt").toPath());
        assertTrue(out.contains("notices 1\nnotices 0\n"), out);
    }

    // with executable.home set, the git the added jobs start themselves (here Skip Worktree's update-index) read the
    // .gitconfig of the real home, not of executable.home (its core.splitIndex writes a shared index); a JVM of its own
    @Test
    void gitStartedByAJobReadsTheGitconfigOfTheExecutableHome() throws Exception {
        File home = new File(dir, "git-home");
        home.mkdirs();
        Files.writeString(new File(home, ".gitconfig").toPath(), "[core]\n\tsplitIndex = true\n");
        Files.writeString(new File(repo, "a.txt").toPath(), "a");
        try (Git git = Git.open(repo)) {
            git.add().addFilepattern("a.txt").call();
        }
        File main = new File(dir, "Mark.java");
        Files.writeString(main.toPath(), "public class Mark { public static void main(String[] a) throws Exception {"
            + " java.lang.reflect.Method mark = Class.forName(\"norterex.SkipWorkTreeAction\").getDeclaredMethod(\"mark\", java.io.File.class, String.class, java.util.List.class);"
            + " mark.setAccessible(true); mark.invoke(null, new java.io.File(a[0]), \"--skip-worktree\", java.util.List.of(\"a.txt\")); } }");
        Process mark = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Duser.home=" + dir, "-Dnorterex.executable.home=" + home,
            "-cp", System.getProperty("java.class.path"), main.getPath(), repo.getPath()).inheritIO().start();
        assertTrue(mark.waitFor(60, TimeUnit.SECONDS));
        assertEquals(1, new File(repo, ".git").list((folder, name) -> name.startsWith("sharedindex.")).length);
    }

    // repo's origin at the url
    private void setOrigin(String url) throws Exception {
        setConfig(repo, "remote", "origin", "url", url);
    }

    // Create Pull Request of repo with its origin at the url; the page it opens
    private String pullRequestPage(String url) throws Exception {
        setOrigin(url);
        UrlOpener.setHandler(urls::add);
        runWhenEnabled(open(repo), Actions.reviewPullRequestCreate);
        runUntil(() -> { }, () -> urls.size() == 1);
        return urls.get(0);
    }

    // a GitLab account of the domain
    private void gitLabAt(String domain) {
        GitLabAccount account = new GitLabAccount(new SecretsFile(new File(dir, "secrets.properties")));
        account.setDomain(domain);
        services.getAppStates().getHostingProviders().add(account);
    }

    // Create Pull Request on a repository at a GitLab account's own domain (one without "gitlab" in it, as the GitLab
    // stand-in's) opens GitLab's new merge request page, not GitHub's compare page; from its SSH URL too, on the domain,
    // from a URL ending in .git/, and from the scp-like form of a user other than git ("The hosting of the repository is
    // not known.")
    @Test
    void createPullRequestOpensTheMergeRequestPageAtAGitLabAccountsDomain() throws Exception {
        gitLabAt("http://localhost:8929");
        assertEquals("http://localhost:8929/group/project/-/merge_requests/new?merge_request[source_branch]=master", pullRequestPage("http://localhost:8929/group/project.git"));
        ProjectBase view = open(repo);
        setOrigin("git@localhost:group/sub/project.git");  // the SSH URL of a project in a subgroup, as the account's Use SSH option clones it
        runWhenEnabled(view, Actions.reviewPullRequestCreate);
        runUntil(() -> { }, () -> urls.size() == 2);
        assertEquals("http://localhost:8929/group/sub/project/-/merge_requests/new?merge_request[source_branch]=master", urls.get(1));
        setOrigin("http://localhost:8929/group/project.git/");  // a URL with a trailing slash after .git, as Git takes it too
        runWhenEnabled(view, Actions.reviewPullRequestCreate);
        runUntil(() -> { }, () -> urls.size() == 3);
        assertEquals(urls.get(0), urls.get(2));
        setOrigin("gitlab@localhost:group/project.git");  // the scp-like form with another user name than git's (a GitLab run by the user gitlab)
        List<String> refused = new CopyOnWriteArrayList<>();
        onShell("Create Pull Request", error -> {
            collect(error, refused);
            error.close();
        });
        runWhenEnabled(view, Actions.reviewPullRequestCreate);
        runUntil(() -> { }, () -> urls.size() == 4 || !refused.isEmpty());
        assertEquals(urls.get(0), urls.get(3), refused.toString());
    }

    // Create Pull Request on the SSH remote of a GitLab account's domain on a sub-path (http://host/gitlab: its SSH URLs
    // have no sub-path) opened the merge request page without the sub-path
    @Test
    void createPullRequestOfAnSshRemoteOpensTheMergeRequestPageOnTheDomainsSubPath() throws Exception {
        gitLabAt("http://localhost:8929/gitlab");
        assertEquals("http://localhost:8929/gitlab/group/project/-/merge_requests/new?merge_request[source_branch]=master", pullRequestPage("git@localhost:group/project.git"));
    }

    // Create Pull Request of a git:// remote of a GitLab account's host said "The hosting of the repository is not
    // known." (only scp-like and ssh:// URLs were read); it opens the merge request page, as a GitHub account is found
    @Test
    void createPullRequestOfAGitProtocolRemoteOpensTheMergeRequestPage() throws Exception {
        gitLabAt("http://localhost:8929");
        setOrigin("git://localhost:9418/group/project.git");
        UrlOpener.setHandler(urls::add);
        List<String> refused = read("Create Pull Request");
        runWhenEnabled(open(repo), Actions.reviewPullRequestCreate);
        runUntil(() -> { }, () -> urls.size() == 1 || !refused.isEmpty());
        assertEquals(List.of("http://localhost:8929/group/project/-/merge_requests/new?merge_request[source_branch]=master"), urls, refused.toString());
    }

    // Create Pull Request of the Branches view's menu creates the pull request of the branch selected there, as the
    // menu's Merge or Rename take it (it took the current branch)
    @Test
    void createPullRequestOfTheBranchesViewTakesTheSelectedBranch() throws Exception {
        File bare = gitHubFeature("https://github.com/owner/repo.git", false);
        addGitHubAccount();
        ProjectBase view = featureSelectedInTheBranchesView();
        createPullRequest(view);
        assertEquals(head(bare, "feature"), head(bare, "refs/pull/1/head"));
    }

    // Create Pull Request of the Branches view proposes the message of the selected branch's last commit as the title
    // (it proposed the checked-out branch's)
    @Test
    void createPullRequestOfTheBranchesViewProposesTheSelectedBranchsMessage() throws Exception {
        gitHubFeature("https://github.com/owner/repo.git", false);
        addGitHubAccount();
        createPullRequest(featureSelectedInTheBranchesView(), null);
        HttpResponse<String> pull = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(
            System.getProperty("norterex.github.api.url") + "/repos/owner/repo/pulls/1")).header("Authorization", "token right").build(), HttpResponse.BodyHandlers.ofString());
        assertTrue(pull.body().contains("\"title\":\"feature\""), pull.body());
    }

    // Create Pull Request of the log window, with the checked-out branch feature tracking origin/feature on GitHub,
    // creates the pull request of feature (the action stayed disabled: the ref state had no head), also with a tag
    // selected in the branches view (no branch to take: it failed)
    @Test
    void createPullRequestOfTheLogCreatesThePullRequestOfTheTrackingBranch() throws Exception {
        File bare = gitHubFeature("https://github.com/owner/repo.git", true);
        try (Git git = Git.open(repo)) {
            git.fetch().setRemote("origin").call();
            StoredConfig config = git.getRepository().getConfig();
            config.unsetSection("url", bare.getPath());  // the log knows GitHub's repository by the remote URL
            config.setString("branch", "feature", "remote", "origin");
            config.setString("branch", "feature", "merge", "refs/heads/feature");
            config.save();
            git.tag().setName("v1").call();
        }
        addGitHubAccount();
        MenuBuilder create = createOfTheLog(CommitTree.TAGS, "v1");
        createTitledT(create, bare);
    }

    // Create Pull Request of the log window with feature selected while master (tracking origin/master) is checked out
    // creates the pull request of origin/feature and leaves master's upstream (master was set to track origin/feature)
    @Test
    void createPullRequestOfTheLogLeavesTheUpstreamOfTheCheckedOutBranch() throws Exception {
        createOfTheLogWithMasterCheckedOut(CommitTree.LOCAL_BRANCHES, "feature");
        try (Git git = Git.open(repo)) {
            assertEquals("refs/heads/master", git.getRepository().getConfig().getString("branch", "master", "merge"));
        }
    }

    // the same with the remote branch origin/feature selected (it failed: "unexpected null value", the remote branch
    // was taken for a local one and its tracked branch asked)
    @Test
    void createPullRequestOfTheLogCreatesThePullRequestOfASelectedRemoteBranch() throws Exception {
        createOfTheLogWithMasterCheckedOut("origin", "origin/feature");
    }

    // and with feature checked out tracking origin/master, it then tracks origin/feature by rebasing with
    // branch.autoSetupRebase = always, as git branch -u sets it (rebase was not set)
    @Test
    void createPullRequestOfTheLogSetsTheUpstreamAsGitBranchDoes() throws Exception {
        masterCheckedOut = false;
        setConfig(repo, "branch", null, "autoSetupRebase", "always");
        createOfTheLogWithMasterCheckedOut("origin", "origin/feature");
        try (Git git = Git.open(repo)) {
            assertEquals("true", git.getRepository().getConfig().getString("branch", "feature", "rebase"));
        }
    }

    private boolean masterCheckedOut = true;

    // feature tracking origin/feature, master tracking origin/master checked out; Create Pull Request of the log with
    // the ref selected creates pull request 1 of feature
    private void createOfTheLogWithMasterCheckedOut(String folder, String ref) throws Exception {
        File bare = gitHubFeature("https://github.com/owner/repo.git", true);
        try (Git git = Git.open(repo)) {
            git.fetch().setRemote("origin").call();
            StoredConfig config = git.getRepository().getConfig();
            config.unsetSection("url", bare.getPath());
            config.setString("branch", "feature", "remote", "origin");
            config.setString("branch", "feature", "merge", masterCheckedOut ? "refs/heads/feature" : "refs/heads/master");
            config.setString("branch", "master", "remote", "origin");
            config.setString("branch", "master", "merge", "refs/heads/master");
            config.save();
            git.checkout().setName(masterCheckedOut ? "master" : "feature").call();
        }
        addGitHubAccount();
        MenuBuilder create = createOfTheLog(folder, ref);
        createTitledT(create, bare);
    }

    // Create Pull Request of the log window on a Bitbucket account's repository opens its pull requests, where the one of
    // the current branch is created (the Bitbucket handler only checked the remote: nothing happened)
    @Test
    void createPullRequestOfTheLogOpensTheBitbucketPullRequests() throws Exception {
        createOfTheLogOpensTheBitbucketPullRequests(CommitTree.LOCAL_BRANCHES, "feature");
    }

    // the same with the remote branch origin/feature selected (the pull request was of a branch "origin/feature")
    @Test
    void createPullRequestOfTheLogOpensTheBitbucketPullRequestsOfASelectedRemoteBranch() throws Exception {
        createOfTheLogOpensTheBitbucketPullRequests("origin", "origin/feature");
    }

    // and so with origin/feature selected while feature tracks origin/master (it was of master: the selected remote
    // branch's name was taken for a local branch's, whose upstream was looked up)
    @Test
    void createPullRequestOfTheLogOpensTheBitbucketPullRequestsOfARemoteBranchNamedAsAnotherUpstream() throws Exception {
        featureMerge = "refs/heads/master";
        createOfTheLogOpensTheBitbucketPullRequests("origin", "origin/feature");
    }

    private String featureMerge = "refs/heads/feature";

    // feature pushed to the Bitbucket stand-in and tracked; Create Pull Request of the log with the ref selected creates
    // the pull request of feature in the dialog it opens
    private void createOfTheLogOpensTheBitbucketPullRequests(String folder, String ref) throws Exception {
        String url = bitbucketAccount();
        pushFeature(url + "/alice/repo.git", new File(dir, "bb/alice/repo.git"), false);
        try (Git git = Git.open(repo)) {
            RefUpdate tracked = git.getRepository().updateRef("refs/remotes/origin/feature");
            tracked.setNewObjectId(git.getRepository().resolve("feature"));
            tracked.update();
            StoredConfig config = git.getRepository().getConfig();
            config.setString("branch", "feature", "remote", "origin");
            config.setString("branch", "feature", "merge", featureMerge);
            config.save();
        }
        MenuBuilder create = createOfTheLog(folder, ref);
        create.run();
        Shell dialog = bitbucketDialog();
        createsTheT(dialog);
    }

    // Create Pull Request on an SSH URL without user name (ssh://github.com:22/owner/repo.git, the user coming from the
    // SSH configuration) creates the pull request on GitHub (its web URL was https://ssh://..., so GitHub was not found);
    // in the scp-like form too (github.com:owner/repo.git: "The hosting of the repository is not known.")
    @Test
    void createPullRequestTakesAnSshUrlWithoutUserName() throws Exception {
        File bare = gitHubFeature("ssh://github.com:22/owner/repo.git", false);
        addGitHubAccount();
        UrlOpener.setHandler(urls::add);
        ProjectBase view = open(repo);
        createPullRequest(view);
        assertEquals(head(bare, "feature"), head(bare, "refs/pull/1/head"));
        PullRequestCommentService github = PullRequestCommentService.forUrl(((ApplicationContext)view.getContext().getAppContext()).getHostingContext(), "https://github.com/owner/repo.git");
        github.closePullRequest((RevisionRecord)github.getPullRequests(100, null).getItems().get(0), false);
        setOrigin("github.com:owner/repo.git");
        answer("Create Pull Request", "T2");
        List<String> created = read("Create Pull Request");
        runWhenEnabled(view, Actions.reviewPullRequestCreate);
        runUntil(() -> { }, () -> !created.isEmpty());
        assertTrue(shows(created, "#2 has been created"), created.toString());
    }

    // with a second remote on a Bitbucket account, Create Pull Request of feature, which tracks origin on GitHub, creates
    // it on GitHub (the Bitbucket dialog of the other remote opened)
    @Test
    void createPullRequestTakesTheHostOfTheRemoteTheBranchTracks() throws Exception {
        File bare = gitHubFeature("https://github.com/owner/repo.git", false);
        addGitHubAccount();
        String url = bitbucketAccount();
        Git.init().setBare(true).setDirectory(new File(dir, "bb/alice/repo.git")).call().close();
        try (Git git = Git.open(repo)) {
            StoredConfig config = git.getRepository().getConfig();
            config.setString("remote", "bitbucket", "url", url + "/alice/repo.git");
            config.setString("branch", "feature", "remote", "origin");
            config.setString("branch", "feature", "merge", "refs/heads/feature");
            config.save();
        }
        onShell("Bitbucket Pull Requests of alice/repo", Shell::close);
        createPullRequest(open(repo));
        assertEquals(head(bare, "feature"), head(bare, "refs/pull/1/head"));
    }

    // Create Pull Request of the Branches view's menu on a Bitbucket account's repository offers the pull request of the
    // branch selected there, as on GitHub (the dialog took the checked-out branch)
    @Test
    void createPullRequestOfTheBranchesViewTakesTheSelectedBranchOnBitbucket() throws Exception {
        String url = bitbucketAccount();
        pushFeature(url + "/alice/repo.git", new File(dir, "bb/alice/repo.git"), false);
        ProjectBase view = featureSelectedInTheBranchesView();
        runWhenEnabled(view, Actions.reviewPullRequestCreate);
        Shell dialog = bitbucketDialog();
        assertNotNull(find(dialog, Button.class, "Create Pull Request from feature"));
    }

    // Create Pull Request on an ssh:// remote with a port of a Bitbucket account's host (ssh://git@host:22/alice/repo.git)
    // lists its pull requests (the SSH port was compared with the account's web port: GitHub's page opened)
    @Test
    void createPullRequestTakesABitbucketSshUrlWithAPort() throws Exception {
        bitbucketSsh("ssh://git@localhost:22/alice/repo.git");
    }

    // in the scp-like form too (git@host:alice/repo.git, an SSH URL of no scheme, whose port was compared)
    @Test
    void createPullRequestTakesABitbucketScpLikeUrl() throws Exception {
        bitbucketSsh("git@localhost:alice/repo.git");
    }

    private void bitbucketSsh(String url) throws Exception {
        bitbucketAccount();
        pushFeature(url, new File(dir, "bb/alice/repo.git"), false);
        UrlOpener.setHandler(urls::add);
        runWhenEnabled(open(repo), Actions.reviewPullRequestCreate);
        runUntil(() -> { }, () -> !urls.isEmpty() || Arrays.stream(display.getShells()).anyMatch(s -> s.getText().startsWith("Bitbucket Pull Requests")));
        assertEquals(List.of(), urls);
        assertEquals("Bitbucket Pull Requests of alice/repo", bitbucketDialog().getText());
    }

    // Create Pull Request of a branch that tracks a remote branch of another name (wip tracking origin/feature) creates
    // the pull request of the remote branch (GitHub was asked for the local name and refused it: "no branch wip")
    @Test
    void createPullRequestTakesTheRemoteBranchTheCurrentBranchTracks() throws Exception {
        File bare = gitHubFeature("https://github.com/owner/repo.git", false);
        try (Git git = Git.open(repo)) {
            git.checkout().setCreateBranch(true).setName("wip").call();
            StoredConfig config = git.getRepository().getConfig();
            config.setString("branch", "wip", "remote", "origin");
            config.setString("branch", "wip", "merge", "refs/heads/feature");
            config.save();
        }
        addGitHubAccount();
        answer("Create Pull Request", "T");
        List<String> shown = read("Create Pull Request");
        runWhenEnabled(open(repo), Actions.reviewPullRequestCreate);
        runUntil(() -> { }, () -> !shown.isEmpty());
        assertTrue(shows(shown, "#1 has been created"), shown.toString());
        assertEquals(head(bare, "feature"), head(bare, "refs/pull/1/head"));
    }

    // the Bitbucket dialog of a branch tracking a remote branch of another name (wip tracking origin/feature) creates the
    // pull request of the remote branch (Bitbucket was asked for wip: "source ... must exist")
    @Test
    void theBitbucketDialogCreatesThePullRequestOfTheRemoteBranchTheBranchTracks() throws Exception {
        String url = bitbucketAccount();
        pushFeature(url + "/alice/repo.git", new File(dir, "bb/alice/repo.git"), false);
        try (Git git = Git.open(repo)) {
            git.checkout().setCreateBranch(true).setName("wip").call();
            StoredConfig config = git.getRepository().getConfig();
            config.setString("branch", "wip", "remote", "origin");
            config.setString("branch", "wip", "merge", "refs/heads/feature");
            config.save();
        }
        runWhenEnabled(open(repo), Actions.reviewPullRequestCreate);
        Shell dialog = bitbucketDialog();
        createsTheT(dialog);
    }

    // with two Bitbucket accounts of the host, the Bitbucket dialog of a remote with a user name (alice@) goes through that
    // user's account (it took the first account, bob's, which the service refused)
    @Test
    void theBitbucketDialogTakesTheAccountOfTheRemotesUserName() throws Exception {
        String url = stub("BitbucketStub", "alice:secret", new File(dir, "bb").getPath());
        System.setProperty("norterex.bitbucket.url", url);
        BitbucketSettings bob = new BitbucketSettings(services.getAppStates().getSettingsContext());
        bob.setUrl(url);
        bob.getValidToken().setToken("bobs");
        bob.setAccount("bob");
        services.getAppStates().getHostingProviders().add(bob);
        services.getAppStates().getHostingProviders().add(bitbucket(url, "secret"));
        pushFeature(url.replace("://", "://alice@") + "/alice/repo.git", new File(dir, "bb/alice/repo.git"), false);
        List<String> refused = read("Bitbucket OAuth-authentication failed");
        runWhenEnabled(open(repo), Actions.reviewPullRequestCreate);
        Shell dialog = bitbucketDialog();
        assertEquals(List.of(), refused);
        createsTheT(dialog);
    }

    // Create Pull Request on an HTTPS remote with a user name (as Bitbucket's clone URLs have it) opens the hosting's page
    // without it (the browser was sent to https://alice@bitbucket.org/..., a login to the site)
    @Test
    void createPullRequestOpensThePageWithoutTheUserNameOfAnHttpsRemote() throws Exception {
        assertEquals("https://bitbucket.org/owner/repo/pull-requests/new?source=master", pullRequestPage("https://alice@bitbucket.org/owner/repo.git"));
    }

    // Preferences > GitLab: the account of a domain added again with a new token, then the old one removed, keeps its
    // token (kept under the domain, the removal deleted it: the account was read back without one)
    @Test
    void removingTheOldGitLabAccountOfADomainAddedAgainKeepsTheNewToken() throws Exception {
        String gitLab = gitLabAccount("old");
        List<String> added = addGitLab(gitLab, "right", page -> {
            find(page, org.eclipse.swt.widgets.List.class, null).select(0);  // the old account
            find(page, Button.class, "Remove Account").notifyListeners(SWT.Selection, new Event());
        });
        runUntil(() -> { }, () -> shows(added, "The account has been added.") && services.getAppStates().getHostingProviders().getAll().size() == 1);
        List<String> read = new ArrayList<>();
        for (Object provider : savedHostingProviders()) {
            read.add(((GitLabAccount)provider).getDomain() + " " + ((GitLabAccount)provider).hasToken());
        }
        assertEquals(List.of(gitLab + " true"), read);
    }

    // Preferences > GitHub: alice's account added again with a new token replaces the old one (both were kept, and
    // Create Pull Request went on with the first, whose token GitHub refused)
    @Test
    void aGitHubAccountAddedAgainInPreferencesTakesItsNewToken() throws Exception {
        gitHubFeature("https://github.com/owner/repo.git", false);
        GitHubSettings old = new GitHubSettings(services.getAppStates().getSettingsContext());
        old.setAccount("alice");
        old.getPassword().setToken("revoked");
        services.getAppStates().getHostingProviders().add(old);
        launcherHooks();
        ProjectBase view = open(repo);
        onPreferences(view, "GitHub", page -> {
            all(page, Text.class).get(1).setText("right");
            find(page, Button.class, "Add Account").notifyListeners(SWT.Selection, new Event());
        });
        runUntil(() -> { }, () -> services.getAppStates().getHostingProviders().getAll().stream().anyMatch(p -> p != old));
        createPullRequest(view);
    }

    // Preferences > GitLab: Add Account refused for the domain of an added account (a wrong token) leaves that account's
    // token (the check stored the new account's token under the domain first, so the added one lost its own)
    @Test
    void aRefusedGitLabAccountKeepsTheTokenOfTheDomainsAccount() throws Exception {
        String gitLab = gitLabAccount("right");
        List<String> refused = addGitLab(gitLab, "wrong", page -> { });
        runUntil(() -> { }, () -> shows(refused, "The account could not be verified."));
        GitLabAccount read = (GitLabAccount) savedHostingProviders().iterator().next();
        assertEquals("right", read.getAuthInfo().getToken());
    }

    // Preferences > GitLab of repo's window: Add Account of the domain with the token, then the further steps; the
    // messages shown
    private List<String> addGitLab(String domain, String token, Consumer<Composite> then) {
        ProjectBase view = open(repo);
        List<String> shown = read("GitLab");
        onPreferences(view, "GitLab", page -> {
            List<Text> texts = all(page, Text.class);
            texts.get(0).setText(domain);
            texts.get(1).setText(token);
            find(page, Button.class, "Add Account").notifyListeners(SWT.Selection, new Event());
            then.accept(page);
        });
        return shown;
    }

    // a GitLab account of the stand-in (which takes the token "right") with the token, kept as the preferences keep it
    private String gitLabAccount(String token) throws Exception {
        String gitLab = stub("GitLabStub", "right", new File(dir, "gl").getPath());
        GitLabAccount account = new GitLabAccount(new SecretsFile(new File(services.getSettingsDirs().getSettingsDir(), "secrets.properties")));
        account.setDomain(gitLab);
        account.setToken(token);
        services.getAppStates().getHostingProviders().add(account);
        launcherHooks();
        return gitLab;
    }

    // the hosting accounts as the next start reads them
    private java.util.Collection<?> savedHostingProviders() {
        return new AppStates(new java.util.HashSet(), services.getSettingsDirs(),
            FileLicenseManager.create(dir, Environment2.get()), null).getHostingProviders().getAll();
    }

    // Create Pull Request of the log window on a fork (origin alice/repo, upstream owner/repo) into the upstream's master
    // creates it there from the fork's branch (GitHub's head alice:feature was looked for in owner/repo: "no branch feature");
    // its comments were read from the fork
    @Test
    void createPullRequestOfTheLogOfAForkGoesIntoItsUpstream() throws Exception {
        System.setProperty("norterex.github.api.url", stub("GitHubStub", new File(dir, "gh").getPath(), "alice:right"));
        File fork = new File(dir, "gh/alice/repo.git");
        pushFeature("https://github.com/alice/repo.git", fork, false);
        File upstream = new File(dir, "gh/owner/repo.git");
        Git.init().setBare(true).setDirectory(upstream).call().close();
        try (Git git = Git.open(repo)) {
            git.push().setRemote(upstream.getPath()).add("master").call();
            StoredConfig config = git.getRepository().getConfig();
            config.setString("remote", "upstream", "url", "https://github.com/owner/repo.git");
            config.setString("remote", "upstream", "fetch", "+refs/heads/*:refs/remotes/upstream/*");
            config.setString("branch", "feature", "remote", "origin");
            config.setString("branch", "feature", "merge", "refs/heads/feature");
            config.save();
            for (String[] remote : new String[][]{{fork.getPath(), "origin"}, {upstream.getPath(), "upstream"}}) {
                git.fetch().setRemote(remote[0]).setRefSpecs(new org.eclipse.jgit.transport.RefSpec("+refs/heads/*:refs/remotes/" + remote[1] + "/*")).call();
            }
        }
        addGitHubAccount();
        MenuBuilder create = createOfTheLog(CommitTree.LOCAL_BRANCHES, "feature");
        onShell("Create Pull Request", chooser -> {
            org.eclipse.swt.widgets.List targets = find(chooser, org.eclipse.swt.widgets.List.class, null);
            targets.select(Arrays.asList(targets.getItems()).indexOf("owner/repo: upstream/master"));
            targets.notifyListeners(SWT.Selection, new Event());
            chooser.getDefaultButton().notifyListeners(SWT.Selection, new Event());
        });
        onShell("Title of the pull request into owner/repo: upstream/master:", prompt -> {
            find(prompt, Text.class, null).setText("T");
            prompt.getDefaultButton().notifyListeners(SWT.Selection, new Event());
        });
        List<String> failed = new CopyOnWriteArrayList<>();
        onShell("Create Pull Request failed.", failure -> {
            collect(failure, failed);
            failure.close();
        });
        create.run();
        runUntil(() -> { }, () -> head(upstream, "refs/pull/1/head") != null || !failed.isEmpty());
        assertEquals(head(fork, "feature"), head(upstream, "refs/pull/1/head"), failed.toString());
        // the log reads its conversation and review comments with the fork's service (GitHubRefresh): from the upstream
        PullRequestCommentService github = PullRequestCommentService.forUrl(((ApplicationContext)open(repo).getContext().getAppContext()).getHostingContext(), "https://github.com/alice/repo.git");
        PullRequestCommentService upstreamService = github.forRepository(new RepositoryId("owner", "repo"));
        RevisionRecord pullRequest = (RevisionRecord)upstreamService.getPullRequests(100, null).getItems().get(0);
        upstreamService.commentOnPullRequest(pullRequest, "note");
        assertEquals(1, github.getPullRequestComments(pullRequest).size());
        github.commentOnPullRequest(pullRequest, "from the fork's service");  // it went to the fork (alice/repo)
        assertEquals(2, github.getPullRequestComments(pullRequest).size());
        assertTrue(github.getReviews(java.util.Set.of(pullRequest)).isEmpty());
    }

    // with GitLab accounts of two domains on one host (http://localhost:8929 and :8930), Create Pull Request of a
    // remote on the second opened the merge request page on the first (taken by its host, as for an SSH remote)
    @Test
    void createPullRequestOpensTheMergeRequestPageOnTheDomainOfTheRemote() throws Exception {
        for (String domain : List.of("http://localhost:8929", "http://localhost:8930")) {
            gitLabAt(domain);
        }
        assertEquals("http://localhost:8930/group/project/-/merge_requests/new?merge_request[source_branch]=master", pullRequestPage("http://localhost:8930/group/project.git"));
    }

    // Create Pull Request of the log window with a branch not pushed yet selected (master, checked out, on GitHub) did
    // nothing: it says the branch has not been pushed
    @Test
    void createPullRequestOfTheLogOfABranchNotPushedSaysSo() throws Exception {
        File bare = gitHubFeature("https://github.com/owner/repo.git", true);
        try (Git git = Git.open(repo)) {
            git.fetch().setRemote("origin").call();
            StoredConfig config = git.getRepository().getConfig();
            config.unsetSection("url", bare.getPath());
            config.setString("branch", "master", "remote", "origin");
            config.setString("branch", "master", "merge", "refs/heads/master");
            config.save();
            git.checkout().setName("master").call();
            git.branchCreate().setName("topic").setStartPoint("feature").setUpstreamMode(topicTracks).call();
        }
        addGitHubAccount();
        MenuBuilder create = createOfTheLog(CommitTree.LOCAL_BRANCHES, "topic");
        List<String> told = read("Create Pull Request");
        create.run();
        runUntil(() -> { }, () -> shows(told, "The branch has not been pushed."));
    }

    // the same with topic tracking feature of the repository itself (git branch --track: remote "."): nothing happened
    @Test
    void createPullRequestOfTheLogOfABranchTrackingALocalOneSaysItIsNotPushed() throws Exception {
        topicTracks = org.eclipse.jgit.api.CreateBranchCommand.SetupUpstreamMode.TRACK;
        createPullRequestOfTheLogOfABranchNotPushedSaysSo();
    }

    private org.eclipse.jgit.api.CreateBranchCommand.SetupUpstreamMode topicTracks;

    // a REST error answer whose body is no JSON (here a 403 with a text, as the licence stand-in refuses) was reported
    // as "Invalid JSON response" by ApiRequest, not as the HTTP status
    @Test
    void aRestErrorWithATextBodyIsReportedWithItsStatus() throws Exception {
        ApiRequest request = new GitLabTokenRequest(null, null, null, null, new ProxyConfig(), NetworkConfig.instance, new String[0], "t");
        String url = stub("LicenseServerStub");
        assertEquals(403, assertThrows(RestException.class, () -> request.get(url + "/x", null)).getStatusCode());
        System.setProperty("norterex.github.api.url", url);  // GitHubClient's: "Invalid answer"
        assertTrue(assertThrows(IOException.class, () -> GitHubClient.forHost("github.com", "t").getLogin()).getMessage().startsWith("GitHub answered 403"));
    }
}
