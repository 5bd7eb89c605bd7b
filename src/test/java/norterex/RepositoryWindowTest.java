package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Stream;

import com.miratra.norterex.StartupCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.dircache.DirCacheEditor;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.submodule.SubmoduleWalk;
import org.eclipse.jgit.util.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

// The main window as the launcher opens it (behind the licence check): repositories open in a project view
// (RepositoryPanel) through the RepoOpener, and the Repository and Window menu actions work on it.
class RepositoryWindowTest extends WindowTestBase {
    @Test
    void theStartTargetOpensInARepositoryPanelAndIsReopenedAtTheNextStart() throws Exception {
        ProjectBase view = open(repo);

        assertTrue(view.getPanel() instanceof RepositoryPanel);
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        assertEquals(repo, ((LocalRefresher)panel.fileTable.getItems().get(0)).getDirectory());
        services.getProjectOpener().saveState();
        RepositoryManager saved = RepositoryManager.load(new File(services.getSettingsDirs().getSettingsDir(), "repositories.xml"), new HashSet());
        assertEquals(repo, ((Repository2)saved.drainReopenAtStartup().iterator().next()).getFile());
    }

    // Close of the last main window (not Exit) forgot its repositories: the shutdown that follows it saved the state again
    // once the window's views were gone, so the next start reopened none
    @Test
    void closeOfTheLastWindowKeepsItsRepositoriesForTheNextStart() {
        ProjectBase view = open(repo);
        idle(view.getContext().getProjects());
        action(view, Actions.windowClose).run();
        runUntil(() -> { }, view::isDisposed);
        while (display.readAndDispatch()) {
            // the shutdown the close started
        }
        RepositoryManager saved = RepositoryManager.load(new File(services.getSettingsDirs().getSettingsDir(), "repositories.xml"), new HashSet());
        assertEquals(repo, ((Repository2)saved.drainReopenAtStartup().iterator().next()).getFile());
    }

    // Close and Exit of the window on a commit not pushed yet closed at once: "Are you sure to close without having pushed
    // commits?" is asked first, Cancel keeps the window, Exit Now exits
    @Test
    void closeAndExitWithACommitNotPushedAskFirst() throws Exception {
        File work = cloneOfRepo();
        try (Git git = Git.open(work)) {
            byT(git.commit().setMessage("two").setAllowEmpty(true));
        }
        ProjectBase view = open(work);
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        runUntil(() -> { }, () -> panel.getCloseMode() == CloseMode.CONFIRM && !panel.isBusy());  // the commit is known as pushable
        java.util.List<String> asked = new ArrayList<>();
        String question = "Are you sure to close without having pushed commits?";
        onShell(question, shell -> { asked.add(shell.getText()); click(shell, "Cancel"); });
        action(view, Actions.windowClose).run();
        runUntil(() -> { }, () -> asked.size() == 1);
        assertFalse(view.isDisposed());
        onShell(question, shell -> { asked.add(shell.getText()); click(shell, "Exit Now"); });
        idle(view.getContext().getProjects());
        runWhenEnabled(view, Actions.exit);
        runUntil(() -> { }, view::isDisposed);
        assertEquals(java.util.List.of("Close", "Exit"), asked);
    }

    // Close on a branch without upstream, a commit ahead of origin's branch of its name, closed at once: it asks first
    @Test
    void closeWithACommitNotPushedToTheBranchOfItsNameAsksFirst() throws Exception {
        File work = cloneOfRepo();
        try (Git git = Git.open(work)) {
            git.checkout().setCreateBranch(true).setName("feature").call();
            git.push().add("feature").call();
            git.commit().setMessage("two").setAllowEmpty(true).call();
        }
        RepositoryPanel panel = (RepositoryPanel)open(work).getPanel();
        runUntil(() -> { }, () -> panel.getCloseMode() == CloseMode.CONFIRM && !panel.isBusy());
    }

    // Close of the window after the folder of its repository with a commit not pushed was deleted did nothing (the check of
    // the commits to push failed on the missing repository): the window closes
    @Test
    void closeAfterTheRepositoryFolderWasDeletedCloses() throws Exception {
        File work = cloneOfRepo();
        try (Git git = Git.open(work)) {
            byT(git.commit().setMessage("two").setAllowEmpty(true));
        }
        ProjectBase view = open(work);
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        runUntil(() -> { }, () -> panel.getCloseMode() == CloseMode.CONFIRM && !panel.isBusy());
        FileUtils.delete(work, FileUtils.RECURSIVE);
        action(view, Actions.windowClose).run();
        runUntil(() -> { }, view::isDisposed);
    }

    // Close of the window while a Git command of it still runs closed at once: "Do you really want to close now?" is asked
    // first, Force Close closes it
    @Test
    void closeWhileACommandRunsAsksFirst() throws Exception {
        File work = cloneOfRepo(), hook = new File(work, ".git/hooks/pre-push");
        Git.open(work).commit().setMessage("c").call();
        java.nio.file.Files.writeString(hook.toPath(), "touch ../h; until [ -f ../go ]; do sleep .1; done");
        hook.setExecutable(true);
        ProjectBase view = open(work);
        answer("Sync", "");
        runWhenEnabled(view, Actions.sync);
        runUntil(() -> { }, new File(dir, "h")::exists);
        java.util.List<String> asked = new ArrayList<>();
        onShell("Do you really want to close now?", shell -> { asked.add(shell.getText()); click(shell, "Force Close"); });
        action(view, Actions.windowClose).run();
        runUntil(() -> { }, view::isDisposed);
        new File(dir, "go").createNewFile();
        assertEquals(java.util.List.of("Close"), asked);
    }

    // Show Files From Submodules (on by default): the selected parent lists the changed files of its submodule, listed beside
    // it, and Stage of one stages it in the submodule; turned off, the parent lists its own files only
    @Test
    void theSelectedParentShowsTheFilesOfItsSubmodulesUnlessTurnedOff() throws Exception {
        addSubmodule();
        java.nio.file.Files.writeString(new File(repo, "sub/s.txt").toPath(), "changed");
        ProjectBase view = open(repo);
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        runUntil(() -> { }, () -> panel.fileTable.getItems().size() == 2);

        selectFile(view, "s.txt", Actions.stage).run();
        runUntil(() -> { }, () -> holds(() -> {
            try (Git git = Git.wrap(SubmoduleWalk.getSubmoduleRepository(repo, "sub"))) {
                return git.status().call().getChanged().contains("s.txt");
            }
        }));
        runUntil(() -> { }, () -> panel.fileTable.getEntries().stream().anyMatch(entry -> "s.txt".equals(((FileEntry)entry).getFile().getPath().getRelativePath())));
        action(view, Actions.viewFromSubmodules).run();
        runUntil(() -> { }, () -> panel.fileTable.getEntries().stream().noneMatch(entry -> "s.txt".equals(((FileEntry)entry).getFile().getPath().getRelativePath())));
    }

    // a parent opened with its submodule listed beside it comes back after a restart as it was opened: the parent alone
    // is opened and selected (the submodule was kept as opened too, and came back as a repository opened beside it)
    @Test
    void aParentWithASubmoduleIsReopenedAtTheNextStartAsItWasOpened() throws Exception {
        addSubmodule();
        services.getAppStates().getAppSettings().setRefreshPolicy(RefreshPolicy.REOPEN);
        runUntil(() -> { }, () -> ((RepositoryPanel)open(repo).getPanel()).fileTable.getItems().size() == 2);
        services.getProjectOpener().closeAll();  // as Exit does

        runUntil(() -> services.getProjectOpener().openMainWindow(null), () -> viewWith(repo) != null);
        RepositoryPanel panel = (RepositoryPanel)viewWith(repo).getPanel();
        runUntil(() -> { }, () -> panel.fileTable.getItems().size() == 2);
        assertEquals(java.util.List.of(repo), panel.fileTable.getSelection().stream().map(item -> ((LocalRefresher)item).getDirectory()).toList());
    }

    // with no Git configured the start's reopen is refused ("No DVCS Configured"); the exit after it kept no repositories
    @Test
    void theRepositoriesNotReopenedForNoGitAreKeptForTheNextStart() {
        services.getAppStates().getAppSettings().setRefreshPolicy(RefreshPolicy.REOPEN);
        open(repo);
        services.getProjectOpener().closeAll();  // as Exit does
        services.getAppStates().getAppSettings().getGitSettings().setFile(null);
        java.util.List<String> seen = new ArrayList<>();
        onShell("No DVCS Configured", shell -> { seen.add(shell.getText()); shell.close(); });
        runUntil(() -> services.getProjectOpener().openMainWindow(null), () -> !seen.isEmpty());
        services.getProjectOpener().closeAll();
        RepositoryManager saved = RepositoryManager.load(new File(services.getSettingsDirs().getSettingsDir(), "repositories.xml"), new HashSet());
        assertEquals(repo, ((Repository2)saved.drainReopenAtStartup().iterator().next()).getFile());
    }

    // Window > New Window after a start with a target (the last run's repositories not reopened then) opened those
    // repositories in the new window, while after a start without one it stays empty: they are for the start only
    @Test
    void newWindowAfterAStartWithATargetLeavesOutTheLastRunsRepositories() throws Exception {
        File b = init(new File(dir, "b"));
        services.getAppStates().getAppSettings().setRefreshPolicy(RefreshPolicy.REOPEN);
        open(b);
        services.getProjectOpener().closeAll();  // as Exit does
        MainWindow first = open(repo).getContext().getProjects();
        first.getActions().getAction(Actions.newWindow).run();
        runUntil(() -> { }, () -> TabModel.APPLICATION.getTabs().stream().anyMatch(tab -> tab instanceof ProjectBase && ((ProjectBase)tab).getContext().getProjects() != first));
        assertNull(viewWith(b));
    }

    // Open of a parent in a group lists its submodule beside it in the parent's group, kept over a restart, as Add puts the
    // submodules it reads in the group of their parent (it was put outside any group)
    @Test
    void aSubmoduleListedBesideItsParentGoesIntoTheParentsGroup() throws Exception {
        addSubmodule();
        File other = init(new File(dir, "other"));
        ProjectBase view = open(other);
        Group group = new Group("Work");
        view.getManager().addGroup(group);
        Context context = tableOf(view);
        context.selectRepositories(Set.of(view.getManager().getOrAddRepository(repo, true, group)));
        context.treeView.getControl().notifyListeners(SWT.Selection, new Event());
        runWhenEnabled(view, Actions.repositoryOpen);
        runUntil(() -> { }, () -> viewWith(new File(repo, "sub")) != null);
        services.getAppStates().save();

        RepositoryManager saved = RepositoryManager.load(new File(services.getSettingsDirs().getSettingsDir(), "repositories.xml"), new HashSet());
        assertEquals("Work", saved.getGroup(saved.findRepository(new File(repo, "sub"))).getName());
    }

    // Close of a parent opened with its submodule listed beside it closes the submodule with it (it stayed open alone)
    @Test
    void closeOfAParentClosesTheSubmoduleListedBesideIt() throws Exception {
        addSubmodule();
        ProjectBase view = open(repo);
        Context context = tableOf(view);
        runUntil(() -> { }, () -> context.getItems().size() == 2);

        runWhenEnabled(view, Actions.repositoryClose);

        assertEquals(Set.of(), view.getPanel().getRepositories());
        assertEquals(java.util.List.of(), context.getItems());
    }

    // a submodule in a folder (libs/bar) is listed beside its parent as one directly inside is, as git submodule status
    // lists it (only the folders directly inside the parent were looked into); it comes back and closes with the parent
    // (it was kept as opened itself, and stayed open alone)
    @Test
    void aSubmoduleInAFolderIsListedBesideItsParent() throws Exception {
        try (Git git = Git.open(repo)) {
            git.submoduleAdd().setURI(repo.toURI().toString()).setPath("libs/bar").call().close();
        }
        ProjectBase view = open(repo);
        Context context = tableOf(view);
        runUntil(() -> { }, () -> context.getItems().size() == 2);
        services.getProjectOpener().saveState();
        assertEquals(1, RepositoryManager.load(new File(services.getSettingsDirs().getSettingsDir(), "repositories.xml"), new HashSet()).drainReopenAtStartup().size());
        runWhenEnabled(view, Actions.repositoryClose);
        assertEquals(Set.of(), view.getPanel().getRepositories());
    }

    // a relative --open ../repo, made absolute by the launcher, lists and keeps the repository by its path without ".."
    @Test
    void aStartTargetGivenWithDotDotIsKeptByItsPlainPath() {
        String relative = new File("").getAbsoluteFile().toPath().relativize(repo.toPath()).toString();
        assertTrue(relative.startsWith(".."));
        runUntil(() -> services.getProjectOpener().openMainWindow(new File(relative).getAbsolutePath()), () -> viewWith(repo) != null);
        assertNotNull(viewWith(repo).getManager().findRepository(repo));
    }

    @Test
    void withoutATargetTheWelcomePageReopensTheChosenRepository() {
        open(repo);
        services.getProjectOpener().closeAll();
        onShell("Welcome to NorteRex", shell -> {
            Table table = find(shell, Table.class, null);
            table.select(0);
            table.notifyListeners(SWT.Selection, new Event());
            click(shell, "Continue");
        });

        runUntil(() -> services.getProjectOpener().openMainWindow(null), () -> viewWith(repo) != null);
    }

    @Test
    void theSelectedRepositoryShowsItsChangedFilesAndItsBranches() throws Exception {
        java.nio.file.Files.writeString(new File(repo, "new.txt").toPath(), "new");
        RepositoryPanel panel = (RepositoryPanel)open(repo).getPanel();

        runUntil(() -> { }, () -> !panel.fileTable.getEntries().isEmpty() && panel.branchesPanel.getRepository() != null);

        assertEquals("new.txt", ((FileEntry)panel.fileTable.getEntries().get(0)).getFile().getPath().getRelativePath());
        assertEquals(repo, panel.branchesPanel.getRepository().getDirectory());
    }

    // a bare repository (the folder is the git dir, no .git in it) is listed with its branches and tags, takes a new
    // branch and shows its log
    @Test
    void aBareRepositoryIsListedWithItsBranchesTakesABranchAndShowsItsLog() throws Exception {
        try (Git git = Git.open(repo)) {
            git.branchCreate().setName("side").call();
            git.tag().setName("v1").call();
        }
        File bare = new File(dir, "bare.git");
        Git.cloneRepository().setBare(true).setURI(repo.toURI().toString()).setDirectory(bare).call().close();
        setConfig(bare, "core", null, "bare", false);  // as --separate-git-dir's
        ProjectBase view = open(bare);
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();

        runUntil(() -> { }, () -> panel.branchesPanel.getChildren().size() == 3);
        assertEquals("[refs/heads/master, refs/heads/side, refs/tags/v1]", panel.branchesPanel.getChildren().stream().map(ref -> ((CommitTree.RefItem)ref).refName).toList().toString());
        answer("Add Branch", "made");
        runWhenEnabled(view, Actions.branchAdd);
        runUntil(() -> { }, () -> new File(bare, "refs/heads/made").isFile());
        runUntil(() -> services.getProjectOpener().performCommand(bare.getPath(), new StartupCommand(StartupCommandType.log, bare.getPath(), null), ProgressListener.NONE),
            () -> TabModel.APPLICATION.getTabs().stream().anyMatch(tab -> tab instanceof LogTab && ((LogTab)tab).logModel.getState().isLoaded()));
        assertTrue(panel.fileTable.getEntries().isEmpty());
    }

    // a bare repository's Journal lists the commits not pushed (it was read as a working tree's and stayed empty); Commit,
    // Initialize Submodules and Start Feature say that it has no working tree (their jobs failed unseen), as Save Stash,
    // Merge and Edit Commit Message do (unseen, or "repository not found: .../bare.git/.git"); Push Commits and Undo
    // Last Commit work, as git push and git reset --soft there (they said "repository not found")
    @Test
    void aBareRepositoryListsItsOutgoingCommitsAndSaysWhyItCannotCommit() throws Exception {
        try (Git git = Git.open(repo)) {
            byT(git.commit().setMessage("two").setAllowEmpty(true));
        }
        File bare = new File(dir, "bare.git");
        try (Git git = Git.cloneRepository().setBare(true).setURI(repo.toURI().toString()).setDirectory(bare).call()) {
            org.eclipse.jgit.lib.RefUpdate update = git.getRepository().updateRef("refs/remotes/origin/other");
            update.setNewObjectId(git.getRepository().resolve("master~1"));
            update.forceUpdate();
            org.eclipse.jgit.lib.StoredConfig config = git.getRepository().getConfig();
            config.setString("remote", "origin", "fetch", "+refs/heads/*:refs/remotes/origin/*");
            config.setString("branch", "master", "remote", "origin");
            config.setString("branch", "master", "merge", "refs/heads/other");  // pushed to the origin's other branch
            config.setString("gitflow", "branch", "master", "master");
            config.setString("gitflow", "branch", "develop", "master");
            config.setString("gitflow", "prefix", "feature", "feature/");
            config.save();
        }
        ProjectBase view = open(bare);
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        action(view, Actions.windowJournal).run();
        runUntil(() -> { }, () -> panel.outgoingPanel.getCommitMode().getCommits().size() == 1);

        Table[] outgoing = new Table[1];
        runUntil(() -> { }, () -> (outgoing[0] = all(view.getContext().getProjects().getTabFolder(), Table.class).stream()
            .filter(table -> table.getItemCount() == 1 && Arrays.stream(table.getColumns()).anyMatch(column -> "Commit".equals(column.getText()))).findFirst().orElse(null)) != null);
        outgoing[0].setFocus();
        outgoing[0].setSelection(0);
        outgoing[0].notifyListeners(SWT.Selection, new Event());

        java.util.List<ActionKey> said = new ArrayList<>();
        answer("Start Feature", "f");
        answer("Stash All", "");
        for (ActionKey key : java.util.List.of(Actions.commit, Actions.submoduleInit, Actions.flowFeatureStart, Actions.stashSave, Actions.editCommitMessage, Actions.merge)) {
            onShell("Bare Repository has neither a working tree, nor an index", shell -> { said.add(key); shell.close(); });
            if (key == Actions.merge) {  // after Push Commits: the failure of its check (shared with Merge) blocked the test
                answer(PushTexts.getPushCommitsTitle(), "");
                runWhenEnabled(view, Actions.pushCommits);
                runUntil(() -> { }, () -> new File(repo, ".git/refs/heads/other").isFile());
            }
            runWhenEnabled(view, key);
            runUntil(() -> { }, () -> said.contains(key));
        }
        answer("Undo Last Commit", (String)null);
        runWhenEnabled(view, Actions.undoLastCommit);
        runUntil(() -> { }, () -> "one".equals(headMessage(bare)));
        answer("Reset", "origin/other");  // Reset (Soft) moves the branch, as git reset --soft (it failed reading the Index)
        onShell("Reset Mode", shell -> {
            find(shell, Button.class, "Mixed (keep working tree)").setSelection(false);
            find(shell, Button.class, "Soft (keep Index and working tree)").setSelection(true);
            click(shell, "OK");
        });
        onShell("Reset failed.", Shell::close);  // fails the test, not blocks it
        runWhenEnabled(view, Actions.reset);
        runUntil(() -> { }, () -> "two".equals(headMessage(bare)));
    }

    // a new repository in the folder
    private static File init(File folder) throws Exception {
        Git.init().setDirectory(folder).call().close();
        return folder;
    }

    // a new repository in the folder with one empty commit of the message
    private static File withEmptyCommit(File folder, String message) throws Exception {
        try (Git git = Git.init().setDirectory(folder).call()) {
            byT(git.commit().setMessage(message).setAllowEmpty(true));
        }
        return folder;
    }

    // the action of the view's main window
    private static MenuBuilder action(ProjectBase view, ActionKey key) {
        return view.getContext().getProjects().getActions().getAction(key);
    }

    // the tree of the repositories of the view
    private static Context tableOf(ProjectBase view) {
        return ((RepositoryPanel)view.getPanel()).fileTable;
    }

    // the commit by T, as the other commits of the tests
    private static org.eclipse.jgit.revwalk.RevCommit byT(org.eclipse.jgit.api.CommitCommand commit) throws Exception {
        return commit.setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
    }

    // the message of the repository's HEAD commit, null while it cannot be read
    private static String headMessage(File repository) {
        try (Git git = Git.open(repository)) {
            return git.log().call().iterator().next().getFullMessage();
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    void repositoryMenuMarksFavoriteAndClosesTheRepository() {
        ProjectBase view = open(repo);
        MainWindow window = view.getContext().getProjects();
        RepositoryManager manager = view.getManager();
        Repository2 repository = manager.findRepository(repo);

        window.getActions().getAction(Actions.repositoryFavorite).run();
        assertTrue(repository.isFavorite());

        window.getActions().getAction(Actions.repositoryClose).run();
        assertFalse(view.getPanel().getRepositories().contains(repository));
        assertTrue(manager.getRepositories().contains(repository));
    }

    // Add Group takes the name without the white space typed around it, as its check for a name in use and its Add button
    // take it (" Work " made a group " Work ", listed apart from "Work")
    @Test
    void addGroupCreatesTheGroupWhichIsKeptInRepositoriesXml() {
        ProjectBase view = open(repo);

        action(view, Actions.repositoryAddGroup).run();
        Shell dialog = Arrays.stream(display.getShells()).filter(shell -> "Add Group".equals(shell.getText())).findFirst().orElseThrow();
        find(dialog, Text.class, null).setText(" Work ");
        find(dialog, Button.class, "Add").notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> view.getManager().getGroups().stream().anyMatch(java.util.Objects::nonNull));
        services.getAppStates().save();

        RepositoryManager saved = RepositoryManager.load(new File(services.getSettingsDirs().getSettingsDir(), "repositories.xml"), new HashSet());
        assertEquals("Work", ((Group)saved.getGroups().stream().filter(java.util.Objects::nonNull).findFirst().orElseThrow()).getName());
    }

    @Test
    void moveToGroupInTheRepositoriesTreeMovesTheRepositoryIntoANewGroupAndOut() {
        ProjectBase view = open(repo);
        Repository2 repository = view.getManager().findRepository(repo);
        Menu menu = tableOf(view).tree.getMenu();
        choose(menu, "New Group...");
        runUntil(() -> { }, () -> Arrays.stream(display.getShells()).anyMatch(shell -> "Add Group".equals(shell.getText())));
        Shell dialog = Arrays.stream(display.getShells()).filter(shell -> "Add Group".equals(shell.getText())).findFirst().orElseThrow();
        find(dialog, Text.class, null).setText("Work");
        find(dialog, Button.class, "Add").notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> view.getManager().getGroup(repository) != null);
        assertEquals("Work", view.getManager().getGroup(repository).getName());
        choose(menu, "No Group");
        assertNull(view.getManager().getGroup(repository));
    }

    // opens the tree's context menu and chooses the item of its "Move to Group" submenu
    private static void choose(Menu menu, String label) {
        menu.notifyListeners(SWT.Show, new Event());
        MenuItem item = Arrays.stream(menu.getItems()[0].getMenu().getItems()).filter(each -> label.equals(each.getText())).findFirst().orElseThrow();
        item.notifyListeners(SWT.Selection, new Event());
    }

    @Test
    void theRepositoriesTreesMenuClosesTheSelectedRepository() {
        ProjectBase view = open(repo);
        Repository2 repository = view.getManager().findRepository(repo);
        Menu menu = tableOf(view).tree.getMenu();
        MenuItem[] close = new MenuItem[1];
        runUntil(() -> { }, () -> {
            menu.notifyListeners(SWT.Show, new Event());
            close[0] = Arrays.stream(menu.getItems()).filter(item -> item.getText().startsWith("Close Repository")).findFirst().orElse(null);
            return close[0] != null && close[0].isEnabled();
        });
        close[0].notifyListeners(SWT.Selection, new Event());
        assertFalse(view.getPanel().getRepositories().contains(repository));
    }

    // a submodule checked out at another commit outside shows as modified without a refresh, also one in a folder (its
    // repository in .git/modules/libs/sub, below the folder the watcher looked into)
    @Test
    void aSubmoduleInAFolderMovedOutsideShowsAsModifiedWithoutARefresh() throws Exception {
        String path = "libs/sub";
        File sub = new File(dir, "sub");
        try (Git git = Git.init().setDirectory(sub).call()) {
            byT(git.commit().setMessage("s1").setAllowEmpty(true));
            byT(git.commit().setMessage("s2").setAllowEmpty(true));
        }
        try (Git git = Git.open(repo)) {
            git.submoduleAdd().setURI(sub.toURI().toString()).setPath(path).call().close();
            byT(git.commit().setMessage("sub"));
        }
        ProjectBase view = open(repo);
        RepositoryPanel panel = (RepositoryPanel) view.getPanel();
        action(view, Actions.windowFiles).run();
        long loaded = System.currentTimeMillis() + 3000;
        runUntil(() -> { }, () -> System.currentTimeMillis() > loaded);
        try (Git git = Git.wrap(SubmoduleWalk.getSubmoduleRepository(repo, path))) {
            git.checkout().setName(git.getRepository().resolve("HEAD~1").name()).call();  // as a command run outside
        }
        runUntil(() -> { }, () -> panel.fileTable.getEntries().stream().anyMatch(entry -> path.equals(((FileEntry) entry).getFile().getPath().getRelativePath())));
    }

    // a commit in a submodule kept in its folder (sub/.git, as git submodule add leaves an existing repository) was not seen
    @Test
    void aCommitInASubmoduleWithItsOwnGitFolderShowsWithoutARefresh() throws Exception {
        File sub = new File(repo, "sub");
        try (Git git = Git.init().setDirectory(sub).call()) {
            byT(git.commit().setMessage("s1").setAllowEmpty(true));
        }
        assertEquals(0, new ProcessBuilder("git", "submodule", "add", "./sub", "sub").directory(repo).start().waitFor());
        try (Git git = Git.open(repo)) {
            byT(git.commit().setMessage("sub"));
        }
        RepositoryPanel panel = (RepositoryPanel) open(repo).getPanel();
        long loaded = System.currentTimeMillis() + 4000;
        runUntil(() -> { }, () -> System.currentTimeMillis() > loaded && panel.fileTable.getEntries().isEmpty());
        try (Git git = Git.open(sub)) {
            byT(git.commit().setMessage("s2").setAllowEmpty(true));  // as a commit outside
        }
        runUntil(() -> { }, () -> !panel.fileTable.getEntries().isEmpty());
    }

    // also in a repository opened through a symbolic link (the working tree's stamp was taken of the link itself)
    @Test
    void aFileEditedOutsideShowsAsModifiedWithoutARefresh() throws Exception {
        try (Git git = Git.open(repo)) {
            java.nio.file.Files.writeString(new File(repo, "a.txt").toPath(), "a\n");
            git.add().addFilepattern("a.txt").call();
            byT(git.commit().setMessage("a"));
        }
        File link = new File(dir, "link");
        java.nio.file.Files.createSymbolicLink(link.toPath(), repo.toPath());
        RepositoryPanel panel = (RepositoryPanel) open(link).getPanel();
        long loaded = System.currentTimeMillis() + 3000;
        runUntil(() -> { }, () -> System.currentTimeMillis() > loaded);
        java.nio.file.Files.writeString(new File(repo, "a.txt").toPath(), "x\n", java.nio.file.StandardOpenOption.APPEND);  // an editor outside
        runUntil(() -> { }, () -> panel.fileTable.getEntries().stream().anyMatch(entry -> "a.txt".equals(((FileEntry) entry).getFile().getPath().getRelativePath())
            && ((FileEntry) entry).getWorktreeState() == WorktreeState.MODIFIED));
    }

    // a file excluded outside (.git/info/exclude edited) stayed listed as untracked: the watch did not read that file
    @Test
    void aFileExcludedOutsideIsNoLongerListed() throws Exception {
        new File(repo, ".git/info").mkdirs();
        java.nio.file.Files.writeString(new File(repo, ".git/info/exclude").toPath(), "");
        java.nio.file.Files.writeString(new File(repo, "b.txt").toPath(), "b");
        RepositoryPanel panel = (RepositoryPanel) open(repo).getPanel();
        runUntil(() -> { }, () -> panel.fileTable.getEntries().size() == 1);
        java.nio.file.Files.writeString(new File(repo, ".git/info/exclude").toPath(), "b.txt\n");
        runUntil(() -> { }, () -> panel.fileTable.getEntries().isEmpty());
    }

    // a rebase stopped at a conflict and then quit outside (git rebase --quit removes .git/rebase-merge only, HEAD and the
    // index stay as they are) kept Continue Rebase offered: the watch did not see it
    @Test
    void aRebaseQuitOutsideIsNoLongerOfferedToContinue() throws Exception {
        try (Git git = Git.open(repo)) {
            for (String branch : new String[]{"side", "master"}) {
                git.checkout().setCreateBranch(branch.equals("side")).setName(branch).call();
                java.nio.file.Files.writeString(new File(repo, "a.txt").toPath(), branch + "\n");
                git.add().addFilepattern("a.txt").call();
                git.commit().setMessage(branch).call();
            }
            git.checkout().setName("side").call();
        }
        MenuBuilder proceed = action(open(repo), Actions.rebaseContinue);
        assertEquals(1, new ProcessBuilder(ClientSession.gitPath(), "rebase", "master").directory(repo).start().waitFor());  // stops at the conflict
        long stopped = System.currentTimeMillis() + 5000;  // the refreshes after the stop
        runUntil(() -> { }, () -> proceed.isEnabled() && System.currentTimeMillis() > stopped);
        assertEquals(0, new ProcessBuilder(ClientSession.gitPath(), "rebase", "--quit").directory(repo).start().waitFor());
        runUntil(() -> { }, () -> !proceed.isEnabled());
    }

    @Test
    void theRepositoriesTreeMarksARepositoryChangedOutsideAsChanged() throws Exception {
        ProjectBase view = open(repo);
        Context context = ((RepositoryPanel) view.getPanel()).fileTable;
        File directory = view.getManager().findRepository(repo).getDirectory();
        assertFalse(context.statuses.getStatus(directory, false).isChangedLocally());
        java.nio.file.Files.writeString(new File(repo, "b.txt").toPath(), "b");  // an editor outside
        runUntil(() -> { }, () -> context.statuses.getStatus(directory, false).isChangedLocally());
    }

    @Test
    void removeForgetsTheRepositoryAndClosesIt() {
        ProjectBase view = open(repo);
        Repository2 repository = view.getManager().findRepository(repo);

        action(view, Actions.repositoryRemove).run();
        Shell dialog = Arrays.stream(display.getShells()).filter(shell -> "Remove".equals(shell.getText())).findFirst().orElseThrow();
        find(dialog, Button.class, "Remove").notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> !view.getPanel().getRepositories().contains(repository));

        assertNull(view.getManager().findRepository(repo));
    }

    @Test
    void renameGivesTheRepositoryItsNewName() {
        ProjectBase view = open(repo);

        answer("Rename Repository", "renamed");
        action(view, Actions.repositoryRename).run();

        assertEquals("renamed", view.getManager().findRepository(repo).getName());
        // and a group selected in the Repositories tree (Rename did not apply to it)
        Group group = new Group("Work");
        view.getManager().addGroup(group);
        Context context = tableOf(view);
        context.treeView.setSelectedNodes(Set.of(Context.getNode(context, group)));
        context.treeView.getControl().notifyListeners(SWT.Selection, new Event());
        answer("Rename Group", "Home");
        runWhenEnabled(view, Actions.repositoryRename);
        assertEquals("Home", group.getName());
    }

    // a group added dropped the Repositories tree's selection: Rename renamed the open repository
    @Test
    void aGroupAddedKeepsTheTreesSelection() throws Exception {
        ProjectBase view = open(repo);
        Repository2 b = view.getManager().getOrAddRepository(init(new File(dir, "b")), true, null);
        tableOf(view).selectRepositories(Set.of(b));
        view.getManager().addGroup(new Group("Work"));
        answer("Rename Repository", "b2");
        runWhenEnabled(view, Actions.repositoryRename);
        assertEquals("b2", b.getName());
    }

    // the list of the open repositories (Repositories view) shows the new name too, as the tab does
    @Test
    void renameShowsTheNewNameInTheListOfTheOpenRepositories() {
        ProjectBase view = open(repo);
        org.eclipse.swt.widgets.Tree open = tableOf(view).tree;

        answer("Rename Repository", "renamed");
        action(view, Actions.repositoryRename).run();

        runUntil(() -> { }, () -> open.getItemCount() == 1 && "renamed".equals(open.getItem(0).getText()));
    }

    // Cancel of the clone's last prompt (the branch) clones nothing (it cloned the remote's default branch, as an empty field does)
    @Test
    void cancelOfTheBranchPromptOfCloneClonesNothing() {
        ProjectBase view = open(repo);
        File clone = new File(dir, "clone");
        answer("Clone", repo.getPath(), clone.getPath());
        boolean[] cancelled = {false};
        onShell("Branch to check out (empty for the remote's default branch)", shell -> {
            click(shell, "Cancel");
            cancelled[0] = true;
        });

        action(view, Actions.repositoryClone).run();

        assertTrue(cancelled[0]);
        assertNull(view.getManager().findRepository(clone));
        assertFalse(clone.exists());
    }

    @Test
    void cloneOfALocalRepositoryOpensTheCloneInTheView() {
        ProjectBase view = open(repo);
        File clone = new File(dir, "clone");

        answer("Clone", repo.toURI().toString(), clone.getPath(), "");
        action(view, Actions.repositoryClone).run();
        runUntil(() -> { }, () -> viewWith(clone) != null && new File(clone, ".git/index").isFile());

        assertTrue(new File(clone, ".git").isDirectory());
    }

    // Clone links origin/HEAD to the remote's default branch (here not master), as git clone does, also with a branch named
    // (as git clone -b); JGit made none, so the log's pull requests (which take origin/HEAD for the base) listed nothing in
    // a clone made here; clone.defaultRemoteName names the remote, as in git clone (it was origin)
    @Test
    void cloneLinksOriginHeadToTheRemotesDefaultBranch() throws Exception {
        try (Git git = Git.open(repo)) {
            git.branchRename().setNewName("trunk").call();
            git.branchCreate().setName("topic").call();
        }
        ProjectBase view = open(repo);
        File gitconfig = new File(System.getProperty("user.home"), ".gitconfig");
        try {
            for (String branch : new String[]{"", "topic"}) {
                File clone = new File(dir, "clone" + branch);
                answer("Clone", repo.getPath(), clone.getPath(), branch);
                action(view, Actions.repositoryClone).run();
                Context context = tableOf(view);
                runUntil(() -> { }, () -> context.getItems().stream().anyMatch(item -> clone.equals(((LocalRefresher)item).getDirectory())));  // cloned
                try (Git git = Git.open(clone)) {
                    String remote = branch.isEmpty() ? "origin" : "up";
                    assertEquals("refs/remotes/" + remote + "/trunk", git.getRepository().exactRef("refs/remotes/" + remote + "/HEAD").getTarget().getName());
                }
                java.nio.file.Files.writeString(gitconfig.toPath(), "[clone]\n\tdefaultRemoteName = up\n");
            }
        } finally {
            gitconfig.delete();
        }
    }

    // Clone of an empty repository sets its branch to track origin's, as git clone does (it tracked nothing)
    @Test
    void cloneOfAnEmptyRepositoryTracksOriginsBranch() throws Exception {
        File empty = new File(dir, "empty.git");
        Git.init().setBare(true).setDirectory(empty).call().close();
        ProjectBase view = open(repo);
        File clone = new File(dir, "clone");
        answer("Clone", empty.getPath(), clone.getPath(), "");
        action(view, Actions.repositoryClone).run();
        Context context = tableOf(view);
        runUntil(() -> { }, () -> context.getItems().stream().anyMatch(item -> clone.equals(((LocalRefresher)item).getDirectory())));
        try (Git git = Git.open(clone)) {
            String branch = git.getRepository().getBranch();
            assertEquals("refs/heads/" + branch, git.getRepository().getConfig().getString("branch", branch, "merge"));
        }
    }

    // Clone of a repository made shallow by git clone --depth: the clone is shallow at the same commit (it lacked the
    // commit's parent, so walking its history failed), also of its linked worktree (the list is in the common dir)
    @Test
    void cloneOfAShallowRepositoryIsShallowAtTheSameCommit() throws Exception {
        try (Git git = Git.open(repo)) {
            byT(git.commit().setMessage("two").setAllowEmpty(true));
        }
        File shallow = new File(dir, "shallow");
        assertEquals(0, new ProcessBuilder("git", "clone", "-q", "--depth", "1", "file://" + repo.getPath(), shallow.getPath()).start().waitFor());
        ProjectBase view = open(repo);
        File clone = new File(dir, "clone");

        assertEquals(0, new ProcessBuilder("git", "worktree", "add", "../wt").directory(shallow).start().waitFor());
        answer("Clone", "file://" + dir + "/wt", clone.getPath(), "");
        action(view, Actions.repositoryClone).run();
        runUntil(() -> { }, () -> new File(clone, ".git/shallow").isFile());  // copied after the checkout

        try (Git git = Git.open(clone)) {
            assertEquals(1, java.util.stream.StreamSupport.stream(git.log().call().spliterator(), false).count());
        }
    }

    // the clone (of a path) is listed among the open repositories once it is cloned, not only at the next open, and the
    // Repositories tree shows its branch; its submodule, cloned with it, is listed beside it, as when it is opened
    @Test
    void cloneOfALocalPathListsTheCloneAmongTheOpenRepositoriesWithItsBranch() throws Exception {
        addSubmodule();
        ProjectBase view = open(repo);
        Context context = tableOf(view);
        File clone = new File(dir, "clone");

        answer("Clone", repo.getPath(), clone.getPath(), "");
        action(view, Actions.repositoryClone).run();
        runUntil(() -> { }, () -> context.getItems().stream().anyMatch(item -> clone.equals(((LocalRefresher)item).getDirectory())));
        RepositoryStatusProvider.Status status = context.statuses.getStatus(clone, false);
        try (Git git = Git.open(repo)) {
            assertEquals(git.getRepository().getBranch(), status != null ? status.getBranch() : null);
        }
        assertTrue(new File(clone, "sub/s.txt").isFile());
        assertTrue(context.getItems().stream().anyMatch(item -> new File(clone, "sub").equals(((LocalRefresher)item).getDirectory())));
    }

    // Clone of a local path kept origin's URL as file:///.../repo/, where git clone /path keeps the path
    @Test
    void cloneOfALocalPathKeepsThePathAsOriginsUrl() throws Exception {
        ProjectBase view = open(repo);
        File clone = new File(dir, "clone");

        answer("Clone", repo.getPath(), clone.getPath(), "");
        action(view, Actions.repositoryClone).run();
        runUntil(() -> { }, () -> new File(clone, ".git/index").isFile());

        try (Git git = Git.open(clone)) {
            assertEquals(repo.getPath(), git.getRepository().getConfig().getString("remote", "origin", "url"));
        }
    }

    @Test
    void setTrackedBranchProposesTheRemoteBranchOfTheSameNameAndTracksIt() throws Exception {
        File clone = new File(dir, "clone");
        String branch;
        try (Git git = Git.cloneRepository().setURI(repo.toURI().toString()).setDirectory(clone).call()) {
            branch = git.getRepository().getBranch();
            git.getRepository().getConfig().unsetSection("branch", branch);
            git.getRepository().getConfig().save();
        }
        ProjectBase view = open(clone);

        onShell("Set Tracking", shell -> {
            answered.add("Set Tracking");
            click(shell, "OK");
        });
        runWhenEnabled(view, Actions.branchSetTracking);
        runUntil(() -> { }, () -> holds(() -> {
            try (Git git = Git.open(clone)) {
                return ("refs/heads/" + branch).equals(git.getRepository().getConfig().getString("branch", branch, "merge"));
            }
        }));

        assertTrue(answered.contains("Set Tracking"));
    }

    @Test
    void searchAddsTheRepositoriesBelowADirectory() throws Exception {
        ProjectBase view = open(repo);
        File nested = init(new File(dir, "a/b/nested"));
        // a linked folder is not searched (a link back up added the same repositories under each path, to the depth)
        java.nio.file.Files.createSymbolicLink(new File(dir, "a/up").toPath(), dir.toPath());
        // nor a hidden one (the first start's search leaves them: tools' caches, the trash)
        init(new File(dir, ".cache/tool"));
        new File(dir, "gone").mkdir();  // nor a dangling .git file
        java.nio.file.Files.writeString(new File(dir, "gone/.git").toPath(), "gitdir: x");

        SearchRepositoriesAction search = (SearchRepositoriesAction)action(view, Actions.repositorySearch);
        Set<Repository2> found = new java.util.LinkedHashSet<>();
        search.search(dir, 5, found);

        assertEquals(2, found.size());
        assertNotNull(view.getManager().findRepository(nested));
    }

    @Test
    void theRepositoriesTreeShowsTheGroupsWithTheirRepositories() {
        ProjectBase view = open(repo);
        Group group = new Group("Work");
        view.getManager().addGroup(group);
        view.getManager().moveToGroup(view.getManager().findRepository(repo), group);
        Context context = tableOf(view);
        RepositoryNode groupNode = context.rootNode.getChildren().stream().filter(node -> node.getGroup() == group).findFirst().orElseThrow();
        assertEquals(repo, groupNode.getChildren().get(0).getRepository().getFile());
    }

    // Add Worktree adds a linked worktree; once its directory is deleted, Prune Obsolete Worktrees drops what the
    // repository kept of it (the item removed a worktree entered instead, deleting its directory)
    @Test
    void worktreesAreAddedAndObsoleteOnesPruned() throws Exception {
        ProjectBase view = open(repo);
        File worktree = new File(dir, "wt");
        answer("Add Worktree", "topic", worktree.getPath());
        runWhenEnabled(view, Actions.worktreeAdd);
        File kept = new File(repo, ".git/worktrees/wt");
        runUntil(() -> { }, () -> new File(kept, "index").isFile() && !new File(kept, "locked").exists());  // git worktree add has ended
        FileUtils.delete(worktree, FileUtils.RECURSIVE);

        answer("Prune Obsolete Worktrees", "");
        runWhenEnabled(view, Actions.worktreeRemove);
        runUntil(() -> { }, () -> !kept.exists());
        try (Git git = Git.open(repo)) {
            assertNotNull(git.getRepository().findRef("refs/heads/topic"));
        }
    }

    // Prune Obsolete Worktrees waiting behind another command prunes the repository it was chosen for (it pruned the one
    // selected when it ran)
    @Test
    void pruneWaitingBehindACommandPrunesTheRepositoryItWasChosenFor() throws Exception {
        assertEquals(0, new ProcessBuilder("git", "worktree", "add", "-b", "topic", dir + "/wt").directory(repo).start().waitFor());
        FileUtils.delete(new File(dir, "wt"), FileUtils.RECURSIVE);
        File other = new File(dir, "other");
        ProjectBase view = open(repo);
        Context context = selectKnown(view, other);
        runWhenEnabled(view, Actions.repositoryOpen);
        runUntil(() -> { }, () -> context.getItems().size() == 2);
        context.selectRepositories(Set.of());
        CountDownLatch running = holdQueue(view);
        context.setSelection(Set.of(context.getItems().get(0)));  // repo
        answer("Prune Obsolete Worktrees", "");
        runWhenEnabled(view, Actions.worktreeRemove);
        context.setSelection(Set.of(context.getItems().get(1)));
        running.countDown();
        runUntil(() -> { }, () -> !new File(repo, ".git/worktrees/wt").exists());
    }

    // a linked worktree (git worktree add) opens with its files (JGit 6.10 found no repository in .git/worktrees/wt)
    @Test
    void aLinkedWorktreeOpensWithItsFiles() throws Exception {
        File worktree = new File(dir, "wt");
        assertEquals(0, new ProcessBuilder("git", "worktree", "add", "-b", "topic", worktree.getPath()).directory(repo).start().waitFor());
        java.nio.file.Files.writeString(new File(worktree, "new.txt").toPath(), "n");
        RepositoryPanel panel = (RepositoryPanel) open(worktree).getPanel();
        runUntil(() -> { }, () -> panel.fileTable.getEntries().stream().anyMatch(entry -> "new.txt".equals(((FileEntry) entry).getFile().getPath().getRelativePath())));
    }

    // a branch made in the main worktree shows in an open linked worktree's Branches view: the watch looked for refs in the
    // worktree's own git dir (.git/worktrees/wt), which has none
    @Test
    void aBranchMadeOutsideShowsInALinkedWorktreesBranchesView() throws Exception {
        File worktree = new File(dir, "wt");
        assertEquals(0, new ProcessBuilder("git", "worktree", "add", "-b", "topic", worktree.getPath()).directory(repo).start().waitFor());
        RepositoryPanel panel = (RepositoryPanel) open(worktree).getPanel();
        runUntil(() -> { }, () -> panel.branchesPanel.getChildren().stream().anyMatch(ref -> "refs/heads/topic".equals(((CommitTree.RefItem) ref).refName)));
        long loaded = System.currentTimeMillis() + 3000;
        runUntil(() -> { }, () -> System.currentTimeMillis() > loaded);
        assertEquals(0, new ProcessBuilder("git", "branch", "other").directory(repo).start().waitFor());
        runUntil(() -> { }, () -> panel.branchesPanel.getChildren().stream().anyMatch(ref -> "refs/heads/other".equals(((CommitTree.RefItem) ref).refName)));
    }

    // Add Worktree of a branch only the remote has (origin/topic) checks it out as git worktree add does, tracking it (a new
    // branch of that name was made at HEAD)
    @Test
    void addWorktreeOfABranchOfTheRemoteChecksOutTheRemoteBranch() throws Exception {
        File work = cloneOfRepo();
        ObjectId topic;
        try (Git git = Git.open(work)) {
            topic = byT(git.commit().setMessage("t").setAllowEmpty(true));
            git.push().add("HEAD:refs/heads/topic").call();
            git.reset().setMode(org.eclipse.jgit.api.ResetCommand.ResetType.HARD).setRef("origin/master").call();
        }
        ProjectBase view = open(work);
        answer("Add Worktree", "topic", new File(dir, "wt").getPath());
        runWhenEnabled(view, Actions.worktreeAdd);
        File kept = new File(work, ".git/worktrees/wt");
        runUntil(() -> { }, () -> new File(kept, "index").isFile() && !new File(kept, "locked").exists());
        try (Git git = Git.open(work)) {
            assertEquals(topic, git.getRepository().resolve("refs/heads/topic"));
        }
    }

    // Add Worktree at a commit (its short id) checks it out detached, as git worktree add does (a new branch named
    // like the id was made at HEAD)
    @Test
    void addWorktreeAtACommitChecksItOutDetached() throws Exception {
        String first;
        try (Git git = Git.open(repo)) {
            byT(git.commit().setMessage("two").setAllowEmpty(true));
            first = git.getRepository().resolve("HEAD~1").abbreviate(7).name();
        }
        ProjectBase view = open(repo);
        answer("Add Worktree", first, new File(dir, "wt").getPath());
        runWhenEnabled(view, Actions.worktreeAdd);
        File kept = new File(repo, ".git/worktrees/wt");
        runUntil(() -> { }, () -> new File(kept, "index").isFile() && !new File(kept, "locked").exists());
        assertTrue(java.nio.file.Files.readString(new File(kept, "HEAD").toPath()).startsWith(first));
        try (Git git = Git.open(repo)) {
            assertNull(git.getRepository().exactRef("refs/heads/" + first));
        }
    }

    // Add Worktree of a bare repository failed (no working tree to run git in), where git adds one
    @Test
    void addWorktreeOfABareRepositoryAddsIt() throws Exception {
        File bare = new File(dir, "bare.git");
        Git.cloneRepository().setBare(true).setURI(repo.toURI().toString()).setDirectory(bare).call().close();
        ProjectBase view = open(bare);
        answer("Add Worktree", "master", new File(dir, "wt").getPath(), null);  // and the failure
        runWhenEnabled(view, Actions.worktreeAdd);
        runUntil(() -> { }, () -> new File(bare, "worktrees/wt/index").isFile() || answered.size() == 3);
        assertTrue(new File(bare, "worktrees/wt/index").isFile());
    }

    // Repository > Settings shows its shortcut Alt+Enter by name (the Enter key's code made it "Alt+0xd")
    @Test
    void repositorySettingsShowsItsShortcutAltEnter() {
        MainWindow window = open(repo).getContext().getProjects();
        Menu repository = Arrays.stream(window.getShell().getMenuBar().getItems())
            .filter(item -> "Repository".equals(item.getText().replace("&", ""))).findFirst().orElseThrow().getMenu();
        assertTrue(Arrays.stream(repository.getItems()).anyMatch(item -> item.getText().startsWith("Settings") && item.getText().endsWith("\tAlt+Enter")));
    }

    // a shortcut of the keymap on Page Down (Edit > Customize takes it) is shown by name: the key's code made it "Ctrl+" and
    // a control character
    @Test
    void aShortcutOnPageDownIsShownByName() {
        KeyStrokeMapping keymap = services.getAppStates().getAppSettings().getKeymap();
        keymap.setMapping(Map.of(Actions.logRepository, ShortcutKey.create(SWT.CTRL, SWT.PAGE_DOWN)));
        try {
            MainWindow window = open(repo).getContext().getProjects();
            assertTrue(Arrays.stream(window.getShell().getMenuBar().getItems()).flatMap(menu -> Arrays.stream(menu.getMenu().getItems()))
                .anyMatch(item -> item.getText().startsWith("Log Repository") && item.getText().endsWith("\tCtrl+Page Down")));
        } finally {
            keymap.setMapping(Map.of());
        }
    }

    // a shortcut on the keypad's Enter or digits or on Pause (Edit > Customize takes them) is shown by name: the key's code
    // made them "Ctrl+P" (Pull's), "Ctrl+1" and "U"
    @Test
    void aShortcutOnTheKeypadIsShownByName() {
        assertEquals("Ctrl+Num Enter Ctrl+Num 1 Pause", new KeyStroke(Actions.pull, ShortcutKey.create(SWT.CTRL, SWT.KEYPAD_CR)).getText() + " "
            + new KeyStroke(Actions.pull, ShortcutKey.create(SWT.CTRL, SWT.KEYPAD_1)).getText() + " " + new KeyStroke(Actions.pull, ShortcutKey.create(0, SWT.PAUSE)).getText());
    }

    @Test
    void repositorySettingsRelocateTheRemoteUrls() throws Exception {
        try (Git git = Git.open(repo)) {
            git.getRepository().getConfig().setString("remote", "origin", "url", "https://old.example.com/x.git");
            git.getRepository().getConfig().setString("include", null, "path", "../../inc");
            git.getRepository().getConfig().save();
        }
        java.nio.file.Files.writeString(new File(dir, "inc").toPath(), "[remote \"b\"]\nurl = /b\n");
        ProjectBase view = open(repo);
        answer("Relocate", "https://old.example.com/", "https://new.example.com/");
        runWhenEnabled(view, Actions.repositorySettings);
        runUntil(() -> { }, () -> holds(() -> {
            try (Git git = Git.open(repo)) {
                return "https://new.example.com/x.git".equals(git.getRepository().getConfig().getString("remote", "origin", "url"));
            }
        }));
        // an included remote's URL, not changed, stays there (it was copied into .git/config: git pushed there twice)
        assertFalse(java.nio.file.Files.readString(new File(repo, ".git/config").toPath()).contains("= /b"));
    }

    @Test
    void editIgnoreFileListsTheExistingIgnoreFilesAndCreatesNone() throws Exception {
        new File(repo, ".git/info").mkdirs();
        java.nio.file.Files.writeString(new File(repo, ".git/info/exclude").toPath(), "*.log\n");
        ProjectBase view = open(repo);
        boolean[] closed = {false};
        onShell("Ignore Files", shell -> {
            assertEquals(1, find(shell, org.eclipse.swt.widgets.List.class, null).getItemCount());
            click(shell, "Close");
            closed[0] = true;
        });
        runWhenEnabled(view, Actions.ignoreReveal);
        runUntil(() -> { }, () -> closed[0]);
        assertFalse(new File(repo, ".gitignore").exists());
    }

    @Test
    void editGitConfigOpensTheRepositoryConfigInTheConfiguredEditor() throws Exception {
        File editor = new File(dir, "editor.sh");
        File opened = new File(dir, "opened");
        java.nio.file.Files.writeString(editor.toPath(), "#!/bin/sh\necho \"$1\" > " + opened + "\n");
        editor.setExecutable(true);
        services.getAppStates().getAppSettings().getUiSettings().getConfigEditorSettings().setCommand(editor.getPath());
        ProjectBase view = open(repo);
        runWhenEnabled(view, Actions.repositoryEditConfig);
        runUntil(() -> { }, () -> opened.length() > 0);
        assertEquals(new File(repo, ".git/config").getAbsolutePath(), java.nio.file.Files.readString(opened.toPath()).trim());
        opened.delete();
        runWhenEnabled(view, Actions.repositoryEditConfigUser);  // Edit Git Config > User: ~/.gitconfig, as Git sees $HOME
        runUntil(() -> { }, () -> opened.length() > 0);
        assertEquals(new File(Settings.userHome, ".gitconfig").getAbsolutePath(), java.nio.file.Files.readString(opened.toPath()).trim());
        // of a linked worktree: the repository's config, as git config --edit there (not a new one in .git/worktrees/wt)
        File worktree = new File(dir, "wt");
        assertEquals(0, new ProcessBuilder("git", "worktree", "add", worktree.getPath()).directory(repo).start().waitFor());
        opened.delete();
        runWhenEnabled(open(worktree), Actions.repositoryEditConfig);
        runUntil(() -> { }, () -> opened.length() > 0);
        assertEquals(new File(repo, ".git/config").getAbsolutePath(), java.nio.file.Files.readString(opened.toPath()).trim());
        // of a bare repository: its own config (it was disabled: no .git in the folder)
        File bare = new File(dir, "bare.git");
        Git.cloneRepository().setBare(true).setURI(repo.toURI().toString()).setDirectory(bare).call().close();
        opened.delete();
        runWhenEnabled(open(bare), Actions.repositoryEditConfig);
        runUntil(() -> { }, () -> opened.length() > 0);
        assertEquals(new File(bare, "config").getAbsolutePath(), java.nio.file.Files.readString(opened.toPath()).trim());
    }

    @Test
    void refreshShowsAnExcludeEditedOutsideWhichTheWatchDoesNotSee() throws Exception {
        java.nio.file.Files.writeString(new File(repo, "new.txt").toPath(), "new");
        ProjectBase view = open(repo);
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        runUntil(() -> { }, () -> !panel.fileTable.getEntries().isEmpty());
        new File(repo, ".git/info").mkdir();
        java.nio.file.Files.writeString(new File(repo, ".git/info/exclude").toPath(), "new.txt\n");  // .git is not watched
        runWhenEnabled(view, Actions.refresh);
        runUntil(() -> { }, () -> panel.fileTable.getEntries().isEmpty());
    }

    // Refresh after .git was replaced by a .git file (git submodule absorbgitdirs) read the gone .git folder: a file
    // staged in the moved repository showed as untracked
    @Test
    void refreshOfARepositoryWhoseGitFolderWasMovedBehindAGitFileReadsTheMovedOne() throws Exception {
        java.nio.file.Files.writeString(new File(repo, "new.txt").toPath(), "new");
        ProjectBase view = open(repo);
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        runUntil(() -> { }, () -> !panel.fileTable.getEntries().isEmpty());  // loaded before the move
        File moved = new File(dir, "moved.git");
        // on the UI thread, so the window's check of the watched folder (still a repository?) sees no half-done move
        java.nio.file.Files.move(new File(repo, ".git").toPath(), moved.toPath());
        java.nio.file.Files.writeString(new File(repo, ".git").toPath(), "gitdir: " + moved + "\n");
        try (Git git = Git.wrap(new org.eclipse.jgit.storage.file.FileRepositoryBuilder().setWorkTree(repo).build())) {
            git.add().addFilepattern("new.txt").call();
        }
        runWhenEnabled(view, Actions.refresh);
        runUntil(() -> { }, () -> panel.fileTable.getEntries().toString().equals("[new.txt [Added/Unchanged]]"));
    }

    @Test
    void windowMenuShowsEachViewAndHideViewHidesTheShownOneUntilItIsShownAgain() {
        ProjectBase view = open(repo);
        ActionLookup actions = view.getContext().getProjects().getActions();
        CTabFolder views = find(view.getContext().getProjects().getTabFolder(), CTabFolder.class, null);
        Map<ActionKey, String> ids = Map.of(Actions.windowRepositories, "directories", Actions.windowDirectories, "directories",
            Actions.windowFiles, "files", Actions.windowOutput, "output", Actions.windowChanges, "changes", Actions.windowJournal, "outgoing",
            Actions.windowCommitMessage, "message", Actions.windowBranches, "branches");
        ids.forEach((key, id) -> {
            actions.getAction(key).run();
            assertEquals(id, views.getSelection().getData("id"));
        });
        int count = views.getItemCount();
        actions.getAction(Actions.windowBranches).run();
        actions.getAction(Actions.windowHideView).run();
        assertEquals(count - 1, views.getItemCount());
        assertTrue(Arrays.stream(views.getItems()).noneMatch(item -> "branches".equals(item.getData("id"))));
        actions.getAction(Actions.windowBranches).run();
        assertEquals(count, views.getItemCount());
        assertEquals("branches", views.getSelection().getData("id"));
    }

    // a view hidden and shown again shows its new title (it was set on the hidden view's disposed tab: "Widget is disposed")
    @Test
    void aViewShownAgainAfterHideViewShowsItsNewTitle() {
        ProjectBase view = open(repo);
        ActionLookup actions = view.getContext().getProjects().getActions();
        CTabFolder views = find(view.getContext().getProjects().getTabFolder(), CTabFolder.class, null);
        actions.getAction(Actions.windowFiles).run();
        actions.getAction(Actions.windowHideView).run();
        actions.getAction(Actions.windowFiles).run();
        runWhenEnabled(view, Actions.viewStyleIndex);
        runUntil(() -> { }, () -> "Files (Index)".equals(views.getSelection().getText()));
    }

    // the view shown when the window closes is shown again when it opens (the first one was stored: closing selects it)
    @Test
    void theViewShownWhenTheWindowClosesIsShownAgainAtTheNextStart() {
        action(open(repo), Actions.windowFiles).run();
        services.getProjectOpener().closeAll();
        ProjectBase view = open(repo);
        CTabFolder views = find(view.getContext().getProjects().getTabFolder(), CTabFolder.class, null);
        assertEquals("files", views.getSelection().getData("id"));
    }

    @Test
    void mainAndReviewLayoutsEachKeepTheViewShownInThem() {
        ProjectBase view = open(repo);
        ActionLookup actions = view.getContext().getProjects().getActions();
        CTabFolder views = find(view.getContext().getProjects().getTabFolder(), CTabFolder.class, null);
        actions.getAction(Actions.windowFiles).run();
        actions.getAction(Actions.windowLayoutSetReview).run();
        actions.getAction(Actions.windowBranches).run();
        actions.getAction(Actions.windowLayoutSetMain).run();
        assertEquals("files", views.getSelection().getData("id"));
        actions.getAction(Actions.windowLayoutSetReview).run();
        assertEquals("branches", views.getSelection().getData("id"));
    }

    // a notice closed in one main window stayed in the other's (the alert was gone, its notification there was not)
    @Test
    void aNoticeClosedInOneWindowGoesFromTheOtherToo() {
        newWindow(open(repo).getContext().getProjects());
        java.util.function.Supplier<java.util.List<Shell>> notices = () -> Arrays.stream(display.getShells())
            .filter(shell -> shell.isVisible() && shows(shell, "Both windows")).toList();
        runUntil(() -> services.getNotificationCenter().postMessage("both", "Both windows", AlertSeverity.INFO), () -> notices.get().size() == 2);
        notices.get().get(0).close();
        runUntil(() -> { }, () -> notices.get().isEmpty());
    }

    // the welcome page of a new window leaves out the repositories open in the other one (they were offered, and choosing one
    // left the new window empty)
    @Test
    void theWelcomePageOfANewWindowLeavesOutTheRepositoriesOpenInTheOther() throws Exception {
        File b = init(new File(dir, "b"));
        ProjectBase view = open(repo);
        view.getManager().getOrAddRepository(b, true, null);
        java.util.List<String> offered = new ArrayList<>();
        onShell("Welcome to NorteRex", shell -> {
            Arrays.stream(find(shell, Table.class, null).getItems()).forEach(item -> offered.add(item.getText()));
            click(shell, "Cancel");
        });
        action(view, Actions.newWindow).run();
        runUntil(() -> { }, () -> !offered.isEmpty());
        assertEquals(1, offered.size());
        assertTrue(offered.get(0).startsWith("b "));
        runUntil(() -> { }, () -> TabModel.APPLICATION.getTabs().stream().filter(tab -> tab instanceof ProjectBase && !((ProjectBase)tab).isDisposed()).count() > 1);
        assertNull(viewWith(b));  // Cancel opened all it offered
    }

    // it stays hidden when Edit > Customize Toolbar makes the tool bar anew
    @Test
    void showToolbarHidesAndShowsTheToolbar() {
        ProjectBase view = open(repo);
        MainWindow window = view.getContext().getProjects();
        window.getActions().getAction(Actions.viewToolBar).run();
        assertFalse(window.getToolbar().getControl().getVisible());
        Object hidden = window.getToolbar();
        onShell("Customize Tool Bar", shell -> click(shell, "OK"));
        runWhenEnabled(view, Actions.customize);
        runUntil(() -> { }, () -> window.getToolbar() != hidden);
        assertFalse(window.getToolbar().getControl().getVisible());
        window.getActions().getAction(Actions.viewToolBar).run();
        assertTrue(window.getToolbar().getControl().getVisible());
    }

    // Escape in the Add Submodule wizard cancels it, as in the other dialogs of the window (its window had no parent,
    // which SWT closes on Escape, so the key did nothing)
    @Test
    void escapeCancelsTheAddSubmoduleWizard() {
        ProjectBase view = open(repo);
        boolean[] closed = new boolean[2];
        onShell("Add Submodule", shell -> {
            shell.forceActive();
            press(SWT.ESC);
            display.timerExec(3000, () -> {
                closed[0] = shell.isDisposed();
                if (!shell.isDisposed()) {
                    click(shell, "Cancel");  // the wizard's loop runs until it is closed
                }
                closed[1] = true;
            });
        });
        MenuBuilder add = action(view, Actions.submoduleRegister);
        runUntil(() -> { }, add::isEnabled);
        display.asyncExec(add::run);
        runUntil(() -> { }, () -> closed[1]);
        assertTrue(closed[0]);
        assertFalse(new File(repo, ".gitmodules").exists());
    }

    @Test
    void submoduleAddRegistersAndClonesTheSubmodule() throws Exception {
        File sub = new File(dir, "lib");
        try (Git git = Git.init().setDirectory(sub).call()) {
            java.nio.file.Files.writeString(new File(sub, "s.txt").toPath(), "s");
            git.add().addFilepattern("s.txt").call();
            byT(git.commit().setMessage("s"));
        }
        ProjectBase view = open(repo);
        // the wizard's source page takes the URL, then its configure page proposes the name "lib"
        register(view, sub.toURI().toString(), null);
        runUntil(() -> { }, () -> new File(repo, "lib/s.txt").isFile() && read(new File(repo, ".gitmodules")).contains("path = lib"));
        // and it is listed beside its parent, as when the parent is opened
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        runUntil(() -> { }, () -> panel.fileTable.getItems().stream().anyMatch(item -> new File(repo, "lib").equals(((LocalRefresher)item).getDirectory())));
    }

    // Add Submodule linked the submodule to its repository in .git/modules by absolute paths, so once the folder was moved
    // git (and the program) no longer found it; it is linked by relative ones, as git submodule add links it
    @Test
    void submoduleAddOfARepositoryMovedAfterwardsStillWorks() throws Exception {
        File sub = withEmptyCommit(new File(dir, "lib"), "s");
        ProjectBase view = open(repo);
        register(view, sub.toURI().toString(), null);
        runUntil(() -> { }, () -> read(new File(repo, ".gitmodules")).contains("path = lib"));
        assertFoundAfterMove(view, repo, "lib");
    }

    // Add Submodule registered with a relative URL (../lib, one the configure page offers) keeps it so in .gitmodules, and
    // gives .git/config the URL it resolves to, as git submodule add (the relative URL went there as it is, which a clone of
    // the submodule from there takes relative to the working directory)
    @Test
    void submoduleAddWithARelativeUrlGivesTheConfigTheResolvedUrl() throws Exception {
        File sub = withEmptyCommit(new File(dir, "lib"), "s");
        ProjectBase view = open(repo);
        onShell("Add Submodule", shell -> {
            find(shell, Text.class, null).setText(sub.getPath());
            shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
            onShell("Configuration", wizard -> {
                find(wizard, Combo.class, null).setText("../lib");
                finishWhenNamed(wizard);
            });
        });
        runWhenEnabled(view, Actions.submoduleRegister);
        runUntil(() -> { }, () -> read(new File(repo, ".gitmodules")).contains("url = ../lib") && read(new File(repo, ".git/config")).contains("[submodule \"lib\"]"));
        try (Git git = Git.open(repo)) {
            assertEquals(sub.getPath(), git.getRepository().getConfig().getString("submodule", "lib", "url"));
        }
    }

    // Add Submodule of a relative URL given on the source page (../lib.git, as git submodule add ../lib.git takes it) clones
    // the repository it names beside the origin's URL and registers it so: it was looked up relative to the working
    // directory ("../lib.git: not found")
    @Test
    void submoduleAddOfARelativeUrlClonesItRelativeToTheOrigin() throws Exception {
        relativeLib();
        addRelativeLib();
    }

    // Add Submodule by a relative URL (../lib.git) of a submodule removed before (git rm, its repository kept in .git/modules)
    // was refused as another repository ("found locally with remote .../srv/lib.git"): the kept URL was compared with the
    // relative one, not with the URL it resolves to, as for the same submodule added by its path
    @Test
    void submoduleAddOfARelativeUrlWhereTheSameWasRemovedChecksItOutAgain() throws Exception {
        relativeLib();
        for (String command : new String[] {"-c protocol.file.allow=always submodule add ../lib.git", "commit -m add", "rm lib", "commit -m rm"}) {
            assertEquals(0, new ProcessBuilder(("git " + command).split(" ")).directory(repo).start().waitFor(), command);
        }
        assertTrue(new File(repo, ".git/modules/lib").isDirectory());
        addRelativeLib();
    }

    // a bare repository srv/lib.git with the file s.txt, beside the origin srv/app.git of the repository
    private void relativeLib() throws Exception {
        File work = new File(dir, "libwork");
        try (Git git = Git.init().setDirectory(work).call()) {
            java.nio.file.Files.writeString(new File(work, "s.txt").toPath(), "s");
            git.add().addFilepattern("s.txt").call();
            byT(git.commit().setMessage("s"));
        }
        Git.cloneRepository().setURI(work.toURI().toString()).setDirectory(new File(dir, "srv/lib.git")).setBare(true).call().close();
        setConfig(repo, "remote", "origin", "url", new File(dir, "srv/app.git").getPath());
    }

    // Submodules > Register of ../lib.git, which is cloned and checked out beside the origin's URL without a message
    private void addRelativeLib() {
        ProjectBase view = open(repo);
        String[] shown = {null};
        register(view, "../lib.git", shown);
        runUntil(() -> { }, () -> shown[0] != null || new File(repo, "lib/s.txt").isFile() && read(new File(repo, ".gitmodules")).contains("url = ../lib.git"));
        assertNull(shown[0]);
    }

    // Add Submodule of a folder whose name has characters a URI quotes (' ', '%', '[x]'), given by its path, adds it: the path
    // was taken as a URI, so "Invalid URL" (and "lib%20x" became "lib x", a space "%20": not found)
    @Test
    void submoduleAddOfAFolderWithPercentAndBracketsInItsNameAddsIt() throws Exception {
        File sub = withEmptyCommit(new File(dir, "the lib%20[1]"), "s");
        ProjectBase view = open(repo);
        String[] shown = {null};
        register(view, sub.getPath(), shown);
        runUntil(() -> { }, () -> shown[0] != null || read(new File(repo, ".gitmodules")).contains("path = the lib%20[1]\n\turl = " + sub.getPath() + "\n"));
        assertNull(shown[0]);
    }

    // Add Submodule of a repository without commits is refused, as git submodule add refuses it (JGit staged the submodule
    // with no commit, an index git calls broken, and each refresh of the views failed on it from then on, unseen)
    @Test
    void submoduleAddOfARepositoryWithoutCommitsIsRefused() throws Exception {
        File sub = init(new File(dir, "lib"));
        submoduleAddIsRefused(sub, "Submodule 'lib' cannot be added: " + sub.toURI() + " has no commits.");
    }

    // also at a path a .gitignore ignores, as git submodule add refuses it unforced (JGit registered it in .gitmodules and
    // cloned it, but left it out of the index)
    @Test
    void submoduleAddAtAnIgnoredPathIsRefused() throws Exception {
        File sub = withEmptyCommit(new File(dir, "lib"), "s");
        java.nio.file.Files.writeString(new File(repo, ".gitignore").toPath(), "lib\n");
        submoduleAddIsRefused(sub, "Submodule 'lib' cannot be added: the path is ignored by a .gitignore file.");
    }

    // and of another repository at the path of a submodule unregistered before, as git submodule add refuses it unforced
    // (its repository kept in .git/modules was checked out again, the old submodule's commit recorded under the new URL)
    @Test
    void submoduleAddOfAnotherRepositoryWhereOneWasUnregisteredIsRefused() throws Exception {
        addSubmodule();
        try (Git git = Git.open(repo)) {
            git.rm().setCached(true).addFilepattern("sub").addFilepattern(".gitmodules").call();
        }
        FileUtils.delete(new File(repo, "sub"), FileUtils.RECURSIVE);
        new File(repo, ".gitmodules").delete();
        File other = withEmptyCommit(new File(dir, "other/sub"), "o");
        submoduleAddIsRefused(other, "A git directory for 'sub' is found locally with remote " + new org.eclipse.jgit.transport.URIish(new File(dir, "sub").toURI().toString()) + ".");
    }

    // and where one was moved from
    @Test
    void submoduleAddWhereOneWasMovedFromIsRefused() throws Exception {
        addSubmodule();
        new ProcessBuilder("git", "mv", "sub", "s2").directory(repo).start().waitFor();
        submoduleAddIsRefused(new File(dir, "sub"), "A git directory");
    }

    // also at a path of the index (tracked files deleted), as git refuses it (JGit took them out of it)
    @Test
    void submoduleAddAtAPathOfTheIndexIsRefused() throws Exception {
        File sub = withEmptyCommit(new File(dir, "lib"), "s");
        new File(repo, "lib").mkdir();
        new File(repo, "lib/a").createNewFile();
        Git.open(repo).add().addFilepattern("lib").call();
        FileUtils.delete(new File(repo, "lib"), FileUtils.RECURSIVE);
        submoduleAddIsRefused(sub, "'lib' already exists in the index");
    }

    // Add Submodule at the path of a directory there already is shows why, with the hint what to do (the hint was dropped)
    @Test
    void submoduleAddAtAnExistingDirectoryShowsTheHint() throws Exception {
        File sub = withEmptyCommit(new File(dir, "lib"), "s");
        new File(repo, "lib").mkdir();
        submoduleAddIsRefused(sub, "To add a new submodule, make sure that there is no local directory with the same name already.");
    }

    // Submodules > Register of the repository sub (its proposed name "lib") shows the refusal and registers nothing
    private void submoduleAddIsRefused(File sub, String refusal) {
        ProjectBase view = open(repo);
        String[] shown = {null};
        register(view, sub.toURI().toString(), shown);
        runUntil(() -> { }, () -> shown[0] != null);
        assertTrue(shown[0].contains(refusal), shown[0]);
        assertFalse(read(new File(repo, ".gitmodules")).contains("= " + sub.getName()));
    }

    // Submodules > Register of the URL by the name the wizard proposes, the text of a box shown after it kept in shown if given
    private void register(ProjectBase view, String url, String[] shown) {
        onShell("Add Submodule", shell -> {
            find(shell, Text.class, null).setText(url);
            shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
            onShell("Configuration", this::finishWhenNamed);
            if (shown != null) {
                closeBox(shell, shown);
            }
        });
        runWhenEnabled(view, Actions.submoduleRegister);
    }

    // closes the dialog shown after the wizard, whatever it says (one the test did not match held it for good), and keeps its text
    private void closeBox(Shell wizard, String[] shown) {
        Shell box = Arrays.stream(display.getShells()).filter(s -> s != wizard && s.getParent() != null && s.isVisible()).findFirst().orElse(null);
        if (box == null && !closed) {
            display.timerExec(100, () -> closeBox(wizard, shown));
        } else if (box != null) {
            shown[0] = box.getText() + ": " + String.join("\n", all(box, Label.class).stream().map(Label::getText).toList());
            box.close();
        }
    }

    // a new repository "other", added through Add or Create
    private File addOrCreate(ProjectBase view) throws Exception {
        File other = init(new File(dir, "other"));
        onShell("Add or Create Repository", shell -> {
            find(shell, Combo.class, null).setText(other.getPath());
            shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
        });
        runWhenEnabled(view, Actions.repositoryAdd);
        runUntil(() -> { }, () -> viewWith(other) != null);
        return other;
    }

    // Add or Create with a group selected in the Repositories tree adds the repository to that group, as Clone does (it was
    // added outside any group)
    @Test
    void addOrCreateAddsTheRepositoryToTheSelectedGroup() throws Exception {
        ProjectBase view = open(repo);
        Group group = new Group("Work");
        view.getManager().addGroup(group);
        Context context = tableOf(view);
        runUntil(() -> { }, () -> Context.getNode(context, group) != null);
        context.treeView.setSelectedNodes(Set.of(Context.getNode(context, group)));
        context.treeView.getControl().notifyListeners(SWT.Selection, new Event());
        File other = addOrCreate(view);
        assertSame(group, view.getManager().getGroup(view.getManager().findRepository(other)));
    }

    // Log in the Outgoing view (PushCommitAction) opens the log at the selected commit; again, the open log shows the other one
    @Test
    void logOfAnOutgoingCommitSelectsItInTheLogAndInTheLogAlreadyOpen() throws Exception {
        File work = cloneOfRepo();
        ObjectId[] ids = new ObjectId[2];
        try (Git git = Git.open(work)) {
            for (int i = 0; i < 2; i++) {
                ids[i] = byT(git.commit().setMessage("c" + i).setAllowEmpty(true));
            }
        }
        ProjectBase view = open(work);
        action(view, Actions.windowJournal).run();
        Table outgoing = outgoing(view, 2);
        MenuBuilder log = ((RepositoryPanel)view.getPanel()).uiBindings.getCommitLookup().getAction(Actions.log);
        for (int row = 1; row >= 0; row--) {
            outgoing.setSelection(row);
            outgoing.notifyListeners(SWT.Selection, new Event());
            runUntil(() -> { }, log::isEnabled);
            log.run();
            GitObjectId id = ObjectIds.parse(ids[1 - row].name());
            runUntil(() -> { }, () -> TabModel.APPLICATION.getTabs().stream().anyMatch(tab -> tab instanceof LogTab && ((LogTab)tab).graph.getSelectedRows().stream().anyMatch(commit -> id.equals(((CommitItem)commit).getId()))));
        }
        assertEquals(1, TabModel.APPLICATION.getTabs().stream().filter(LogTab.class::isInstance).count());
    }

    // Log of the menu bar (Ctrl+L) with a commit selected in the focused Outgoing view opens the log at that commit, as
    // the view's own Log, which shows that shortcut (it opened the log at HEAD)
    @Test
    void logOfTheMenuBarInTheOutgoingViewSelectsTheSelectedCommit() throws Exception {
        File work = cloneOfRepo();
        GitObjectId id;
        try (Git git = Git.open(work)) {
            id = ObjectIds.parse(git.commit().setMessage("c0").setAllowEmpty(true).call().name());
            git.commit().setMessage("c1").setAllowEmpty(true).call();
        }
        ProjectBase view = open(work);
        action(view, Actions.windowJournal).run();
        Table outgoing = outgoing(view, 2);
        outgoing.setSelection(1);  // c0
        outgoing.notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> ((RepositoryPanel)view.getPanel()).commitSelection.getCommitMode().getSelectedCommit() != null);
        runWhenEnabled(view, Actions.log);
        runUntil(() -> { }, () -> TabModel.APPLICATION.getTabs().stream().anyMatch(tab -> tab instanceof LogTab && ((LogTab)tab).graph.getSelectedRows().stream().anyMatch(commit -> id.equals(((CommitItem)commit).getId()))));
    }

    // Push Commits in the Outgoing view of a copy selected after its original pushes from the copy, whose view then
    // empties (the view kept the original's rows of the same commit, and pushed from the original)
    @Test
    void pushCommitsInTheOutgoingViewOfACopyPushesFromTheCopy() throws Exception {
        File work = cloneOfRepo(), copy = new File(dir, "copy");
        try (Git git = Git.open(work)) {
            git.commit().setMessage("c").setAllowEmpty(true).call();
        }
        assertEquals(0, new ProcessBuilder("cp", "-r", work.getPath(), copy.getPath()).start().waitFor());
        ProjectBase view = open(work);
        Context context = selectKnown(view, copy);
        runWhenEnabled(view, Actions.repositoryOpen);
        runUntil(() -> { }, () -> context.getRepositories().size() == 2);  // both loaded
        action(view, Actions.windowJournal).run();
        OutgoingPanel journal = ((RepositoryPanel)view.getPanel()).outgoingPanel;
        for (Object item : context.getItems()) {  // the copy last, until its rows are listed
            context.setSelection(Set.of(item));
            runUntil(() -> { }, () -> journal.getCommitMode().getCommits().size() == 1 && ((OutgoingCommitRow)journal.getCommitMode().getCommits().get(0)).getSettings().getFile().equals(journal.getRepository().getFile()));
        }
        Table outgoing = outgoingTable(view.getContext().getProjects().getTabFolder());
        outgoing.setSelection(0);
        outgoing.notifyListeners(SWT.Selection, new Event());
        answer(PushTexts.getPushCommitsTitle(), "");
        runWhenEnabled(view, Actions.pushCommits);
        runUntil(() -> { }, () -> outgoing.getItemCount() == 0);
    }

    // the table of the Outgoing view (it has a "Commit" column)
    // and Submodules > Initialize linked the submodule it cloned by absolute paths, as Add did
    @Test
    void submoduleInitOfARepositoryMovedAfterwardsStillWorks() throws Exception {
        addSubmodule();
        File clone = new File(dir, "clone");
        Git.cloneRepository().setURI(repo.toURI().toString()).setDirectory(clone).call().close();
        ProjectBase view = open(clone);
        runWhenEnabled(view, Actions.submoduleInit);
        runUntil(() -> { }, () -> new File(clone, "sub/s.txt").isFile());
        assertFoundAfterMove(view, clone, "sub");
    }

    @Test
    void submoduleInitClonesTheRegisteredSubmodulesAndResetBringsThemBack() throws Exception {
        addSubmodule();
        File clone = new File(dir, "clone");
        Git.cloneRepository().setURI(repo.toURI().toString()).setDirectory(clone).call().close();
        ProjectBase view = open(clone);
        runWhenEnabled(view, Actions.submoduleInit);
        runUntil(() -> { }, () -> new File(clone, "sub/s.txt").isFile());

        // Reset Submodule brings a submodule that moved on back to the commit its parent records
        ObjectId recorded;
        try (Git git = Git.wrap(SubmoduleWalk.getSubmoduleRepository(clone, "sub"))) {
            recorded = git.getRepository().resolve("HEAD");
        }
        runUntil(() -> { }, () -> {  // again while the program's refresh holds the submodule's index lock
            try (Git git = Git.wrap(SubmoduleWalk.getSubmoduleRepository(clone, "sub"))) {
                git.checkout().setCreateBranch(git.getRepository().findRef("moved") == null).setName("moved").call();
                byT(git.commit().setMessage("moved").setAllowEmpty(true));
                return true;
            } catch (Exception e) {
                return false;
            }
        });
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        action(view, Actions.refresh).run();
        action(view, Actions.windowFiles).run();
        runUntil(() -> { }, () -> {
            java.util.List<Object> rows = panel.fileTable.getEntries().stream().filter(entry -> "sub".equals(((FileEntry)entry).getFile().getPath().getRelativePath())).toList();
            panel.fileTable.selectRows(rows);
            return !rows.isEmpty() && action(view, Actions.submoduleReset).isEnabled();
        });
        answer("Reset Submodule", "");
        action(view, Actions.submoduleReset).run();
        runUntil(() -> { }, () -> holds(() -> {
            try (Git git = Git.wrap(SubmoduleWalk.getSubmoduleRepository(clone, "sub"))) {
                return recorded.equals(git.getRepository().resolve("HEAD"));
            }
        }));
    }

    // Initialize clones a submodule from the URL customized in .git/config (as the Synchronize dialog offers), as git
    // submodule init keeps it (it was overwritten by the URL of .gitmodules)
    @Test
    void initializeKeepsTheSubmoduleUrlCustomizedInTheConfig() throws Exception {
        addSubmodule();
        File mirror = new File(dir, "mirror");
        Git.cloneRepository().setURI(new File(dir, "sub").toURI().toString()).setDirectory(mirror).call().close();
        File work = cloneOfRepo();
        setConfig(work, "submodule", "sub", "url", mirror.getPath());
        runWhenEnabled(open(work), Actions.submoduleInit);
        runUntil(() -> { }, () -> new File(work, "sub/s.txt").isFile());
        try (Git git = Git.open(work)) {
            assertEquals(mirror.getPath(), git.getRepository().getConfig().getString("submodule", "sub", "url"));
        }
    }

    // no URL in .gitmodules: an empty one went to .git/config (git takes it), "repository not found" shown
    @Test
    void initializeOfASubmoduleWithoutAUrlSaysSo() throws Exception {
        addSubmodule();
        File work = cloneOfRepo();
        new java.io.FileWriter(new File(work, ".gitmodules")).close();
        String[] error = {null};
        onShell("", shell -> {  // the error (an icon label)
            error[0] = all(shell, Label.class).get(1).getText();
            shell.close();
        });
        runWhenEnabled(open(work), Actions.submoduleInit);
        runUntil(() -> { }, () -> error[0] != null);
        assertEquals("No url found for submodule path 'sub' in .gitmodules", error[0]);
        assertFalse(read(new File(work, ".git/config")).contains("[submodule"));
    }

    @Test
    void refreshKeepsTheSelectedFileSelected() throws Exception {
        java.nio.file.Files.writeString(new File(repo, "a.txt").toPath(), "a");
        ProjectBase view = open(repo);
        selectFile(view, "a.txt", Actions.refresh);
        Context files = tableOf(view);
        Object before = files.getRoots().get(0);
        action(view, Actions.refresh).run();
        runUntil(() -> { }, () -> files.getEntries().stream().noneMatch(entry -> entry == before));
        assertEquals(java.util.List.of("a.txt"), files.getRoots().stream().map(row -> ((FileEntry)row).getFile().getPath().getRelativePath()).toList());
    }

    // a new repository, other, known (in no window) and selected in the tree of all known repositories
    private static Context selectKnown(ProjectBase view, File other) throws Exception {
        init(other);
        Context context = tableOf(view);
        context.selectRepositories(Set.of(view.getManager().getOrAddRepository(other, true, null)));
        context.treeView.getControl().notifyListeners(SWT.Selection, new Event());
        return context;
    }

    // Discard of changed files of two repositories selected together discards each in its own (it was disabled, as if
    // only one repository's files applied; Stage and Unstage take them)
    @Test
    void discardOfFilesOfTwoSelectedRepositoriesDiscardsEachInItsOwn() throws Exception {
        File other = new File(dir, "other");
        ProjectBase view = open(repo);
        Context context = twoSelectedWithAChanged(view, other);
        context.selectRows(context.getEntries());
        answer("Discard", "");
        runWhenEnabled(view, Actions.discard);
        runUntil(() -> { }, () -> Stream.of(repo, other).allMatch(r -> "a".equals(read(new File(r, "a.txt")))));
    }

    // the Changes view shows the diff of the file selected of one of two selected repositories (it stayed empty)
    @Test
    void theChangesViewShowsTheSelectedFileOfOneOfTwoSelectedRepositories() throws Exception {
        File other = new File(dir, "other");
        ProjectBase view = open(repo);
        Context context = twoSelectedWithAChanged(view, other);
        context.selectRows(context.getEntries().stream().filter(row -> other.equals(((FileEntry)row).getFile().getRepo())).toList());
        runUntil(() -> { }, () -> Arrays.stream(display.getShells()).flatMap(shell -> all(shell, StyledText.class).stream())
            .anyMatch(text -> text.getText().contains("+changed other")));
    }

    // Ignore of files of two repositories selected together writes each into its own .gitignore (it was disabled)
    @Test
    void ignoreOfFilesOfTwoSelectedRepositoriesWritesEachIntoItsOwn() throws Exception {
        File other = new File(dir, "other");
        ProjectBase view = open(repo);
        Context context = twoSelectedWithAChanged(view, other);
        context.selectRows(context.getEntries());
        onShell("Mark files to be ignored", shell -> shell.getDefaultButton().notifyListeners(SWT.Selection, new Event()));
        runWhenEnabled(view, Actions.ignore);
        runUntil(() -> { }, () -> Stream.of(repo, other).allMatch(r -> "*.txt\n".equals(read(new File(r, ".gitignore")))));
    }

    // repo and other (new), each with a.txt committed and changed, open and both selected; the Files view lists both files
    private Context twoSelectedWithAChanged(ProjectBase view, File other) throws Exception {
        Context context = selectKnown(view, other);
        for (File repository : new File[] {repo, other}) {
            try (Git git = Git.open(repository)) {
                java.nio.file.Files.writeString(new File(repository, "a.txt").toPath(), "a");
                git.add().addFilepattern("a.txt").call();
                byT(git.commit().setMessage("a"));
                java.nio.file.Files.writeString(new File(repository, "a.txt").toPath(), "changed " + repository.getName());
            }
        }
        runWhenEnabled(view, Actions.repositoryOpen);
        runUntil(() -> { }, () -> context.getItems().size() == 2);
        context.setSelection(new HashSet<>(context.getItems()));
        action(view, Actions.windowFiles).run();
        runUntil(() -> { }, () -> context.getEntries().size() == 2);
        return context;
    }

    // the tree of all known repositories lists groups, then repositories, by name (it listed them as added, and after a
    // restart in the order of a hash set); its filter I missed zi in Turkish
    @Test
    void theTreeOfAllKnownRepositoriesListsThemByName() throws Exception {
        ProjectBase view = open(repo);
        for (String name : new String[] {"zi", "aI"}) {
            init(new File(dir, name));
            view.getManager().getOrAddRepository(new File(dir, name), true, null);
        }
        view.getManager().addGroup(new Group("Work"));
        org.eclipse.swt.widgets.Tree tree = tableOf(view).treeView.getControl();
        runUntil(() -> { }, () -> tree.getItemCount() == 4);
        assertEquals(java.util.List.of("Work", "aI", "repo", "zi"), Arrays.stream(tree.getItems())
            .map(item -> tableOf(view).treeView.getNode(item).toString()).toList());
        turkish();
        ((Text) tree.getParent().getChildren()[0]).setText("I");
        assertEquals(2, tree.getItemCount());
    }

    // Enter in the tree of all known repositories opens the selected one, Delete removes it (neither key did anything)
    @Test
    void enterAndDeleteInTheTreeOfAllKnownRepositoriesOpenAndRemoveTheSelectedOne() throws Exception {
        File other = new File(dir, "other");
        ProjectBase view = open(repo);
        Context context = selectKnown(view, other);
        runUntil(() -> { }, () -> action(view, Actions.repositoryOpen).isEnabled());
        context.treeView.getControl().notifyListeners(SWT.DefaultSelection, new Event());
        runUntil(() -> { }, () -> viewWith(other) != null);

        selectKnown(view, other);
        onShell("Remove", shell -> click(shell, "Remove"));
        runUntil(() -> { }, () -> action(view, Actions.repositoryRemove).isEnabled());
        Event delete = new Event();
        delete.keyCode = SWT.DEL;
        context.treeView.getControl().notifyListeners(SWT.KeyDown, delete);
        runUntil(() -> { }, () -> view.getManager().findRepository(other) == null);
    }

    // Delete in the list of the open repositories removes the selected repository (it offered to delete the files still
    // selected in the Files view from the working tree)
    @Test
    void deleteInTheListOfTheOpenRepositoriesRemovesTheRepositoryNotTheSelectedFiles() throws Exception {
        java.nio.file.Files.writeString(new File(repo, "a.txt").toPath(), "changed\n");
        ProjectBase view = open(repo);
        Context context = tableOf(view);
        runUntil(() -> { }, () -> {
            context.selectRows(context.getEntries());  // a.txt, the only changed file
            for (int i = 0; i < 100 && display.readAndDispatch(); i++) {
            }
            return action(view, Actions.delete).isEnabled();
        });
        context.tree.setSelection(context.tree.getItem(0));
        context.tree.notifyListeners(SWT.Selection, new Event());
        onShell("Remove", shell -> click(shell, "Remove"));
        onShell("Delete", shell -> shell.close());  // the files' Delete, without the mend
        Event delete = new Event();
        delete.keyCode = SWT.DEL;
        context.tree.notifyListeners(SWT.KeyDown, delete);
        runUntil(() -> { }, () -> view.getManager().findRepository(repo) == null);
        assertTrue(new File(repo, "a.txt").exists());
    }

    // a name with a pattern character is written escaped ("/in[1]" matched in1, not it)
    @Test
    void deactivateHidesANestedRepositoryByExcludingIt() throws Exception {
        withEmptyCommit(new File(repo, "in[1]"), "i");
        ProjectBase view = open(repo);
        answer("Deactivate Submodule", "");
        selectFile(view, "in[1]", Actions.submoduleDeactivate).run();
        runUntil(() -> { }, () -> new File(repo, ".git/info/exclude").isFile() && read(new File(repo, ".git/info/exclude")).contains("/in\\[1]"));
    }

    // but a plain untracked file is no submodule: Deactivate does not apply (it asked to deactivate submodule 'u.txt' and
    // excluded the file)
    @Test
    void deactivateDoesNotApplyToAnUntrackedFile() throws Exception {
        java.nio.file.Files.writeString(new File(repo, "u.txt").toPath(), "u");
        ProjectBase view = open(repo);
        selectFile(view, "u.txt", Actions.add);
        assertFalse(action(view, Actions.submoduleDeactivate).isEnabled());
    }

    // and the submodule, no longer a repository, leaves the open repositories (its refresh failed each time)
    @Test
    void deinitEmptiesTheWorkingTreeOfASubmoduleWithNewCommits() throws Exception {
        ProjectBase view = open(addSubmoduleWithNewCommits());
        File module = new File(repo, "sub");
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        assertTrue(panel.getRepositories().stream().anyMatch(shown -> shown.getFile().equals(module)));
        answer("Deinit Submodule", "");
        selectFile(view, "sub", Actions.submoduleDeinit).run();
        runUntil(() -> { }, () -> !new File(repo, "sub/s.txt").exists() && panel.getRepositories().stream().noneMatch(shown -> shown.getFile().equals(module)));
    }

    // of a submodule moved but not committed yet, its entry in .git/config goes, as git drops it by the submodule's name
    // (the entry under its path, which it does not have, was dropped)
    @Test
    void deinitOfASubmoduleMovedNotCommittedDropsItsConfigEntry() throws Exception {
        addSubmodule();
        assertEquals(0, new ProcessBuilder("git", "mv", "sub", "sub2").directory(repo).start().waitFor());
        ProjectBase view = open(repo);
        answer("Deinit Submodule", "");
        selectFile(view, "sub2", Actions.submoduleDeinit).run();
        runUntil(() -> { }, () -> !new File(repo, "sub2/s.txt").exists() && !read(new File(repo, ".git/config")).contains("[submodule \"sub\"]"));
    }

    // the repository's diff in the Changes view does not show a deinitialized submodule as deleted (git sees no change)
    @Test
    void theChangesOfTheRepositoryLeaveOutASubmoduleDeinitialized() throws Exception {
        addSubmodule();
        try (Git git = Git.open(repo)) {
            java.nio.file.Files.writeString(new File(repo, "a.txt").toPath(), "a\n");
            git.add().addFilepattern("a.txt").call();
            byT(git.commit().setMessage("a"));
            git.submoduleDeinit().addPath("sub").call();  // as Deinitialize does: an empty directory stays
        }
        java.nio.file.Files.writeString(new File(repo, "a.txt").toPath(), "b\n");
        RepositoryPanel panel = (RepositoryPanel)open(repo).getPanel();
        panel.fileTable.setSelection(Set.of(panel.fileTable.getItems().get(0)));
        StyledText[] shown = new StyledText[1];
        runUntil(() -> { }, () -> (shown[0] = all(panel.fileTable.tree.getShell(), StyledText.class).stream()
            .filter(text -> text.getText().contains("+b")).findFirst().orElse(null)) != null);

        assertFalse(shown[0].getText().contains("Subproject commit"), shown[0].getText());
    }

    // a known repository inside another's working tree, deleted outside, was given the status of the one around it in
    // the Repositories tree (its branch, its changes)
    @Test
    void aKnownRepositoryDeletedOutsideHasNoStatusOfTheRepositoryAroundIt() throws Exception {
        File inner = init(new File(repo, "inner"));
        ProjectBase view = open(repo);
        view.getManager().addRepository("inner", inner, true);
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        runUntil(() -> { }, () -> panel.fileTable.statuses != null && panel.fileTable.statuses.getStatus(inner, false) != null);
        FileUtils.delete(inner, FileUtils.RECURSIVE);
        assertNull(panel.fileTable.statuses.getStatus(inner, true));
    }

    // a detached HEAD is named by its commit in the Repositories tree, as the branch list names it (it showed "repo (?)")
    @Test
    void aDetachedHeadIsNamedByItsCommitInTheRepositoriesTree() throws Exception {
        String id;
        try (Git git = Git.open(repo)) {
            id = git.getRepository().resolve("HEAD").name();
            git.checkout().setName(id).call();
        }
        RepositoryPanel panel = (RepositoryPanel)open(repo).getPanel();
        runUntil(() -> { }, () -> panel.fileTable.statuses != null);
        assertEquals(id.substring(0, 7), panel.fileTable.statuses.getStatus(repo, true).getBranch());
    }

    // a repository whose folder is deleted outside: the log's refresh (CommitTree.open threw IllegalArgumentException),
    // its selection in the Repositories list (CommitTree.load threw IllegalStateException) and another view chosen (the
    // tracked branch lookup threw IllegalArgumentException) go without error; the notification names it
    @Test
    void aRepositoryDeletedOutsideLeavesItsWindowsWorkingAndIsNamedInTheNotification() throws Exception {
        ProjectBase view = open(repo);
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        boolean[] done = {false};
        runUntil(() -> {
            services.getProjectOpener().performCommand(repo.getPath(), new StartupCommand(StartupCommandType.log, repo.getPath(), null), ProgressListener.NONE);
            done[0] = true;
        }, () -> done[0]);
        LogTab log = (LogTab)TabModel.APPLICATION.getTabs().stream().filter(LogTab.class::isInstance).findFirst().orElseThrow();
        runUntil(() -> { }, () -> log.graph.getCommits().size() == 1);

        FileUtils.delete(repo, FileUtils.RECURSIVE);
        long refreshed = System.currentTimeMillis() + 5000;  // the windows' refreshes after the change
        runUntil(() -> { }, () -> System.currentTimeMillis() > refreshed);
        panel.fileTable.setSelection(Set.of(panel.fileTable.getItems().get(0)));
        action(view, Actions.windowBranches).run();
        action(view, Actions.windowFiles).run();
        com.miratra.norterex.RepositoryWatcher.start(services.getRepositoryStateStore(), services.getRepositoryContext().getRepositoryRegistry(),
            new RepositoryMonitor(), services.getNotificationCenter(), null, services.getTaskQueue());  // as the launcher starts it
        AlertCenter.Alert[] alert = new AlertCenter.Alert[1];
        runUntil(() -> { }, () -> (alert[0] = services.getNotificationCenter().getAlerts().stream()
            .filter(each -> each.getId().startsWith("repository.missing.")).findFirst().orElse(null)) != null);

        assertEquals("The repository repo (" + repo + ") does not exist anymore.", alert[0].getTitle());
    }

    // the action (key) on a.txt, selected before repo is moved away, shows in its dialog (title) that repo cannot be opened
    private void failsAsMoved(ActionKey key, String title) throws Exception {
        ProjectBase view = open(repo);
        MenuBuilder action = selectFile(view, "a.txt", key);
        java.nio.file.Files.move(repo.toPath(), new File(dir, "moved").toPath());
        String[] error = {null};
        onShell(title, shell -> {
            error[0] = all(shell, Label.class).stream().map(Label::getText).toList().toString();
            shell.close();
        });
        action.run();
        runUntil(() -> { }, () -> error[0] != null);
        assertTrue(error[0].contains("Could not open the repository at " + repo), error[0]);
    }

    // Stage of a file of a repository deleted (or moved) outside showed nothing: the failure to open it ended the job
    @Test
    void stageInARepositoryDeletedOutsideSaysItCannotBeOpened() throws Exception {
        java.nio.file.Files.writeString(new File(repo, "a.txt").toPath(), "a");
        failsAsMoved(Actions.stage, "Error");
    }

    // as Rename of one
    @Test
    void renameInARepositoryDeletedOutsideSaysItCannotBeOpened() throws Exception {
        try (Git git = Git.open(repo)) {
            java.nio.file.Files.writeString(new File(repo, "a.txt").toPath(), "a");
            git.add().addFilepattern("a.txt").call();
            git.commit().setMessage("a").call();
        }
        java.nio.file.Files.writeString(new File(repo, "a.txt").toPath(), "b");
        answer("Rename", "b.txt");
        failsAsMoved(Actions.rename, "Error");
    }

    // as Unstage (a file operation of the window's task runner)
    @Test
    void unstageInARepositoryDeletedOutsideSaysItCannotBeOpened() throws Exception {
        java.nio.file.Files.writeString(new File(repo, "a.txt").toPath(), "a");
        try (Git git = Git.open(repo)) {
            git.add().addFilepattern("a.txt").call();
        }
        failsAsMoved(Actions.unstage, "Unstage");
    }

    @Test
    void removeUnregistersTheSubmoduleFromTheIndexAndGitmodules() throws Exception {
        ProjectBase view = open(addSubmoduleWithNewCommits());
        answer("Unregister Submodule", "");
        selectFile(view, "sub", Actions.submoduleUnregister).run();
        runUntil(() -> { }, () -> !read(new File(repo, ".gitmodules")).contains("sub"));
        try (Git git = Git.open(repo)) {
            assertTrue(git.status().call().getRemoved().contains("sub"));
        }
        // and its directory goes, as git rm removes it (an Add of a submodule at the same path refused: it exists)
        assertFalse(new File(repo, "sub").exists());
        // and it leaves the open repositories, as after Deinitialize (it stayed listed, its refresh failing each time)
        runUntil(() -> { }, () -> view.getPanel().getRepositories().stream().noneMatch(shown -> shown.getFile().equals(new File(repo, "sub"))));

        // an Add of the same URL and path checks it out again from its repository kept in .git/modules (the clone
        // refused that directory, unseen)
        tableOf(view).selectRows(java.util.List.of());
        register(view, new File(dir, "sub").toURI().toString(), null);
        runUntil(() -> { }, () -> new File(repo, "sub/s.txt").isFile() && read(new File(repo, ".gitmodules")).contains("path = sub"));
    }

    // Submodules > Unregister and Reset apply to selected submodules only (a file selected enabled them: Unregister's OK
    // removed the file by git rm)
    @Test
    void unregisterAndResetSubmoduleDoNotApplyToAFile() throws Exception {
        java.nio.file.Files.writeString(new File(repo, "a.txt").toPath(), "a");
        ProjectBase view = open(repo);
        selectFile(view, "a.txt", Actions.stage);
        assertFalse(action(view, Actions.submoduleUnregister).isEnabled());
        assertFalse(action(view, Actions.submoduleReset).isEnabled());
    }

    // Synchronize applies to a submodule without changes (the case it is for: .gitmodules got another URL) and copies the URL
    @Test
    void synchronizeGivesASubmoduleWithoutChangesTheUrlOfGitmodules() throws Exception {
        ProjectBase view = open(submoduleMovedInGitmodules());
        action(view, Actions.viewUnchanged).run();
        onShell("Synchronize", shell -> click(shell, "Synchronize"));
        selectFile(view, "sub", Actions.submoduleSync).run();
        runUntil(() -> { }, () -> read(new File(repo, ".git/config")).contains("https://example.org/moved.git"));
    }

    // Synchronize of the repository selected in the Repositories view synchronizes all its submodules (it never applied:
    // the repository's node was taken for no selection), and writes to the Output view (it wrote nothing there)
    @Test
    void synchronizeOfTheSelectedRepositorySynchronizesAllItsSubmodules() throws Exception {
        ProjectBase view = synchronizeAnswered(submoduleMovedInGitmodules(), "Synchronize");
        runWhenEnabled(view, Actions.submoduleSync);
        runUntil(() -> { }, () -> read(new File(repo, ".git/config")).contains("https://example.org/moved.git"));
        runUntil(() -> { }, () -> all(tableOf(view).tree.getShell(), StyledText.class).stream()
            .anyMatch(text -> text.getText().contains("--- Synchronize ---\nSynchronize done.")));
    }

    // Synchronize of a submodule whose name is not its path (as after a move, git mv keeps the name) gives the entry of
    // its name the URL; git reads no other (the URL went to an entry named like the path)
    @Test
    void synchronizeOfASubmoduleMovedGivesTheEntryOfItsNameTheUrl() throws Exception {
        submoduleMovedInGitmodules();
        for (String file : new String[]{".gitmodules", ".git/config"}) {
            java.nio.file.Files.writeString(new File(repo, file).toPath(), read(new File(repo, file)).replace("[submodule \"sub\"]", "[submodule \"lib\"]"));
        }
        ProjectBase view = open(repo);
        action(view, Actions.viewUnchanged).run();
        onShell("Synchronize", shell -> click(shell, "Synchronize"));
        selectFile(view, "sub", Actions.submoduleSync).run();
        runUntil(() -> { }, () -> all(tableOf(view).tree.getShell(), StyledText.class).stream()
            .anyMatch(text -> text.getText().contains("Synchronize done.")));
        try (Git git = Git.open(repo)) {
            assertEquals("https://example.org/moved.git", git.getRepository().getConfig().getString("submodule", "lib", "url"));
        }
    }

    // Synchronize's Pull of a submodule lacking the commit its parent records fetches it and checks it out, as git submodule
    // update (JGit's update failed on the missing commit, unseen)
    @Test
    void synchronizeAndPullOfASubmoduleFetchesTheRecordedCommit() throws Exception {
        addSubmodule();
        org.eclipse.jgit.revwalk.RevCommit recorded;
        try (Git sub = Git.open(new File(dir, "sub")); Git git = Git.open(repo)) {
            recorded = byT(sub.commit().setMessage("s2").setAllowEmpty(true));
            org.eclipse.jgit.dircache.DirCache index = git.getRepository().lockDirCache();
            DirCacheEditor editor = index.editor();
            editor.add(new DirCacheEditor.PathEdit("sub") {
                @Override
                public void apply(org.eclipse.jgit.dircache.DirCacheEntry entry) {
                    entry.setFileMode(org.eclipse.jgit.lib.FileMode.GITLINK);
                    entry.setObjectId(recorded);
                }
            });
            editor.commit();
        }
        ProjectBase view = open(repo);
        onShell("Synchronize", shell -> click(shell, "Pull submodule repository"));
        selectFile(view, "sub", Actions.submoduleSync).run();
        runUntil(() -> { }, () -> holds(() -> {
            try (Repository sub = SubmoduleWalk.getSubmoduleRepository(repo, "sub")) {
                return recorded.equals(sub.resolve("HEAD"));
            }
        }));
    }

    // and its Pull of all submodules linked one it cloned (initialized, not cloned yet) to its repository by absolute paths,
    // so after the folder was moved git said the submodule was not a git repository
    @Test
    void synchronizeAndPullOfARepositoryMovedAfterwardsStillWorks() throws Exception {
        addSubmodule();
        File clone = new File(dir, "clone");
        Git.cloneRepository().setURI(repo.toURI().toString()).setDirectory(clone).call().close();
        assertEquals(0, new ProcessBuilder(ClientSession.gitPath(), "submodule", "init").directory(clone).start().waitFor());
        ProjectBase view = synchronizeAnswered(clone, "Pull submodule repositories");
        runWhenEnabled(view, Actions.submoduleSync);
        runUntil(() -> { }, () -> new File(clone, "sub/s.txt").isFile());
        assertFoundAfterMove(view, clone, "sub");
    }

    // Synchronize of all submodules leaves one not initialized (as Deinitialize leaves it) as it is, as git submodule sync
    // does (JGit gave it its URL in .git/config, so git submodule update checked it out again)
    @Test
    void synchronizeLeavesASubmoduleNotInitializedAsItIs() throws Exception {
        addSubmodule();
        try (Git git = Git.open(repo)) {
            git.submoduleDeinit().addPath("sub").call();
            git.getRepository().getConfig().unsetSection("submodule", "sub");
            git.getRepository().getConfig().save();
        }
        synchronizeAll();
        try (Git git = Git.open(repo)) {
            assertNull(git.getRepository().getConfig().getString("submodule", "sub", "url"));
        }
    }

    // Pull of all submodules, one updated by rebase (submodule.sub.update) whose rebase.autoStash JGit cannot read (git
    // refuses it too), says so (JGit's unchecked refusal ended the job outside SelectionAction.schedule's catch, unseen)
    @Test
    void synchronizeAndPullOfASubmoduleWithAnInvalidRebaseAutoStashSaysSo() throws Exception {
        addSubmoduleWithNewCommits();  // moved on: git submodule update rebases it onto the recorded commit
        try (Git git = Git.open(repo); Repository sub = SubmoduleWalk.getSubmoduleRepository(repo, "sub")) {
            git.getRepository().getConfig().setString("submodule", "sub", "update", "rebase");
            git.getRepository().getConfig().save();
            sub.getConfig().setString("rebase", null, "autoStash", "bogus");
            sub.getConfig().save();
        }
        ProjectBase view = synchronizeAnswered(repo, "Pull submodule repositories");
        untilShown("Invalid boolean value: rebase.autostash=bogus", () -> runWhenEnabled(view, Actions.submoduleSync));
    }

    // opens the repository, selects it in the Repositories view and answers the Synchronize dialog to come by the button
    // Synchronize of all submodules, answered and run to its end
    private void synchronizeAll() {
        ProjectBase view = synchronizeAnswered(repo, "Synchronize");
        runWhenEnabled(view, Actions.submoduleSync);
        runUntil(() -> { }, () -> all(tableOf(view).tree.getShell(), StyledText.class).stream()
            .anyMatch(text -> text.getText().contains("Synchronize done.")));
    }

    private ProjectBase synchronizeAnswered(File repository, String button) {
        ProjectBase view = open(repository);
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        action(view, Actions.windowRepositories).run();
        panel.fileTable.setSelection(Set.of(panel.fileTable.getItems().get(0)));
        onShell("Synchronize all submodules", shell -> click(shell, button));
        return view;
    }

    // the repository with the submodule "sub", committed with another URL in .gitmodules than in .git/config
    private File submoduleMovedInGitmodules() throws Exception {
        File sub = withEmptyCommit(new File(dir, "sub"), "s");
        try (Git git = Git.open(repo)) {
            git.submoduleAdd().setURI(sub.toURI().toString()).setPath("sub").call().close();
            java.nio.file.Files.writeString(new File(repo, ".gitmodules").toPath(), read(new File(repo, ".gitmodules")).replace(sub.toURI().toString(), "https://example.org/moved.git"));
            git.add().addFilepattern(".gitmodules").call();
            byT(git.commit().setMessage("sub"));
        }
        return repo;
    }

    // Close Repository of the selected repository: the Branches view no longer shows the refs of the closed one
    @Test
    void closeOfTheSelectedRepositoryShowsTheBranchesOfTheRepositoryStillOpen() throws Exception {
        File other = withEmptyCommit(new File(dir, "other"), "o");
        ProjectBase view = open(repo);
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        Context context = panel.fileTable;
        context.selectRepositories(Set.of(view.getManager().getOrAddRepository(other, true, null)));
        context.treeView.getControl().notifyListeners(SWT.Selection, new Event());
        runWhenEnabled(view, Actions.repositoryOpen);
        runUntil(() -> { }, () -> viewWith(other) == view && context.getItems().size() == 2);
        context.selectRepositories(Set.of());
        Object shown = context.getItems().stream().filter(item -> other.equals(((LocalRefresher)item).getDirectory())).findFirst().orElseThrow();
        context.setSelection(Set.of(shown));  // the user selects it in the list of the open repositories
        runUntil(() -> { }, () -> panel.branchesPanel.getRepository() != null && other.equals(panel.branchesPanel.getRepository().getDirectory()));

        runWhenEnabled(view, Actions.repositoryClose);

        assertEquals(1, context.getItems().size());
        assertEquals(repo, panel.branchesPanel.getRepository().getDirectory());
    }

    // Close Repository of the only open repository empties the Branches view, and Log no longer applies (the closed one's
    // refs stayed shown, and Log opened its log)
    @Test
    void closeOfTheLastOpenRepositoryEmptiesTheBranchesView() {
        ProjectBase view = open(repo);
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        runUntil(() -> { }, () -> panel.branchesPanel.getRepository() != null);

        runWhenEnabled(view, Actions.repositoryClose);

        runUntil(() -> { }, () -> panel.branchesPanel.getRepository() == null);
        assertTrue(panel.branchesPanel.getGroupKeys().isEmpty());
        assertFalse(action(view, Actions.logRepository).isEnabled());
    }

    // Open in New Window of a repository shown in another main window: this window's menus go on acting on its own view
    @Test
    void openInNewWindowOfARepositoryOfAnotherWindowKeepsThisWindowsMenusOnItsOwnView() {
        MainWindow first = open(repo).getContext().getProjects();
        ProjectBase second = newWindow(first);
        MainWindow window = second.getContext().getProjects();
        CTabFolder views = find(window.getTabFolder(), CTabFolder.class, null);
        window.getActions().getAction(Actions.windowBranches).run();
        assertEquals("branches", views.getSelection().getData("id"));
        Context known = tableOf(second);
        known.selectRepositories(Set.of(second.getManager().findRepository(repo)));
        known.treeView.getControl().notifyListeners(SWT.Selection, new Event());

        runWhenEnabled(second, Actions.repositoryOpenInNewWindow);

        window.getActions().getAction(Actions.windowFiles).run();
        assertEquals("files", views.getSelection().getData("id"));
    }

    // Open in New Window of a group with a repository open here leaves the new view in front (the views were brought to the
    // front in the order of a hash set, the one already showing the other repository now and then last; five new views)
    @Test
    void openInNewWindowOfAGroupLeavesTheNewViewInFront() throws Exception {
        ProjectBase view = open(repo);
        RepositoryManager manager = view.getManager();
        Context context = tableOf(view);
        for (int i = 0; i < 5; i++) {
            File other = init(new File(dir, "other" + i));
            Group group = new Group("g" + i);
            manager.addGroup(group);
            manager.moveToGroup(manager.findRepository(repo), group);
            manager.moveToGroup(manager.getOrAddRepository(other, true, null), group);
            view.getContext().getProjects().activate(view);
            context.treeView.setSelectedNodes(Set.of(Context.getNode(context, group)));
            context.treeView.getControl().notifyListeners(SWT.Selection, new Event());
            runWhenEnabled(view, Actions.repositoryOpenInNewWindow);
            runUntil(() -> { }, () -> viewWith(other) != null);
            assertTrue(viewWith(other).needsAttention());
        }
    }

    // Show Changes of a file deleted in the working tree shows the Changes view of its own view, also once Open in New Window
    // has added a second view (tab) to the main window (it switched the tabs of the newest view instead)
    @Test
    void showChangesOfAMissingFileShowsTheChangesViewOfItsOwnViewBesideASecondOne() throws Exception {
        java.nio.file.Files.writeString(new File(repo, "a.txt").toPath(), "a");
        try (Git git = Git.open(repo)) {
            git.add().addFilepattern("a.txt").call();
            byT(git.commit().setMessage("a"));
        }
        new File(repo, "a.txt").delete();
        File b = init(new File(dir, "b"));
        ProjectBase view = open(repo);
        Context known = tableOf(view);
        known.selectRepositories(Set.of(view.getManager().getOrAddRepository(b, true, null)));
        known.treeView.getControl().notifyListeners(SWT.Selection, new Event());
        runWhenEnabled(view, Actions.repositoryOpenInNewWindow);
        runUntil(() -> { }, () -> viewWith(b) != null);
        view.getContext().getProjects().activate(view);

        selectFile(view, "a.txt", Actions.showChanges).run();

        CTabFolder views = find(view.getContext().getProjects().getTabFolder(), CTabFolder.class, null);
        assertEquals("changes", views.getSelection().getData("id"));
    }

    // a submodule not initialized (as Deinitialize leaves it: an empty directory, no URL in .git/config) is not listed as
    // missing; git sees no change
    @Test
    void aSubmoduleNotInitializedIsNotListedAsMissing() throws Exception {
        addSubmodule();
        try (Git git = Git.open(repo)) {
            assertTrue(new File(repo, "sub/s.txt").delete() && new File(repo, "sub/.git").delete());
            git.getRepository().getConfig().unsetSection("submodule", "sub");
            git.getRepository().getConfig().save();
        }
        java.nio.file.Files.writeString(new File(repo, "a.txt").toPath(), "a");
        RepositoryPanel panel = (RepositoryPanel)open(repo).getPanel();

        runUntil(() -> { }, () -> !panel.fileTable.getEntries().isEmpty());

        assertEquals(java.util.List.of("a.txt"), panel.fileTable.getEntries().stream().map(entry -> ((FileEntry)entry).getFile().getPath().getRelativePath()).toList());
        assertTrue(new File(repo, "a.txt").delete());  // nor changed in the Repositories tree
        assertFalse(panel.fileTable.statuses.getStatus(repo, true).isChangedLocally());
    }

    // Initialize of an SVN submodule whose SVN URL could not be read went unseen and never finished
    @Test
    void unreadableSvnUrlIsReported() throws Exception {
        java.nio.file.Files.writeString(new File(repo, ".gitsvnextmodules").toPath(), "[submodule \"a\"]\nurl = file:///s\n");
        boolean[] said = {false};
        onShell("Could not read file:///s", shell -> { said[0] = true; shell.close(); });
        runWhenEnabled(open(repo), Actions.submoduleInit);
        runUntil(() -> { }, () -> said[0]);
    }

    // Initialize after Deinitialize: the submodule's repository kept in .git/modules gets its working tree back
    // (the clone into it failed with "Destination path already exists", and no error was shown); it writes to the Output view
    @Test
    void initializeAfterDeinitializeChecksOutTheSubmoduleAgain() throws Exception {
        addSubmodule();
        try (Git git = Git.open(repo)) {
            git.submoduleDeinit().addPath("sub").call();  // as Deinitialize does: .git/modules/sub stays
        }
        assertFalse(new File(repo, "sub/s.txt").exists());
        ProjectBase view = open(repo);
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        File module = new File(repo, "sub");

        runWhenEnabled(view, Actions.submoduleInit);

        // and it is listed beside its parent again, as when the parent was opened
        runUntil(() -> { }, () -> new File(repo, "sub/s.txt").isFile() && panel.getRepositories().stream().anyMatch(shown -> shown.getFile().equals(module))
            && panel.fileTable.getItems().stream().anyMatch(item -> ((LocalRefresher)item).getDirectory().equals(module)));
        runUntil(() -> { }, () -> all(panel.fileTable.tree.getShell(), StyledText.class).stream()
            .anyMatch(text -> text.getText().contains("Initialize Submodules done.")));
    }

    // and fetches the commit the parent has recorded since, which that kept repository lacks, as git submodule update
    // --init does (it failed with "Missing unknown <id>")
    @Test
    void initializeAfterDeinitializeFetchesACommitRecordedSince() throws Exception {
        ProjectBase view = open(addSubmoduleWithNewCommits());
        answer("Deinit Submodule", "");
        selectFile(view, "sub", Actions.submoduleDeinit).run();
        runUntil(() -> { }, () -> !new File(repo, "sub/s.txt").exists() && !read(new File(repo, ".git/config")).contains("[submodule"));
        File sub = new File(dir, "sub");
        java.nio.file.Files.writeString(new File(sub, "s.txt").toPath(), "s2");
        String id = byT(Git.open(sub).commit().setAll(true).setMessage("s2")).name();
        assertEquals(0, new ProcessBuilder("git", "update-index", "--cacheinfo", "160000," + id + ",sub").directory(repo).start().waitFor());
        byT(Git.open(repo).commit().setMessage("s2"));
        onShell("Missing unknown " + id, Shell::close);
        runWhenEnabled(view, Actions.submoduleInit);
        runUntil(() -> { }, () -> all(view.getContext().getProjects().getShell(), StyledText.class).stream()
            .anyMatch(text -> text.getText().contains("Initialize Submodules done.")));
        assertEquals("s2", read(new File(repo, "sub/s.txt")));
    }

    // and it linked the working tree to that kept repository by an absolute path, so after the parent's folder was moved
    // git said the submodule was not a git repository
    @Test
    void initializeAfterDeinitializeOfARepositoryMovedAfterwardsStillWorks() throws Exception {
        ProjectBase view = open(addSubmoduleWithNewCommits());
        answer("Deinit Submodule", "");
        selectFile(view, "sub", Actions.submoduleDeinit).run();
        runUntil(() -> { }, () -> !new File(repo, "sub/s.txt").exists());
        runWhenEnabled(view, Actions.submoduleInit);
        runUntil(() -> { }, () -> new File(repo, "sub/s.txt").isFile());
        assertFoundAfterMove(view, repo, "sub");
    }

    // the same for a submodule moved before (git mv keeps its repository under its name in .git/modules): the kept one is
    // checked out, not a new clone of its URL (which failed with the URL gone)
    @Test
    void initializeAfterDeinitializeOfAMovedSubmoduleChecksOutItsKeptRepository() throws Exception {
        addSubmodule();
        assertEquals(0, new ProcessBuilder(ClientSession.gitPath(), "mv", "sub", "moved").directory(repo).start().waitFor());
        try (Git git = Git.open(repo)) {
            byT(git.commit().setMessage("moved"));
            git.submoduleDeinit().addPath("moved").call();
        }
        assertFalse(new File(repo, "moved/s.txt").exists());
        FileUtils.delete(new File(dir, "sub"), FileUtils.RECURSIVE);
        initializeChecksOut("moved");
    }

    // and one whose name differs from its path, cloned by JGit (which keeps it in .git/modules under its path): that
    // kept one is checked out (the clone into it failed, "Destination path already exists")
    @Test
    void initializeAfterDeinitializeOfASubmoduleKeptUnderItsPathChecksItOut() throws Exception {
        addSubmodule();
        try (Git git = Git.open(repo)) {
            java.nio.file.Files.writeString(new File(repo, ".gitmodules").toPath(), "[submodule \"lib\"]\n\tpath = sub\n\turl = " + new File(dir, "sub").toURI() + "\n");
            git.add().addFilepattern(".gitmodules").call();
            byT(git.commit().setMessage("named"));
            git.submoduleDeinit().addPath("sub").call();
        }
        initializeChecksOut("sub");
    }

    // Submodules > Initialize checks the deinitialized submodule at the path out (a failure shown is closed after 20 s)
    private void initializeChecksOut(String path) throws Exception {
        ProjectBase view = open(repo);
        Shell main = view.getContext().getProjects().getShell();
        display.timerExec(20000, () -> Arrays.stream(display.getShells()).filter(shell -> !closed && shell != main && shell.isVisible()).forEach(Shell::close));  // the failure

        runWhenEnabled(view, Actions.submoduleInit);

        runUntil(() -> { }, () -> new File(repo, path + "/s.txt").isFile());
    }

    // Add of the Files view on a deinitialized submodule checks it out again (the clone into .git/modules failed with an
    // uncaught exception and no error shown) and lists it beside its parent, as Initialize does
    @Test
    void addOfASubmoduleDeinitializedChecksItOutAgainAndListsIt() throws Exception {
        addSubmodule();
        try (Git git = Git.open(repo)) {
            git.submoduleDeinit().addPath("sub").call();
        }
        ProjectBase view = open(repo);
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        File module = new File(repo, "sub");
        action(view, Actions.viewUnchanged).run();

        selectFile(view, "sub", Actions.submoduleRegister).run();

        runUntil(() -> { }, () -> new File(repo, "sub/s.txt").isFile() && panel.getRepositories().stream().anyMatch(shown -> shown.getFile().equals(module))
            && panel.fileTable.getItems().stream().anyMatch(item -> ((LocalRefresher)item).getDirectory().equals(module)));
    }

    // a submodule deinitialized outside: the refresh of its repository, shown beside the parent, fails; the view's
    // later refreshes still run (the failure ended the view's refresh queue, so no change showed any more)
    @Test
    void aSubmoduleDeinitializedOutsideLeavesTheViewRefreshing() throws Exception {
        addSubmodule();
        ProjectBase view = open(repo);
        RepositoryPanel panel = (RepositoryPanel) view.getPanel();
        assertTrue(panel.getRepositories().stream().anyMatch(shown -> shown.getFile().equals(new File(repo, "sub"))));
        long loaded = System.currentTimeMillis() + 3000;
        runUntil(() -> { }, () -> System.currentTimeMillis() > loaded);
        try (Git git = Git.open(repo)) {
            git.submoduleDeinit().addPath("sub").call();  // as a command run outside
        }
        long refreshed = System.currentTimeMillis() + 3000;
        runUntil(() -> { }, () -> System.currentTimeMillis() > refreshed);

        java.nio.file.Files.writeString(new File(repo, "a.txt").toPath(), "a");

        runUntil(() -> { }, () -> panel.fileTable.getEntries().stream().anyMatch(entry -> "a.txt".equals(((FileEntry) entry).getFile().getPath().getRelativePath())));
    }

    // a refresh that met a missing object (JGit's "Missing tree", as when .git is moved away while it reads) ended the
    // view's refresh queue with a JGit error: no later Refresh ran
    @Test
    void aRefreshFailingOnAMissingObjectLeavesTheViewRefreshing() throws Exception {
        ObjectId tree;
        try (Git git = Git.open(repo)) {
            java.nio.file.Files.writeString(new File(repo, "a.txt").toPath(), "a");
            git.add().addFilepattern("a.txt").call();
            tree = git.commit().setMessage("two").call().getTree().getId();
        }
        ProjectBase view = open(repo);
        RepositoryPanel panel = (RepositoryPanel) view.getPanel();
        runWhenEnabled(view, Actions.refresh);
        File object = new File(repo, ".git/objects/" + tree.name().substring(0, 2) + "/" + tree.name().substring(2));
        File aside = new File(dir, "tree");
        java.nio.file.Files.move(object.toPath(), aside.toPath());
        LocalRefresher model = (LocalRefresher) panel.fileTable.getItems().get(0);
        int before = model.getRefreshCount();
        runWhenEnabled(view, Actions.refresh);
        runUntil(() -> { }, () -> model.getRefreshCount() > before);  // read once the failed refresh has let go of the tree

        java.nio.file.Files.move(aside.toPath(), object.toPath());
        java.nio.file.Files.writeString(new File(repo, "b.txt").toPath(), "b");
        runWhenEnabled(view, Actions.refresh);

        runUntil(() -> { }, () -> panel.fileTable.getEntries().stream().anyMatch(entry -> "b.txt".equals(((FileEntry) entry).getFile().getPath().getRelativePath())));
    }

    // selects the file in the Files view once it is listed and the action applies to it; returns the action
    private MenuBuilder selectFile(ProjectBase view, String path, ActionKey key) {
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        MenuBuilder action = action(view, key);
        action(view, Actions.windowFiles).run();
        panel.fileTable.setSelection(Set.of(panel.fileTable.getItems().get(0)));  // the repository, then the file
        runUntil(() -> { }, () -> {
            java.util.List<Object> rows = panel.fileTable.getEntries().stream().filter(entry -> path.equals(((FileEntry)entry).getFile().getPath().getRelativePath())).toList();
            panel.fileTable.selectRows(rows);
            return !rows.isEmpty() && action.isEnabled();
        });
        return action;
    }

    // finishes the Add Submodule wizard's configure page once it proposes the name (it has read the URL)
    private void finishWhenNamed(Shell wizard) {
        if (closed || wizard.isDisposed()) {
            return;
        } else if (all(wizard, Text.class).get(1).getText().isEmpty()) {
            display.timerExec(100, () -> finishWhenNamed(wizard));
        } else {
            wizard.getDefaultButton().notifyListeners(SWT.Selection, new Event());
        }
    }

    private static String read(File file) {
        try {
            return java.nio.file.Files.readString(file.toPath());
        } catch (java.io.IOException e) {
            return "";
        }
    }

    // Create in a folder with files: the Repositories tree shows the new repository's branch, not the status it read
    // while the folder was no repository yet
    @Test
    void createInAFolderWithFilesShowsTheBranchOfTheNewRepository() throws Exception {
        ProjectBase view = open(repo);
        File created = new File(dir, "created");
        created.mkdirs();
        java.nio.file.Files.writeString(new File(created, "f.txt").toPath(), "f");
        onShell("Add or Create Repository", shell -> {
            find(shell, Combo.class, null).setText(created.getPath());
            shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
            onShell("Should 'created' be initialized as a new Git repository?", prompt -> click(prompt, "Initialize"));
        });
        runWhenEnabled(view, Actions.repositoryAdd);
        Context context = tableOf(view);
        runUntil(() -> { }, () -> context.getItems().stream().anyMatch(item -> created.equals(((LocalRefresher)item).getDirectory())));
        for (int i = 0; i < 100 && display.readAndDispatch(); i++) {
        }

        RepositoryStatusProvider.Status status = context.statuses.getStatus(created, false);
        assertEquals("master", status != null ? status.getBranch() : null);
    }

    // Add of the .git folder of a repository adds the repository (its working tree), not the .git folder
    @Test
    void addOfTheGitFolderOfARepositoryAddsTheRepository() throws Exception {
        ProjectBase view = open(repo);
        File other = init(new File(dir, "other"));
        onShell("Add or Create Repository", shell -> {
            find(shell, Combo.class, null).setText(new File(other, ".git").getPath());
            shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
        });
        runWhenEnabled(view, Actions.repositoryAdd);
        runUntil(() -> { }, () -> viewWith(other) != null || viewWith(new File(other, ".git")) != null);

        assertNotNull(view.getManager().findRepository(other));
        assertNull(view.getManager().findRepository(new File(other, ".git")));
    }

    // Add of a repository whose .git is a file (git init --separate-git-dir, or a submodule) lists its submodules, as for
    // a plain repository (they were read with the .git file taken for the Git directory, which failed unseen)
    @Test
    void addOfARepositoryWithASeparateGitDirListsItsSubmodules() throws Exception {
        ProjectBase view = open(repo);
        File sep = new File(dir, "sep");
        try (Git git = Git.init().setDirectory(sep).setGitDir(new File(dir, "sep-git")).call()) {
            git.submoduleAdd().setURI(repo.toURI().toString()).setPath("libs/sub").call().close();
        }
        onShell("Add or Create Repository", shell -> {
            find(shell, Combo.class, null).setText(sep.getPath());
            shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
        });
        runWhenEnabled(view, Actions.repositoryAdd);
        runUntil(() -> { }, () -> viewWith(sep) != null);

        assertNotNull(view.getManager().findRepository(new File(sep, "libs/sub")));
    }

    // Add of a listed repository given by a path with ".." opens the listed one; it was listed a second time ("repo 2")
    @Test
    void addOfAListedRepositoryByAPathWithDotDotAddsItOnce() {
        ProjectBase view = open(repo);
        boolean[] added = {false};
        onShell("Add or Create Repository", shell -> {
            find(shell, Combo.class, null).setText(new File(repo, "../repo").getPath());
            shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
            added[0] = true;
        });
        runWhenEnabled(view, Actions.repositoryAdd);
        runUntil(() -> { }, () -> added[0]);

        assertEquals(1, view.getManager().getRepositories().size());
    }

    // Clone into a directory given by a relative path: the clone is listed among the open repositories (it was looked up
    // under the relative path, not the absolute one the repositories list keeps)
    @Test
    void cloneIntoARelativePathListsTheClone() {
        ProjectBase view = open(repo);
        Context context = tableOf(view);
        File clone = new File(dir, "clone");

        answer("Clone", repo.getPath(), new File("").getAbsoluteFile().toPath().relativize(clone.toPath()).toString(), "");
        action(view, Actions.repositoryClone).run();
        runUntil(() -> { }, () -> context.getItems().stream().anyMatch(item -> clone.toPath().equals(((LocalRefresher)item).getDirectory().toPath().normalize())));

        assertTrue(new File(clone, ".git").isDirectory());
    }

    // Clone of a repository given by its .git folder proposes a folder named after the repository (as git clone does),
    // not the folder the clones go into
    @Test
    void cloneOfTheGitFolderOfARepositoryProposesTheRepositorysName() {
        ProjectBase view = open(repo);
        String[] proposed = new String[1];

        answer("Clone", new File(repo, ".git").getPath());
        onShell(ClonePageTexts.getPathDescription(), shell -> {
            proposed[0] = find(shell, Text.class, null).getText();
            shell.close();
        });
        action(view, Actions.repositoryClone).run();
        runUntil(() -> { }, () -> proposed[0] != null);

        assertEquals("repo", new File(proposed[0]).getName());
    }

    // --open handed over for a repository shown in a second main window brings that window to the front (its tab was
    // a second main window (Window > New Window) in which the repository b is opened
    // Exit of the first window closed the views of a second main window without asking, where its own Exit asks: the
    // command still running in the second window's view asks "Do you really want to close now?" first, Force Exit exits
    @Test
    void exitAsksTheViewsOfTheOtherWindowsToo() throws Exception {
        File b = init(new File(dir, "b"));
        MainWindow first = open(repo).getContext().getProjects();
        ProjectBase second = secondWindowShowing(first, b);
        idle(first);
        idle(second.getContext().getProjects());
        CountDownLatch done = holdQueue(second);
        java.util.List<String> asked = new ArrayList<>();
        onShell("Do you really want to close now?", shell -> { asked.add(shell.getText()); click(shell, "Force Exit"); });
        first.getActions().getAction(Actions.exit).run();
        runUntil(() -> { }, second::isDisposed);
        done.countDown();
        assertEquals(java.util.List.of("Exit"), asked);
    }

    private ProjectBase secondWindowShowing(MainWindow first, File b) throws Exception {
        ProjectBase second = newWindow(first);
        Context known = tableOf(second);
        known.selectRepositories(Set.of(second.getManager().getOrAddRepository(b, true, null)));
        known.treeView.getControl().notifyListeners(SWT.Selection, new Event());
        runWhenEnabled(second, Actions.repositoryOpen);
        runUntil(() -> { }, () -> viewWith(b) == second);
        return second;
    }

    // a repository open in a second main window and changed there shows as changed in the first window's tree of all
    // known repositories too (each window kept its own status, read once)
    @Test
    void aRepositoryChangedWhileOpenInASecondWindowShowsChangedInTheFirst() throws Exception {
        File b = init(new File(dir, "b"));
        ProjectBase view = open(repo);
        secondWindowShowing(view.getContext().getProjects(), b);
        Context first = tableOf(view);
        assertFalse(first.statuses.getStatus(b, false).isChangedLocally());
        java.nio.file.Files.writeString(new File(b, "new.txt").toPath(), "n");
        runUntil(() -> { }, () -> first.statuses.getStatus(b, false).isChangedLocally());
    }

    // selected, the first window stayed in front), as RepoOpener.openTarget does for a second instance's path
    @Test
    void handedOverRepositoryOfASecondWindowBringsThatWindowToTheFront() throws Exception {
        File b = init(new File(dir, "b"));
        MainWindow first = open(repo).getContext().getProjects();
        ProjectBase second = secondWindowShowing(first, b);
        Shell shell = second.getContext().getProjects().getShell();
        runUntil(() -> display.asyncExec(first.getShell()::forceActive), () -> display.getActiveShell() == first.getShell());
        java.io.ByteArrayOutputStream path = new java.io.ByteArrayOutputStream();
        CommandStreams.writeString(path, b.getPath());

        new OpenCommandHandler(services.getProjectOpener(), new AsyncProcessSettings()).handle(null, new java.io.ByteArrayInputStream(path.toByteArray()));

        runUntil(() -> { }, () -> display.getActiveShell() == shell);
    }

    // Repository > Open of a repository shown in a second main window brings that window to the front (its tab was
    // selected there, behind the window the user works in), as a handed-over --open does
    @Test
    void openOfARepositoryOfASecondWindowBringsThatWindowToTheFront() throws Exception {
        File b = init(new File(dir, "b"));
        ProjectBase view = open(repo);
        MainWindow first = view.getContext().getProjects();
        Shell shell = secondWindowShowing(first, b).getContext().getProjects().getShell();
        runUntil(() -> display.asyncExec(first.getShell()::forceActive), () -> display.getActiveShell() == first.getShell());
        Context known = tableOf(view);
        known.selectRepositories(Set.of(view.getManager().findRepository(b)));
        known.treeView.getControl().notifyListeners(SWT.Selection, new Event());

        runWhenEnabled(view, Actions.repositoryOpen);

        runUntil(() -> { }, () -> display.getActiveShell() == shell);
    }

    // Remove of a group selected in the Repositories tree, with a repository in it: the group goes, the repository moves
    // out of it as the confirmation says (the repository selected in the list of the open ones was removed with the group,
    // and the group, still selected, failed the update of the menus: "assertion failed")
    @Test
    void removeOfAGroupSelectedInTheTreeMovesItsRepositoryOutOfIt() {
        ProjectBase view = open(repo);
        Group group = new Group("Work");
        view.getManager().addGroup(group);
        Repository2 repository = view.getManager().findRepository(repo);
        view.getManager().moveToGroup(repository, group);
        Context context = tableOf(view);
        context.treeView.setSelectedNodes(Set.of(Context.getNode(context, group)));
        context.treeView.getControl().notifyListeners(SWT.Selection, new Event());
        onShell("Remove", shell -> click(shell, "Remove"));

        runWhenEnabled(view, Actions.repositoryRemove);

        runUntil(() -> { }, () -> !view.getManager().getGroups().contains(group));
        assertSame(repository, view.getManager().findRepository(repo));
        assertNull(view.getManager().getGroup(repository));
        assertTrue(view.getPanel().getRepositories().contains(repository));
    }

    // a clone that fails (no repository at the URL) shows why and leaves no repository behind: the clone's directory,
    // registered and opened before the clone ran, stayed listed and was kept in repositories.xml
    @Test
    void aFailedCloneShowsWhyAndKeepsNoRepository() {
        ProjectBase view = open(repo);
        File clone = new File(dir, "clone");
        String url = new File(dir, "nothing").toURI().toString();
        boolean[] shown = closes("Cloning " + url + " failed.");

        answer("Clone", url, clone.getPath(), "");
        action(view, Actions.repositoryClone).run();
        runUntil(() -> { }, () -> shown[0] && view.getManager().findRepository(clone) == null);

        assertFalse(view.getPanel().getRepositories().stream().anyMatch(shownRepository -> shownRepository.getFile().equals(clone)));
        services.getAppStates().save();
        RepositoryManager saved = RepositoryManager.load(new File(services.getSettingsDirs().getSettingsDir(), "repositories.xml"), new HashSet());
        assertNull(saved.findRepository(clone));
        assertFalse(clone.exists());
    }

    // Clone of a URL with no repository said only "Invalid remote: origin": JGit's reason (its cause) is shown with it,
    // as git says the repository does not exist
    @Test
    void aCloneOfAUrlWithNoRepositorySaysItIsNotFound() {
        ProjectBase view = open(repo);
        String url = new File(dir, "nothing").toURI().toString();
        String[] shown = new String[1];
        onShell("Cloning " + url + " failed.", shell -> {
            shown[0] = String.join("\n", all(shell, Label.class).stream().map(Label::getText).toList());
            shell.close();
        });
        answer("Clone", url, new File(dir, "clone").getPath(), "");
        action(view, Actions.repositoryClone).run();
        runUntil(() -> { }, () -> shown[0] != null);
        assertTrue(shown[0].contains("Invalid remote: origin") && shown[0].contains("not found."), shown[0]);
    }

    // a clone of a bare repository whose HEAD names a branch it lacks clones its branches and checks out nothing, as git
    // clone does: JGit refused it ("Remote branch 'HEAD' not found in upstream origin"); and all its tags, as git (it
    // left out a tag of a commit on no branch)
    @Test
    void cloneOfARepositoryWhoseHeadNamesNoBranchClonesItsBranches() throws Exception {
        try (Git git = Git.open(repo)) {
            git.tag().setName("loose").setObjectId(git.commit().setMessage("loose").setAllowEmpty(true).call()).call();
            git.reset().setRef("HEAD~").call();
        }
        File bare = new File(dir, "bare.git");
        String branch;
        try (Git git = Git.cloneRepository().setBare(true).setURI(repo.toURI().toString()).setDirectory(bare).call()) {
            branch = git.getRepository().getBranch();
            git.getRepository().updateRef("HEAD").link("refs/heads/missing");
        }
        ProjectBase view = open(repo);
        File clone = new File(dir, "clone");
        boolean[] failed = closes("Cloning " + bare.toURI() + " failed.");
        answer("Clone", bare.toURI().toString(), clone.getPath(), "");
        action(view, Actions.repositoryClone).run();
        runUntil(() -> { }, () -> failed[0] || viewWith(clone) != null && holds(() -> Git.open(clone).getRepository().exactRef("refs/remotes/origin/" + branch) != null));
        assertFalse(failed[0]);
        assertNotNull(Git.open(clone).getRepository().exactRef("refs/tags/loose"));
    }

    // a clone whose submodule cannot be cloned (its URL is gone) shows why and keeps the clone listed, as git clone leaves
    // it checked out: it was dropped from the repositories while its directory stayed a repository
    @Test
    void aCloneWhoseSubmoduleFailsKeepsTheCheckedOutClone() throws Exception {
        addSubmodule();
        FileUtils.delete(new File(dir, "sub"), FileUtils.RECURSIVE);
        ProjectBase view = open(repo);
        Context context = tableOf(view);
        File clone = new File(dir, "clone");
        boolean[] shown = cloneFailing(view, clone);
        runUntil(() -> { }, () -> shown[0] && context.getItems().stream().anyMatch(item -> clone.equals(((LocalRefresher)item).getDirectory())));

        assertNotNull(view.getManager().findRepository(clone));
    }

    // a clone removed from the repositories (Remove) while it waits for or runs its clone stays removed once it is
    // cloned: the clone's end listed the repository it no longer found, failing on the UI thread (and the window's
    // state, holding it as null, could not be saved at the end)
    @Test
    void aCloneRemovedWhileItIsClonedStaysRemoved() throws Exception {
        ProjectBase view = open(repo);
        File clone = new File(dir, "clone");
        CountDownLatch running = holdQueue(view);
        answer("Clone", repo.getPath(), clone.getPath(), "");
        action(view, Actions.repositoryClone).run();
        runUntil(() -> { }, () -> view.getManager().findRepository(clone) != null);
        view.getManager().removeRepository(view.getManager().findRepository(clone));  // as Remove does
        running.countDown();
        runUntil(() -> { }, () -> new File(clone, ".git/index").isFile());
        long end = System.currentTimeMillis() + 2000;
        runUntil(() -> { }, () -> System.currentTimeMillis() > end);  // the clone's end on the UI thread
        assertNull(view.getManager().findRepository(clone));
    }

    // a clone into a path that is a file (JGit refuses it unchecked) shows why and keeps no repository: the clone's job
    // ended unseen, and the file stayed listed and opened as a repository
    @Test
    void aCloneIntoAFileShowsWhyAndKeepsNoRepository() throws Exception {
        ProjectBase view = open(repo);
        File file = new File(dir, "file");
        java.nio.file.Files.writeString(file.toPath(), "f");
        boolean[] shown = cloneFailing(view, file);
        runUntil(() -> { }, () -> shown[0] && view.getManager().findRepository(file) == null);
    }

    // and Clone, which clones the submodules too, linked each by absolute paths, as Add did
    @Test
    void aCloneWithASubmoduleMovedAfterwardsStillWorks() throws Exception {
        addSubmodule();
        ProjectBase view = open(repo);
        File clone = new File(dir, "clone");
        answer("Clone", repo.toURI().toString(), clone.getPath(), "");
        action(view, Actions.repositoryClone).run();
        runUntil(() -> { }, () -> new File(clone, "sub/s.txt").isFile() && view.getManager().findRepository(clone) != null);
        assertFoundAfterMove(view, clone, "sub");
    }

    // and a submodule's own submodule (JGit's clone linked it by absolute paths)
    @Test
    void aCloneWithANestedSubmoduleMovedAfterwardsStillWorks() throws Exception {
        addSubmodule();
        File top = new File(dir, "top");
        try (Git git = Git.init().setDirectory(top).call()) {
            git.submoduleAdd().setURI(repo.toURI().toString()).setPath("mid").call().close();
            git.commit().setMessage("mid").call();
        }
        ProjectBase view = open(repo);
        File clone = new File(dir, "clone");
        answer("Clone", top.getPath(), clone.getPath(), "");
        action(view, Actions.repositoryClone).run();
        runUntil(() -> { }, () -> new File(clone, "mid/sub/s.txt").isFile() && view.getManager().findRepository(clone) != null);
        assertFoundAfterMove(view, clone, "mid/sub");
    }

    // the repository's folder moved once the window is idle: git still finds the submodule's repository from within it
    private void assertFoundAfterMove(ProjectBase view, File folder, String submodule) throws Exception {
        idle(view.getContext().getProjects());
        File moved = new File(dir, "moved");
        assertTrue(folder.renameTo(moved));
        Process status = new ProcessBuilder("git", "status", "--short").directory(new File(moved, submodule)).redirectErrorStream(true).start();
        String said = new String(status.getInputStream().readAllBytes());
        assertEquals(0, status.waitFor(), said);
        assertEquals(java.nio.file.Files.getPosixFilePermissions(new File(moved, ".gitmodules").toPath()),  // readable as git writes it
                java.nio.file.Files.getPosixFilePermissions(new File(moved, submodule + "/.git").toPath()));
    }

    // Clone of this repository into the target, whose failure's message is then shown (closed at once)
    private boolean[] cloneFailing(ProjectBase view, File target) {
        String url = repo.toURI().toString();
        boolean[] shown = closes("Cloning " + url + " failed.");
        answer("Clone", url, target.getPath(), "");
        action(view, Actions.repositoryClone).run();
        return shown;
    }

    // Clone of a file:// URL with a space in its path (as git clone takes it) proposes the repository's name and clones
    // it: the URL was refused as invalid; likewise with '[x]' or a bare '%' in its path, which git takes as they are
    @Test
    void cloneOfAFileUrlWithASpaceBracketsAndAPercentClonesTheRepository() throws Exception {
        String name = "my lib[1]%";
        ProjectBase view = open(repo);
        File named = new File(dir, name);
        Git.cloneRepository().setURI(repo.toURI().toString()).setDirectory(named).call().close();
        String[] proposed = new String[1];
        File clone = new File(dir, "clone");
        onShell(ClonePageTexts.getPathDescription(), shell -> {
            proposed[0] = find(shell, Text.class, null).getText();
            find(shell, Text.class, null).setText(clone.getPath());
            shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
        });
        onShell("Branch to check out (empty for the remote's default branch)", shell -> shell.getDefaultButton().notifyListeners(SWT.Selection, new Event()));

        onShell("Invalid URL: file://" + named.getPath(), Shell::close);  // the error shown when the URL is refused
        answer("Clone", "file://" + named.getPath());
        action(view, Actions.repositoryClone).run();
        runUntil(() -> { }, () -> viewWith(clone) != null && new File(clone, ".git/index").isFile());

        assertEquals(name, new File(proposed[0]).getName());
    }

    // Window > New Window of the first main window, its welcome page cancelled: the new window's view
    private ProjectBase newWindow(MainWindow first) {
        boolean[] welcomed = {false};
        onShell("Welcome to NorteRex", shell -> {  // the new window's welcome page
            click(shell, "Cancel");
            welcomed[0] = true;
        });
        first.getActions().getAction(Actions.newWindow).run();
        ProjectBase[] second = new ProjectBase[1];
        runUntil(() -> { }, () -> welcomed[0] && (second[0] = (ProjectBase)TabModel.APPLICATION.getTabs().stream().filter(tab -> tab instanceof ProjectBase && !((ProjectBase)tab).isDisposed()
            && ((ProjectBase)tab).getContext().getProjects() != first).findFirst().orElse(null)) != null);
        return second[0];
    }

    // a config given a syntax error outside (as in Edit Git Config) leaves the Branches view empty, without failing the
    // window (its reload threw on the UI thread, at each refresh and when the window closed)
    @Test
    void aConfigMadeInvalidOutsideEmptiesTheBranchesView() throws Exception {
        CommitTree branches = ((RepositoryPanel)open(repo).getPanel()).branchesPanel;
        runUntil(() -> { }, () -> !branches.getGroupKeys().isEmpty());
        java.nio.file.Files.writeString(new File(repo, ".git/config").toPath(), "[core\n");
        runUntil(() -> { }, () -> branches.getGroupKeys().isEmpty());
    }

    // Repository > Settings (Relocate) of a repository whose config has a syntax error shows why it failed (the job's
    // thread ended on the error, nothing was shown)
    @Test
    void repositorySettingsOfAnInvalidConfigShowsTheError() throws Exception {
        ProjectBase view = open(repo);
        MenuBuilder settings = action(view, Actions.repositorySettings);
        runUntil(() -> { }, settings::isEnabled);
        java.nio.file.Files.writeString(new File(repo, ".git/config").toPath(), "[core\n");
        untilShown("Relocate failed.", () -> {
            answer("Relocate", "https://old.example.com/", "https://new.example.com/");
            settings.run();
        });
    }

    // a repository whose config has a syntax error, opened at the start, shows why it cannot be opened (the open threw on
    // the UI thread, the window stayed empty)
    @Test
    void aRepositoryWithAnInvalidConfigShowsWhyItCannotBeOpened() throws Exception {
        java.nio.file.Files.writeString(new File(repo, ".git/config").toPath(), "[core\n");
        String[] details = new String[1];
        onShell(repo + " cannot be opened.", shell -> {
            details[0] = all(shell, Label.class).stream().map(Label::getText).filter(text -> text.endsWith(": core")).findFirst().orElse("");
            shell.close();
        });
        runUntil(() -> services.getProjectOpener().openMainWindow(repo.getPath()), () -> details[0] != null);
        assertEquals("Bad section entry: core", details[0]);
    }

    // Discard of a submodule whose new commit is staged unstages it and leaves the submodule's checkout, as git checkout
    // does (the checkout of the submodule's commit as a file failed: "Checkout conflict with file: sub")
    @Test
    void discardOfAStagedSubmoduleCommitUnstagesIt() throws Exception {
        addSubmoduleWithNewCommits();
        try (Git git = Git.open(repo)) {
            git.add().addFilepattern("sub").call();
        }
        ProjectBase view = open(repo);
        answer("Discard", "");
        selectFile(view, "sub", Actions.discard).run();
        StyledText[] output = new StyledText[1];
        runUntil(() -> { }, () -> (output[0] = all(tableOf(view).tree.getShell(), StyledText.class).stream()
            .filter(text -> text.getText().contains("--- Discard in repo ---\nDiscard ")).findFirst().orElse(null)) != null);

        assertTrue(output[0].getText().contains("Discard done."), output[0].getText());
        try (Git git = Git.open(repo)) {
            assertEquals(Set.of(), git.status().call().getChanged());
            assertEquals(Set.of("sub"), git.status().call().getModified());
        }
    }

    // a merge with a conflict on the submodule's pointer, resolved by staging the submodule at the commit HEAD records:
    // Commit makes the merge commit (it failed with "No changes", the Index being HEAD's tree)
    @Test
    void commitOfAMergeResolvedToTheSubmoduleCommitOfHeadMakesTheMergeCommit() throws Exception {
        addSubmodule();
        try (Git git = Git.open(repo); Git sub = Git.wrap(SubmoduleWalk.getSubmoduleRepository(repo, "sub"))) {
            git.branchCreate().setName("side").call();
            for (String branch : java.util.List.of("side", "master")) {
                git.checkout().setName(branch).call();
                sub.checkout().setName(sub.getRepository().resolve("master").name()).call();
                byT(sub.commit().setMessage(branch).setAllowEmpty(true));
                git.add().addFilepattern("sub").call();
                byT(git.commit().setMessage(branch));
            }
            assertFalse(git.merge().include(git.getRepository().resolve("side")).call().getMergeStatus().isSuccessful());
        }
        ProjectBase view = open(repo);
        selectFile(view, "sub", Actions.stage).run();
        runUntil(() -> { }, () -> holds(() -> {
            try (Git git = Git.open(repo)) {
                return git.status().call().getConflicting().isEmpty();
            }
        }));
        onShell("Commit", shell -> click(shell, "Commit"));
        boolean[] refused = closes(repo.getPath() + ": No changes");
        runWhenEnabled(view, Actions.commit);
        runUntil(() -> { }, () -> holds(() -> {
            try (Git git = Git.open(repo)) {
                return refused[0] || git.log().setMaxCount(1).call().iterator().next().getParentCount() == 2;
            }
        }));
        assertFalse(refused[0]);
    }

    // Commit of a submodule whose working tree alone is modified (its commit unchanged) says there are no changes, as
    // git commit does (the commit failed unseen: the Commit dialog closed and nothing was said)
    @Test
    void commitOfASubmoduleWithOnlyLocalModificationsSaysThereAreNoChanges() throws Exception {
        addSubmodule();
        java.nio.file.Files.writeString(new File(repo, "sub/s.txt").toPath(), "modified");
        ProjectBase view = open(repo);
        MenuBuilder commit = selectFile(view, "sub", Actions.commit);
        onShell("Commit", shell -> {
            find(shell, StyledText.class, null).setText("sub");
            click(shell, "Commit");
        });
        untilShown("No changes", commit::run);
    }

    // Deinitialize of a submodule whose working tree has local modifications keeps them and says so, as git submodule
    // deinit refuses them without --force (they were deleted without a word)
    @Test
    void deinitOfASubmoduleWithLocalModificationsKeepsThem() throws Exception {
        addSubmodule();
        java.nio.file.Files.writeString(new File(repo, "sub/s.txt").toPath(), "modified");
        ProjectBase view = open(repo);
        answer("Deinit Submodule", "");
        untilShown("sub: the submodule's working tree contains local modifications.", () -> selectFile(view, "sub", Actions.submoduleDeinit).run());
        assertEquals("modified", read(new File(repo, "sub/s.txt")));
    }

    // Deinitialize of a submodule with its own .git directory (as git submodule add of an existing repository leaves it)
    // keeps its repository in .git/modules, as git does (it was deleted with the working tree, and its history with it)
    @Test
    void deinitOfASubmoduleWithItsOwnGitDirectoryKeepsItsRepository() throws Exception {
        File inner = withEmptyCommit(new File(repo, "inner"), "i");
        try (Git git = Git.open(repo)) {
            java.nio.file.Files.writeString(new File(repo, ".gitmodules").toPath(), "[submodule \"inner\"]\n\tpath = inner\n\turl = ./inner\n");
            git.add().addFilepattern("inner").addFilepattern(".gitmodules").call();
            byT(git.commit().setMessage("inner"));
            git.getRepository().getConfig().setString("submodule", "inner", "url", inner.getPath());
            git.getRepository().getConfig().save();
        }
        ObjectId moved = byT(Git.open(inner).commit().setMessage("moved").setAllowEmpty(true));
        ProjectBase view = open(repo);
        answer("Deinit Submodule", "");
        selectFile(view, "inner", Actions.submoduleDeinit).run();
        runUntil(() -> { }, () -> !new File(inner, ".git").exists());
        try (Git git = Git.open(new File(repo, ".git/modules/inner"))) {
            assertNotNull(git.getRepository().parseCommit(moved));
        }
    }

    // the same for a moved one (git mv keeps its name): its repository is kept under its name, where Initialize looks for
    // it (it was kept under its path, and Initialize after it failed)
    @Test
    void deinitOfAMovedSubmoduleWithItsOwnGitDirectoryKeepsItsRepositoryForInitialize() throws Exception {
        File inner = new File(repo, "inner");
        try (Git git = Git.init().setDirectory(inner).call()) {
            java.nio.file.Files.writeString(new File(inner, "i.txt").toPath(), "i");
            git.add().addFilepattern("i.txt").call();
            byT(git.commit().setMessage("i"));
        }
        try (Git git = Git.open(repo)) {
            java.nio.file.Files.writeString(new File(repo, ".gitmodules").toPath(), "[submodule \"inner\"]\n\tpath = inner\n\turl = ./inner\n");
            git.add().addFilepattern("inner").addFilepattern(".gitmodules").call();
            git.getRepository().getConfig().setString("submodule", "inner", "url", inner.getPath());
            git.getRepository().getConfig().save();
            assertEquals(0, new ProcessBuilder(ClientSession.gitPath(), "mv", "inner", "moved").directory(repo).start().waitFor());
            byT(git.commit().setMessage("moved"));
        }
        byT(Git.open(new File(repo, "moved")).commit().setMessage("new").setAllowEmpty(true));
        ProjectBase view = open(repo);
        Shell main = view.getContext().getProjects().getShell();
        answer("Deinit Submodule", "");
        selectFile(view, "moved", Actions.submoduleDeinit).run();
        runUntil(() -> { }, () -> !new File(repo, "moved/i.txt").exists());
        display.timerExec(20000, () -> Arrays.stream(display.getShells()).filter(shell -> !closed && shell != main && shell.isVisible()).forEach(Shell::close));  // the failure

        runWhenEnabled(view, Actions.submoduleInit);

        runUntil(() -> { }, () -> new File(repo, "moved/i.txt").isFile());
    }

    // closing the first of two main windows leaves the second working: a handed-over --open goes to it, and closing it
    // (the last one) saves the state with its repositories (closing the first ended the program, the second with it)
    @Test
    void closeOfTheFirstOfTwoMainWindowsLeavesTheSecondWorkingUntilItIsClosed() throws Exception {
        File b = init(new File(dir, "b"));
        MainWindow first = open(repo).getContext().getProjects();
        ProjectBase second = secondWindowShowing(first, b);
        idle(first);
        first.getActions().getAction(Actions.windowClose).run();

        runUntil(() -> services.getProjectOpener().openTarget(repo.getPath()), () -> viewWith(repo) != null);
        assertSame(second.getContext().getProjects(), viewWith(repo).getContext().getProjects());
        idle(second.getContext().getProjects());
        action(second, Actions.windowClose).run();
        RepositoryManager saved = RepositoryManager.load(new File(services.getSettingsDirs().getSettingsDir(), "repositories.xml"), new HashSet());
        assertEquals(Set.of(repo, b), ((Set<Repository2>)saved.drainReopenAtStartup()).stream().map(Repository2::getFile).collect(java.util.stream.Collectors.toSet()));
    }

    // Quit (the shutdown handler's closeAll) with two main windows keeps the repositories of both for the next start and
    // closes both (it closed the first only, which handed over to the second, and nothing was saved)
    @Test
    void closeAllOfTwoMainWindowsKeepsTheRepositoriesOfBoth() throws Exception {
        File b = init(new File(dir, "b"));
        ProjectBase second = secondWindowShowing(open(repo).getContext().getProjects(), b);

        services.getProjectOpener().closeAll();

        assertTrue(second.getContext().getProjects().isDisposed());
        RepositoryManager saved = RepositoryManager.load(new File(services.getSettingsDirs().getSettingsDir(), "repositories.xml"), new HashSet());
        assertEquals(Set.of(repo, b), ((Set<Repository2>)saved.drainReopenAtStartup()).stream().map(Repository2::getFile).collect(java.util.stream.Collectors.toSet()));
    }

    // a change of the preferences (OK in Preferences) once the first of two main windows is closed: the closed window's
    // Outgoing view still heard it and read its commits again, which failed the event loop ("Widget is disposed")
    @Test
    void preferencesChangedAfterTheFirstOfTwoMainWindowsClosedLeaveTheSecondWorking() throws Exception {
        File b = init(new File(dir, "b"));
        MainWindow first = open(repo).getContext().getProjects();
        secondWindowShowing(first, b);
        idle(first);
        first.getActions().getAction(Actions.windowClose).run();

        services.getAppStates().getAppSettings().getSettingsEvents().fireChanged(Set.of("settings.preferences"));

        boolean[] handled = {false};
        display.asyncExec(() -> handled[0] = true);  // after what the change queued
        runUntil(() -> { }, () -> handled[0]);
    }

    // the log of a repository opened from the first of two main windows, that window closed: the log's Open Working Tree
    // opens the repository in the second window (it added a tab to the closed window and failed: "Argument not valid")
    @Test
    void openWorkingTreeOfALogWhoseMainWindowClosedOpensItInTheOtherWindow() throws Exception {
        File b = init(new File(dir, "b"));
        MainWindow first = open(repo).getContext().getProjects();
        ProjectBase second = secondWindowShowing(first, b);
        LogTab log = logWindow();
        idle(first);
        first.getActions().getAction(Actions.windowClose).run();

        log.logController.getActionLookup().getAction(ViewActions.openWorkingTree).run();

        runUntil(() -> { }, () -> viewWith(repo) != null);
        assertSame(second.getContext().getProjects(), viewWith(repo).getContext().getProjects());
    }

    // the log window of the repository (--log), once it shows the commit
    private LogTab logWindow() {
        runUntil(() -> services.getProjectOpener().performCommand(repo.getPath(), new StartupCommand(StartupCommandType.log, repo.getPath(), null), ProgressListener.NONE),
            () -> TabModel.APPLICATION.getTabs().stream().anyMatch(LogTab.class::isInstance));
        LogTab log = (LogTab)TabModel.APPLICATION.getTabs().stream().filter(LogTab.class::isInstance).findFirst().orElseThrow();
        runUntil(() -> { }, () -> log.graph.getCommits().size() == 1);
        return log;
    }

    // the log's Open Working Tree of a repository open in the main window brings that window to the front, as for a
    // repository not open yet (only its tab was selected, behind the log window)
    @Test
    void openWorkingTreeOfALogBringsTheMainWindowShowingTheRepositoryToTheFront() throws Exception {
        Shell main = open(repo).getWindow();
        LogTab log = logWindow();
        runUntil(() -> { }, () -> display.getActiveShell() != null && display.getActiveShell() != main);

        log.logController.getActionLookup().getAction(ViewActions.openWorkingTree).run();

        runUntil(() -> { }, () -> display.getActiveShell() == main);
    }

    // a parent opened with its submodule listed beside it: the parent alone is selected, so the actions on one repository
    // (Repository Settings, Submodules > Initialize) apply to it (the submodule was selected too, and they stayed disabled)
    @Test
    void openOfAParentSelectsItAloneNotTheSubmoduleListedBesideIt() throws Exception {
        addSubmodule();
        ProjectBase view = open(repo);
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        runUntil(() -> { }, () -> panel.fileTable.getItems().size() == 2);
        assertEquals(java.util.List.of(repo), panel.fileTable.getSelection().stream().map(item -> ((LocalRefresher)item).getDirectory()).toList());
        runUntil(() -> { }, () -> action(view, Actions.repositorySettings).isEnabled());
    }

    // Commit writes its output in one section of the Output view (a second followed: "Commit done.")
    @Test
    void commitWritesItsOutputInOneSection() throws Exception {
        java.nio.file.Files.writeString(new File(repo, "s.txt").toPath(), "new");
        java.nio.file.Files.writeString(new File(repo, "t.txt").toPath(), "new");
        ProjectBase view = open(repo);
        selectFile(view, "s.txt", Actions.stage).run();
        onShell("Commit", shell -> { find(shell, StyledText.class, null).setText("s"); click(shell, "Commit"); });
        runWhenEnabled(view, Actions.commit);
        StyledText[] output = {null};
        runUntil(() -> { }, () -> (output[0] = all(view.getWindow(), StyledText.class).stream()
            .filter(text -> text.getText().contains("Commit finished.")).findFirst().orElse(null)) != null);
        selectFile(view, "t.txt", Actions.stage).run();
        runUntil(() -> { }, () -> output[0].getText().split("Stage done.").length == 3);
        assertFalse(output[0].getText().contains("Commit done."), output[0].getText());
    }

    // Ctrl+A in the Output view selects the whole output, to copy it (it did nothing: StyledText has no Ctrl+A of its own)
    @Test
    void ctrlASelectsTheWholeOutput() throws Exception {
        java.nio.file.Files.writeString(new File(repo, "s.txt").toPath(), "new");
        ProjectBase view = open(repo);
        selectFile(view, "s.txt", Actions.stage).run();
        StyledText[] output = {null};
        runUntil(() -> { }, () -> (output[0] = all(view.getWindow(), StyledText.class).stream()
            .filter(text -> text.getText().endsWith("Stage done.\n")).findFirst().orElse(null)) != null);
        assertEquals("--- Stage ---\nStage done.\n", ctrlA(output[0]));
    }

    // Ctrl+A in the Changes view selects the whole diff, as Changes > Select All and the compare window's Ctrl+A do (it did nothing)
    @Test
    void ctrlASelectsTheWholeDiffInTheChangesView() throws Exception {
        java.nio.file.Files.writeString(new File(repo, "s.txt").toPath(), "new\n");
        ProjectBase view = open(repo);
        StyledText[] diff = {null};
        runUntil(() -> { }, () -> (diff[0] = all(view.getWindow(), StyledText.class).stream()
            .filter(text -> text.getText().endsWith("+new\n")).findFirst().orElse(null)) != null);
        assertEquals(diff[0].getText(), ctrlA(diff[0]));
    }

    // the text Ctrl+A typed in the text selects
    private static String ctrlA(StyledText text) {
        Event event = new Event();
        event.keyCode = 'a';
        event.character = (char)1;
        event.stateMask = SWT.MOD1;
        text.notifyListeners(SWT.KeyDown, event);
        return text.getSelectionText();
    }

    // Cleanup of a repository deleted while open says the garbage collector failed (it failed unseen, with an uncaught exception)
    @Test
    void cleanupOfADeletedRepositoryShowsTheFailure() throws Exception {
        ProjectBase view = open(repo);
        runUntil(() -> { }, action(view, Actions.adminCleanup)::isEnabled);  // loaded
        FileUtils.delete(repo, FileUtils.RECURSIVE);
        onShell("Cleanup", shell -> click(shell, "OK"));
        onShell("Run Garbage Collector", shell -> click(shell, "OK"));
        untilShown("The garbage collector could not be run.", () -> runWhenEnabled(view, Actions.adminCleanup));
    }

    // Submodules > Initialize of a repository deleted while open says it is not found (it failed unseen, with an uncaught exception)
    @Test
    void initializeSubmodulesOfADeletedRepositoryShowsTheFailure() throws Exception {
        runOnADeletedRepositoryShows(Actions.submoduleInit, "repository not found: " + new File(repo, ".git"));
    }

    // Edit Ignore File of a repository deleted while open says it is not found (it failed with only a log line, as the
    // Commit dialog's scan did)
    @Test
    void editIgnoreFileOfADeletedRepositoryShowsTheFailure() throws Exception {
        runOnADeletedRepositoryShows(Actions.ignoreReveal, "repository not found: " + new File(repo, ".git"));
    }

    // Pull of a repository deleted while open says it cannot be opened (it did nothing: the action, still enabled,
    // found no repository in no operation and turned itself off)
    @Test
    void pullOfADeletedRepositoryShowsTheFailure() throws Exception {
        runOnADeletedRepositoryShows(Actions.pull, "The repository could not be opened.");
    }

    // runs the action on the repository deleted once opened (and loaded): it shows the message
    void runOnADeletedRepositoryShows(ActionKey action, String message) throws Exception {
        ProjectBase view = open(repo);
        runUntil(() -> { }, action(view, action)::isEnabled);
        FileUtils.delete(repo, FileUtils.RECURSIVE);
        untilShown(message, () -> runWhenEnabled(view, action));
    }
}
