package norterex;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.BooleanSupplier;

import com.miratra.norterex.StartupCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.api.Status;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Synchronizer;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

// The log, blame and investigate windows from the command line, and the Stash and Bisect menus.
class LogJobsTest extends WindowTestBase {
    private void commitFile(String name, String content) throws Exception {
        try (Git git = Git.open(repo)) {
            Files.writeString(new File(repo, name).toPath(), content);
            git.add().addFilepattern(name).call();
            git.commit().setMessage(name + " " + content.trim()).setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
        }
    }

    // a.txt committed as "one", then changed to "two"
    private void oneChangedToTwo() throws Exception {
        commitFile("a.txt", "one\n");
        Files.writeString(new File(repo, "a.txt").toPath(), "two\n");
    }

    // runs the action once it applies, its prompt with the title answered with an empty text
    private void runAnswered(ProjectBase view, ActionKey key, String title) {
        answer(title, "");
        runWhenEnabled(view, key);
    }

    // a condition of a repository
    private interface RepositoryCheck {
        boolean holds(Git git) throws Exception;
    }

    // waits until the condition of the repository holds (false while it throws)
    private void until(File repository, RepositoryCheck check) {
        runUntil(() -> { }, () -> holds(() -> {
            try (Git git = Git.open(repository)) {
                return check.holds(git);
            }
        }));
    }

    private int stashCount() {
        try (Git git = Git.open(repo)) {
            return git.stashList().call().size();
        } catch (Exception e) {
            return -1;
        }
    }

    // waits for a window with the title
    private boolean shows(String title) {
        runUntil(() -> { }, () -> Arrays.stream(display.getShells()).anyMatch(shell -> shell.getText().startsWith(title)));
        return true;
    }

    private boolean perform(StartupCommandType type, File target) {
        return perform(type, target, null);
    }

    // the log tab of the log of target (a repository or a file in one) opened as by the command line
    private LogTab logOf(File target) {
        assertTrue(perform(StartupCommandType.log, target));
        return (LogTab) TabModel.APPLICATION.getTabs().stream().filter(LogTab.class::isInstance).findFirst().orElseThrow();
    }

    // the action of the main window of the view
    private static MenuBuilder viewAction(ProjectBase view, ActionKey key) {
        return view.getContext().getProjects().getActions().getAction(key);
    }

    // the window of repo's log
    private Shell logShell() {
        return Arrays.stream(display.getShells()).filter(s -> s.getText().startsWith("repo - Log")).findFirst().orElseThrow();
    }

    // with the commit of --anchor-commit
    private boolean perform(StartupCommandType type, File target, String commit) {
        boolean[] done = new boolean[2];
        runUntil(() -> {
            done[1] = services.getProjectOpener().performCommand(target.getPath(), new StartupCommand(type, target.getPath(), commit), ProgressListener.NONE);
            done[0] = true;
        }, () -> done[0]);
        return done[1];
    }

    @Test
    void stashIsSavedAppliedRenamedAndDropped() throws Exception {
        oneChangedToTwo();
        ProjectBase view = open(repo);
        answer("Stash All", "work in progress");
        runWhenEnabled(view, Actions.stashSave);
        runUntil(() -> { }, () -> stashCount() == 1 && "one\n".equals(read(new File(repo, "a.txt"))));
        answer("Apply Stash", "");  // the first commit's Apply Stash dialog; the stash is kept
        runWhenEnabled(view, Actions.stashApply);
        runUntil(() -> { }, () -> answered.contains("Apply Stash") && "two\n".equals(read(new File(repo, "a.txt"))) && stashCount() == 1);
        runUntil(() -> { }, () -> {  // without "Restore the staged changes" the change is not staged, as in git stash apply
            try (Git git = Git.open(repo)) {
                return Set.of("a.txt").equals(git.status().call().getModified());
            } catch (Exception e) {
                return false;
            }
        });
        answer("", "renamed");  // the rename dialog names itself only in its heading
        runWhenEnabled(view, Actions.stashRename);
        until(repo, git -> "renamed".equals(git.reflog().setRef("refs/stash").call().iterator().next().getComment()));
        runAnswered(view, Actions.stashDrop, "Drop Stash");
        runUntil(() -> { }, () -> stashCount() == 0);
    }

    // Compare and Compare with Working Tree of the log show a file in the repository's encoding
    // (gui.encoding) as the diff pane does (a Latin-1 file showed replacement characters: both read the diff as UTF-8)
    @Test
    void theLogsCompareWindowsShowAFileInTheRepositorysEncoding() throws Exception {
        latin1(true);
        Files.write(new File(repo, "a.txt").toPath(), "th\u00e9\n".getBytes(StandardCharsets.ISO_8859_1));
        LogTab log = openLog(2);
        log.graph.select((CommitItem) log.graph.getCommits().get(0));
        MenuBuilder diff = logAction(log, ViewActions.compareWithWorkingTree);
        runUntil(() -> { }, diff::isEnabled);
        logAction(log, ViewActions.compare).run();
        changes("Changes of", "+caf\u00e9");
        diff.run();
        changes("Changes since", "+th\u00e9");
    }

    // gui.encoding ISO-8859-1 and a.txt holding "café" in it, committed or not
    private void latin1(boolean commit) throws Exception {
        setConfig(repo, "gui", null, "encoding", "ISO-8859-1");
        Files.write(new File(repo, "a.txt").toPath(), "caf\u00e9\n".getBytes(StandardCharsets.ISO_8859_1));
        if (commit) {
            try (Git git = Git.open(repo)) {
                git.add().addFilepattern("a.txt").call();
                git.commit().setMessage("Latin-1").call();
            }
        }
    }

    // the log's Diff of the working tree shows a file in the repository's encoding (gui.encoding), as the Changes view
    // (a Latin-1 file showed replacement characters: the diff was read as UTF-8)
    @Test
    void theLogsDiffOfTheWorkingTreeShowsAFileInTheRepositorysEncoding() throws Exception {
        latin1(false);
        LogTab log = openLog(1);
        MenuBuilder diff = logAction(log, ViewActions.diffSection);
        runUntil(() -> { }, diff::isEnabled);
        diff.run();
        changes("Changes in", "+caf\u00e9");
    }

    // with a gui.encoding that is no legal charset name the log's Diff falls back to UTF-8 (it failed)
    @Test
    void theLogsDiffWithAnIllegalGuiEncodingFallsBackToTheDefault() throws Exception {
        setConfig(repo, "gui", null, "encoding", "utf 8");
        Files.writeString(new File(repo, "a.txt").toPath(), "caf\u00e9\n");
        LogTab log = openLog(1);
        MenuBuilder diff = logAction(log, ViewActions.diffSection);
        runUntil(() -> { }, diff::isEnabled);
        diff.run();
        changes("Changes in", "+caf\u00e9");
    }

    // the log's Diff of the working tree shows a changed tracked file that an ignore rule matches, as git diff HEAD (it
    // said "No changes.")
    @Test
    void theLogsDiffOfTheWorkingTreeShowsAChangedTrackedFileThatIsIgnored() throws Exception {
        commitFile("x.log", "one\n");
        commitFile(".gitignore", "*.log\n");
        Files.writeString(new File(repo, "x.log").toPath(), "two\n");
        LogTab log = openLog(3);
        MenuBuilder diff = logAction(log, ViewActions.diffSection);
        runUntil(() -> { }, diff::isEnabled);
        diff.run();
        changes("Changes in", "+two");
    }

    // the log's Diff of the working tree with no commit yet shows a staged file that an ignore rule matches, as git diff
    // --cached (it was left out)
    @Test
    void theLogsDiffWithNoCommitYetShowsAStagedFileThatIsIgnored() throws Exception {
        Files.writeString(new File(repo, ".git/HEAD").toPath(), "ref: refs/heads/orphan\n");
        Files.writeString(new File(repo, "x.log").toPath(), "one\n");
        Git.open(repo).add().addFilepattern("x.log").call();
        Files.writeString(new File(repo, ".gitignore").toPath(), "*.log\n");
        MenuBuilder diff = logAction(logOf(repo), ViewActions.diffSection);
        runUntil(() -> { }, diff::isEnabled);
        diff.run();
        changes("Changes in", "+one");
    }

    // the log of a file compares the file's changes only, as its Files list lists them: Compare (a double click in the
    // log of a path) those of the commit, across the rename the log follows, and Compare with Working Tree those since the
    // commit (both showed the changes of every file); Compare of a commit before the rename those of the file under its
    // name then (they were empty)
    @Test
    void theLogOfAFileComparesTheFilesChangesOnly() throws Exception {
        commitFile("b.txt", "one\n");
        try (Git git = Git.open(repo)) {
            Files.move(new File(repo, "b.txt").toPath(), new File(repo, "a.txt").toPath());
            Files.writeString(new File(repo, "c.txt").toPath(), "c\n");
            git.add().addFilepattern("a.txt").addFilepattern("c.txt").call();
            git.rm().addFilepattern("b.txt").call();
            git.commit().setMessage("renamed").call();
        }
        Files.writeString(new File(repo, "a.txt").toPath(), "two\n");
        Files.writeString(new File(repo, "c.txt").toPath(), "c2\n");
        LogTab log = logOf(new File(repo, "a.txt"));
        runUntil(() -> { }, () -> log.graph.getCommits().size() == 2);
        log.graph.select((CommitItem) log.graph.getCommits().get(0));
        MenuBuilder diff = logAction(log, ViewActions.compareWithWorkingTree);
        runUntil(() -> { }, diff::isEnabled);
        log.graph.getControl().notifyListeners(SWT.DefaultSelection, new Event());
        assertTrue(changes("Changes of", "rename from b.txt").contains("rename to a.txt"));
        diff.run();
        changes("Changes since", "+two");
        log.graph.select((CommitItem) log.graph.getCommits().get(1));
        runUntil(() -> { }, () -> log.logBrowser.getSingleRow() == log.graph.getCommits().get(1));
        log.graph.getControl().notifyListeners(SWT.DefaultSelection, new Event());
        changes("Changes of", "+one");
    }

    // Compare with Working Tree in the log of a file, of a commit before its rename, shows the rename (it showed the file
    // added whole: it was looked for under its name now)
    @Test
    void compareWithWorkingTreeInTheLogOfAFileFollowsItsRename() throws Exception {
        commitFile("b.txt", "1\n2\n3\n4\n");
        try (Git git = Git.open(repo)) {
            Files.move(new File(repo, "b.txt").toPath(), new File(repo, "a.txt").toPath());
            git.add().addFilepattern("a.txt").call();
            git.rm().addFilepattern("b.txt").call();
            git.commit().setMessage("renamed").call();
        }
        LogTab log = logOf(new File(repo, "a.txt"));
        runUntil(() -> { }, () -> log.graph.getCommits().size() == 2);
        log.graph.select((CommitItem) log.graph.getCommits().get(1));
        MenuBuilder diff = logAction(log, ViewActions.compareWithWorkingTree);
        runUntil(() -> { }, () -> diff.isEnabled() && log.logBrowser.getSingleRow() == log.graph.getCommits().get(1));
        diff.run();
        changes("Changes since", "rename from b.txt");
    }

    // Show Changes of a submodule moved on to a new commit compares the commit of the index with the one checked out in the
    // working tree, both described as a submodule's revisions are (the working tree side was empty: the submodule is a folder)
    @Test
    void showChangesOfAMovedSubmoduleDescribesTheCheckedOutCommit() throws Exception {
        addSubmoduleWithNewCommits();
        onTheOnlyFile(Actions.showChanges).run();
        runUntil(() -> { }, () -> Arrays.stream(display.getShells()).anyMatch(shell -> shell.isVisible() && "sub".equals(shell.getText()) && blames(shell, "moved")));
    }

    // the text of the report window with the title once it shows the text; it names no other file (c.txt)
    private String changes(String title, String text) {
        Text[] shown = new Text[1];
        runUntil(() -> { }, () -> Arrays.stream(display.getShells()).filter(s -> s.isVisible() && s.getText().startsWith(title))
            .anyMatch(s -> (shown[0] = find(s, Text.class, null)) != null && shown[0].getText().contains(text)));
        assertFalse(shown[0].getText().contains("c.txt"), shown[0].getText());
        return shown[0].getText();
    }

    // the id of the revision of repo
    private String resolved(String revision) throws Exception {
        try (Git git = Git.open(repo)) {
            return git.getRepository().resolve(revision).name();
        }
    }

    private static String read(File file) {
        try {
            return Files.readString(file.toPath());
        } catch (java.io.IOException e) {
            return null;
        }
    }

    @Test
    void logBlameAndInvestigateOpenFromTheCommandLine() throws Exception {
        commitFile("a.txt", "one\n");
        assertTrue(perform(StartupCommandType.log, repo));
        assertTrue(shows("repo - Log"));
        assertTrue(perform(StartupCommandType.blame, new File(repo, "a.txt")));
        assertTrue(shows("[repo] a.txt"));  // the blame window (BlameView)
        assertTrue(perform(StartupCommandType.deepGit, new File(repo, "a.txt")));
        assertTrue(shows("Revisions a.txt"));
    }

    // the blame window of a file with two revisions
    private Shell blameTwoRevisions() throws Exception {
        commitFile("a.txt", "one\n");
        commitFile("a.txt", "one\ntwo\n");
        return blameOf(repo, "a.txt");
    }

    // the blame window of the file of the repository opened as by the command line
    private Shell blameOf(File repository, String name) {
        assertTrue(perform(StartupCommandType.blame, new File(repository, name)));
        shows("[" + repository.getName() + "] " + name);
        return Arrays.stream(display.getShells()).filter(shell -> shell.getText().startsWith("[" + repository.getName() + "] " + name)).findFirst().get();
    }

    // the blame window's author column showed the first letter of "A U Thor" only: StringUtil.split took " ." as one delimiter
    @Test
    void theBlameWindowsAuthorColumnShowsTheInitials() {
        assertEquals("AUT JS", new BlameAuthorColumn(null).abbreviate("A U Thor") + " " + new BlameAuthorColumn(null).abbreviate("J. Smith"));
    }

    // the blame window of an empty file: its revisions list was not laid out once its rows came (no line selected)
    @Test
    void theBlameWindowOfAnEmptyFileShowsItsRevisions() throws Exception {
        commitFile("a.txt", "");
        Shell blame = blameOf(repo, "a.txt");
        Table revisions = find(blame, Table.class, null);
        runUntil(() -> { }, () -> revisions.getItemCount() == 2);
        runUntil(() -> { }, () -> revisions.getSize().y >= 2 * revisions.getItemHeight());
    }

    // typing "d t" in the blame's revisions selects "a.txt second two" (RowFilter dropped the space: "dt" matched none),
    // also after Delete (DEL under GTK, which RowFilter took for text: nothing matched)
    @Test
    void typingInTheBlameRevisionsWithASpaceSelectsTheMatchingOne() throws Exception {
        commitFile("a.txt", "first one\n");
        commitFile("a.txt", "second two\n");
        Table revisions = find(blameOf(repo, "a.txt"), Table.class, null);
        runUntil(() -> { }, () -> revisions.getItemCount() == 3 && Arrays.stream(revisions.getItems()).allMatch(item -> !item.getText().isEmpty()
            && (item.getData() instanceof FolderRow || item.getData() instanceof CommitRow && ((CommitRow) item.getData()).getMessage() != null)));
        for (char c : "\u007fd t".toCharArray()) {
            Event key = new Event();
            key.character = c;
            revisions.notifyListeners(SWT.KeyDown, key);
        }
        assertEquals("a.txt second two", ((CommitRow) revisions.getSelection()[0].getData()).getMessage());
    }

    @Test
    void theBlameWindowListsTheFileRevisionsAndItsMenuShowsTheLineHistory() throws Exception {
        Shell blame = blameTwoRevisions();
        Table revisions = find(blame, Table.class, null);
        runUntil(() -> { }, () -> revisions.getItemCount() == 3);  // the file and the two commits that changed it
        choose(windowItem(blame, "Line History"));
        runUntil(() -> { }, () -> visibleText(blame, "Line History"));
        // the history of the selected line takes the view's width (it was as narrow as its title, its texts cut off)
        StyledText pane = paneContaining(blame, "| two");
        pane.setSelection(pane.getOffsetAtLine(1));
        StyledText[] lines = new StyledText[1];
        runUntil(() -> { }, () -> (lines[0] = paneContaining(blame, "a.txt:2 | two")) != null && lines[0] != pane && lines[0].isVisible());
        runUntil(() -> { }, () -> lines[0].getSize().x >= lines[0].getParent().getClientArea().width - 20);  // once laid out
    }

    // Window > Log Perspective of the blame window shows the commits of the lines in a table of full height (a report had its rows squashed until the window was resized)
    @Test
    void theBlameWindowsLogPerspectiveShowsItsCommitRows() throws Exception {
        Shell blame = blameTwoRevisions();  // switched to the log perspective as soon as the blame is loaded
        MenuItem perspective = windowItem(blame, "Log Perspective");
        List<String> ids = new ArrayList<>();
        try (Git git = Git.open(repo)) {
            git.log().call().forEach(commit -> ids.add(commit.name().substring(0, 7)));  // the rows' first cells (same dates keep any order)
        }
        Table[] log = new Table[1];
        runUntil(() -> { }, () -> {  // chosen again until the blame is loaded (the perspective is refused before)
            choose(perspective);
            return (log[0] = ids.stream().map(id -> tableWith(blame, id)).filter(Objects::nonNull).findFirst().orElse(null)) != null && log[0].getItemCount() > 0;
        });
        runUntil(() -> { }, () -> log[0].getSize().y >= log[0].getHeaderHeight() + log[0].getItemCount() * log[0].getItemHeight());  // without a resize
    }

    // a commit selected in the Log perspective's table, then its Blame button: the blame shows the commit's line (the
    // pane kept its caret on the line selected before, and took it back as the selected line)
    @Test
    void blameFromTheLogPerspectiveSelectsTheLineOfTheChosenCommit() throws Exception {
        Shell blame = blameTwoRevisions();
        runUntil(() -> { }, () -> blames(blame, "two"));
        String head = resolved("HEAD");
        Table log = logPerspective(blame);
        clickRow(log, head.startsWith(log.getItem(0).getText(0)) ? 0 : 1, () -> true);  // HEAD: the line "two"
        find(blame, Button.class, "Blame").notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> paneContaining(blame, "Commit " + head) != null);  // its details
        StyledText pane = paneContaining(blame, "| two");
        assertEquals(1, pane.getLineAtOffset(pane.getCaretOffset()));
    }

    // a revision chosen in the navigation tree while the Log perspective is shown: its table lists the commits of that
    // revision's blame (it kept those of the blame shown when the perspective was chosen)
    @Test
    void theBlameWindowsLogPerspectiveFollowsTheChosenRevision() throws Exception {
        Shell blame = blameTwoRevisions();
        Table revisions = find(blame, Table.class, null);
        runUntil(() -> { }, () -> revisions.getItemCount() == 3 && blames(blame, "two"));
        Table log = logPerspective(blame);
        clickRow(revisions, 2, () -> log.getItemCount() == 1);  // the first commit: its blame has one line
    }

    // Window > Horizontal Blame + Origins Layout of a blame window is kept for the next blame window (the layout went
    // with the window closed: each window kept its own)
    @Test
    void theBlameWindowsLayoutIsKeptForTheNextBlameWindow() throws Exception {
        Shell blame = blameTwoRevisions();
        MenuItem window = Arrays.stream(blame.getMenuBar().getItems()).filter(item -> item.getText().contains("Window")).findFirst().get();
        window.getMenu().notifyListeners(SWT.Show, new Event());
        MenuItem horizontal = Arrays.stream(window.getMenu().getItems()).filter(item -> item.getText().startsWith("Horizontal Blame")).findFirst().get();
        choose(horizontal);  // a radio item, as a click leaves it
        blame.close();
        runUntil(() -> { }, blame::isDisposed);
        Shell next = blameOf(repo, "a.txt");
        window = Arrays.stream(next.getMenuBar().getItems()).filter(item -> item.getText().contains("Window")).findFirst().get();
        window.getMenu().notifyListeners(SWT.Show, new Event());
        assertTrue(Arrays.stream(window.getMenu().getItems()).filter(item -> item.getText().startsWith("Horizontal Blame")).findFirst().get().getSelection());
        MenuItem vertical = Arrays.stream(window.getMenu().getItems()).filter(item -> item.getText().startsWith("Vertical Blame")).findFirst().get();
        choose(vertical);  // back to the default for the other tests' windows
    }

    @Test
    void theBlameWindowGoesBackAndForwardAlongTheChosenRevisions() throws Exception {
        Shell blame = blameTwoRevisions();
        Table revisions = find(blame, Table.class, null);
        runUntil(() -> { }, () -> revisions.getItemCount() == 3 && blames(blame, "two"));
        clickRow(revisions, 2, () -> !blames(blame, "two"));  // the first commit: its blame has one line
        MenuItem view = Arrays.stream(blame.getMenuBar().getItems()).filter(item -> item.getText().contains("View")).findFirst().get();
        select(view, "Go Back");
        runUntil(() -> { }, () -> blames(blame, "two") && revisions.getSelectionIndex() == 1);  // the navigation tree follows (it stayed on the row left)
        select(view, "Go Forward");
        runUntil(() -> { }, () -> !blames(blame, "two") && revisions.getSelectionIndex() == 2);
    }

    // View > Ignore Whitespace Changes blames a line only indented on the commit that wrote it, as git blame -w does, also
    // in the next blame window, the navigation tree keeping its row (it was unselected), and Show Line Numbers switches
    // them off (the View menu's option items had no action)
    @Test
    void theBlameWindowsViewMenuIgnoresWhitespaceAndHidesLineNumbers() throws Exception {
        commitFile("a.txt", "one\ntwo\n");
        String first;
        try (Git git = Git.open(repo)) {
            first = git.getRepository().resolve("HEAD").name().substring(0, 7);
        }
        commitFile("a.txt", "one\n  two\n");
        Shell blame = blameOf(repo, "a.txt");
        Table revisions = find(blame, Table.class, null);
        runUntil(() -> { }, () -> revisions.getItemCount() == 3 && revisions.getSelectionIndex() == 1
            && paneContaining(blame, "|   two") != null && !paneContaining(blame, "|   two").getLine(1).startsWith(first));
        MenuItem view = Arrays.stream(blame.getMenuBar().getItems()).filter(item -> item.getText().contains("View")).findFirst().get();
        select(view, "Ignore Whitespace Changes");
        runUntil(() -> { }, () -> paneContaining(blame, "|   two").getLine(1).startsWith(first));
        assertEquals(1, revisions.getSelectionIndex());
        select(view, "Show Line Numbers");
        assertFalse(Arrays.stream(view.getMenu().getItems()).filter(item -> item.getText().startsWith("Show Line Numbers")).findFirst().get().getSelection());
        blame.close();
        Shell next = blameOf(repo, "a.txt");
        runUntil(() -> { }, () -> paneContaining(next, "|   two") != null && paneContaining(next, "|   two").getLine(1).startsWith(first));
        MenuItem nextView = Arrays.stream(next.getMenuBar().getItems()).filter(item -> item.getText().contains("View")).findFirst().get();
        select(nextView, "Ignore Whitespace Changes");  // back to the defaults for the other tests' windows
        select(nextView, "Show Line Numbers");
    }

    // the go-deeper button keeps its width once the hunk count is added to its text (the text wraps)
    @Test
    void theGoDeeperButtonKeepsItsWidthWithTheHunkCount() throws Exception {
        Shell blame = blameTwoRevisions();
        runUntil(() -> { }, () -> blames(blame, "two"));
        Button deeper = find(blame, Button.class, "Blame (go deeper)");
        int width = deeper.getSize().x;
        StyledText pane = paneWith(blame, "two");
        pane.setSelection(pane.getOffsetAtLine(1));  // the line "two": its origins are searched
        runUntil(() -> { }, () -> deeper.getText().contains("hunks processed"));
        long settled = System.currentTimeMillis() + 3000;  // the window lays itself out again (other events may keep coming)
        runUntil(() -> { }, () -> !display.readAndDispatch() || System.currentTimeMillis() > settled);
        assertEquals(width, deeper.getSize().x);
    }

    // a line of a commit that also moved a submodule on has its origins searched (the submodule's commit was read as a file)
    @Test
    void theOriginsOfALineOfACommitMovingASubmoduleAreSearched() throws Exception {
        for (String id : new String[] {"1", "2"}) {
            assertEquals(0, new ProcessBuilder("git", "update-index", "--add", "--cacheinfo", "160000," + id.repeat(40) + ",sub").directory(repo).start().waitFor());
            commitFile("a.txt", id.equals("1") ? "one\n" : "one\ntwo\n");
        }
        Shell blame = blameOf(repo, "a.txt");
        runUntil(() -> { }, () -> blames(blame, "two"));
        Button deeper = find(blame, Button.class, "Blame (go deeper)");
        onShell("Missing unknown " + "1".repeat(40), Shell::close);  // the failure's dialog
        paneWith(blame, "two").setSelection(paneWith(blame, "two").getOffsetAtLine(1));
        runUntil(() -> { }, () -> deeper.getText().contains("2 hunks processed"));
    }

    // the blame window of the file, after Blame (go deeper) from its second line, the line
    private Shell goDeeper(String name, String line, String origin) {
        Shell blame = blameOf(repo, name);
        runUntil(() -> { }, () -> paneShowing(blame, "| " + line) != null);
        Button deeper = find(blame, Button.class, "Blame (go deeper)");
        StyledText pane = paneShowing(blame, "| " + line);
        pane.setSelection(pane.getOffsetAtLine(1));
        runUntil(() -> { }, () -> deeper.getText().contains("hunks processed") && paneShowing(blame, origin) != null);  // the origin pane shows the old file
        deeper.notifyListeners(SWT.Selection, new Event());
        return blame;
    }

    private static StyledText paneShowing(Shell blame, String text) {
        return all(blame, StyledText.class).stream().filter(pane -> pane.getText().contains(text)).findFirst().orElse(null);
    }

    // set once a dialog tells that a file does not exist at a commit; the dialog is closed
    private boolean[] fileErrors() {
        boolean[] shown = new boolean[1];
        display.timerExec(100, new Runnable() {
            @Override
            public void run() {
                for (Shell shell : closed ? new Shell[0] : display.getShells()) {
                    if (shell.isVisible() && all(shell, Label.class).stream().anyMatch(label -> label.getText().startsWith("The file "))) {
                        shown[0] = true;
                        shell.close();
                    }
                }
                if (!closed) {
                    display.timerExec(100, this);
                }
            }
        });
        return shown;
    }

    // a line moved into a new file: the best origin candidate, the move, is selected and go deeper blames the file it
    // came from (the line's "Appeared here" was selected, and going deeper failed: the new file did not exist before)
    @Test
    void goingDeeperFromALineMovedIntoANewFileBlamesTheFileItCameFrom() throws Exception {
        commitFile("src.txt", "m1\nm2\nm3\nm4\n");
        try (Git git = Git.open(repo)) {
            Files.writeString(new File(repo, "src.txt").toPath(), "m1\nm4\n");
            Files.writeString(new File(repo, "dst.txt").toPath(), "d1\nm2\nm3\nd2\n");
            git.add().addFilepattern(".").call();
            git.commit().setMessage("move").setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
        }
        boolean[] failed = fileErrors();
        Shell blame = goDeeper("dst.txt", "m2", "m1\nm2");
        runUntil(() -> { }, () -> failed[0] || paneShowing(blame, "| m1") != null && paneShowing(blame, "| d1") == null);  // src.txt before the move
        assertFalse(failed[0]);
    }

    // go deeper from a line that appeared with its file ("Appeared here") shows the file in the commit that added it (it
    // blamed the file in the commit before, where it did not exist)
    @Test
    void goingDeeperFromALineThatAppearedWithItsFileShowsTheCommitThatAddedIt() throws Exception {
        commitFile("b.txt", "x\nv1\ny\n");
        String added;
        try (Git git = Git.open(repo)) {
            added = git.getRepository().resolve("HEAD").abbreviate(7).name();
        }
        commitFile("c.txt", "c\n");
        boolean[] failed = fileErrors();
        Shell blame = goDeeper("b.txt", "v1", "x\nv1");
        runUntil(() -> { }, () -> failed[0] || String.valueOf(paneShowing(blame, "| v1").getToolTipText()).contains("@ " + added));
        assertFalse(failed[0]);
    }

    // go deeper from an empty line that appeared with its file moves onto that line in the commit that added it (only
    // a line's text was looked for there, and an empty one is not: the first line was selected)
    @Test
    void goingDeeperFromAnEmptyLineThatAppearedWithItsFileSelectsTheLine() throws Exception {
        goDeeperFromALineThatAppearedWithItsFile("x\n\ny\n", 1);
    }

    private void goDeeperFromALineThatAppearedWithItsFile(String text, int line) throws Exception {
        commitFile("b.txt", text);
        commitFile("b.txt", text + "z\n");
        Shell blame = blameOf(repo, "b.txt");
        runUntil(() -> { }, () -> paneShowing(blame, "| z") != null);
        Button deeper = find(blame, Button.class, "Blame (go deeper)");
        StyledText pane = paneShowing(blame, "| z");
        pane.setSelection(pane.getOffsetAtLine(line));
        runUntil(() -> { }, () -> deeper.getText().contains("hunks processed") && paneShowing(blame, text) != null);  // the origin pane shows the file as added
        deeper.notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> paneShowing(blame, "| z") == null && paneShowing(blame, "| y") != null);
        StyledText before = paneShowing(blame, "| y");
        runUntil(() -> { }, () -> before.getLineAtOffset(before.getCaretOffset()) == line);
    }

    private static StyledText paneWith(Composite parent, String line) {
        for (Control child : parent.getChildren()) {
            StyledText found = child instanceof StyledText && ((StyledText)child).getText().endsWith(line) ? (StyledText)child
                : child instanceof Composite ? paneWith((Composite)child, line) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // selects the row as a click does
    private void clickRow(Table table, int row, BooleanSupplier until) {
        table.setSelection(row);
        table.notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, until);
    }

    // whether a pane of the window shows the line of the file
    private static boolean blames(Composite parent, String line) {
        return Arrays.stream(parent.getChildren()).anyMatch(child -> child instanceof StyledText
            && Arrays.stream(((StyledText)child).getText().split("\n")).anyMatch(text -> text.endsWith(line))
            || child instanceof Composite && blames((Composite)child, line));
    }

    // the item of the blame window's Window menu that starts with the label
    private static MenuItem windowItem(Shell blame, String label) {
        MenuItem window = Arrays.stream(blame.getMenuBar().getItems()).filter(item -> item.getText().contains("Window")).findFirst().get();
        return Arrays.stream(window.getMenu().getItems()).filter(item -> item.getText().startsWith(label)).findFirst().get();
    }

    // chooses the radio item as a click does
    private static void choose(MenuItem item) {
        item.setSelection(true);
        item.notifyListeners(SWT.Selection, new Event());
    }

    // the table of the blame window's Log perspective once it lists the two commits, chosen again until the blame is loaded
    private Table logPerspective(Shell blame) {
        MenuItem perspective = windowItem(blame, "Log Perspective");
        Table[] log = new Table[1];
        runUntil(() -> { }, () -> {
            choose(perspective);
            return (log[0] = all(blame, Table.class).stream().filter(t -> t.getColumnCount() == 4 && t.getItemCount() == 2).findFirst().orElse(null)) != null;
        });
        return log[0];
    }

    private static void select(MenuItem menu, String label) {
        menu.getMenu().notifyListeners(SWT.Show, new Event());
        MenuItem item = Arrays.stream(menu.getMenu().getItems()).filter(each -> each.getText().startsWith(label)).findFirst().get();
        assertTrue(item.isEnabled());
        item.notifyListeners(SWT.Selection, new Event());
    }

    // whether a title of the window's visible panes shows the text
    private static boolean visibleText(Composite parent, String text) {
        for (Control child : parent.getChildren()) {
            if (!child.isVisible()) {
                continue;
            }
            if (child instanceof StyledText && ((StyledText)child).getText().equals(text)
                || child instanceof Composite && visibleText((Composite)child, text)) {
                return true;
            }
        }
        return false;
    }

    // runs the main window's action on the modified a.txt selected in the Files view
    private void runOnTheModifiedFile(ActionKey key) throws Exception {
        commitFile("a.txt", "one\n");
        Files.writeString(new File(repo, "a.txt").toPath(), "one\ntwo\n");
        onTheOnlyFile(key).run();
    }

    // the main window's action of repo once it applies to the only changed file, selected in the Files view
    private MenuBuilder onTheOnlyFile(ActionKey key) {
        ProjectBase view = open(repo);
        RepositoryPanel panel = (RepositoryPanel) view.getPanel();
        MenuBuilder action = viewAction(view, key);
        viewAction(view, Actions.windowFiles).run();
        runUntil(() -> { }, () -> {
            panel.fileTable.selectRows(new ArrayList<>(panel.fileTable.getEntries()));
            return panel.fileTable.getEntries().size() == 1 && action.isEnabled();
        });
        return action;
    }

    // Query > Blame of the file selected in the Files view opens the blame window, as --blame does
    @Test
    void blameOfTheSelectedFileOpensTheBlameWindow() throws Exception {
        runOnTheModifiedFile(Actions.annotate);
        assertTrue(shows("[repo] a.txt"));
    }

    // Blame of a file whose committed text is missing (its loose object deleted) did nothing: JGit's unchecked failure
    // ended the job in the log only; it is shown, naming the missing object as git blame does
    @Test
    void blameOfAFileWithAMissingObjectShowsTheFailure() throws Exception {
        commitFile("a.txt", "one\n");
        String blob = new org.eclipse.jgit.lib.ObjectInserter.Formatter().idFor(Constants.OBJ_BLOB, "one\n".getBytes()).name();
        assertTrue(new File(repo, ".git/objects/" + blob.substring(0, 2) + "/" + blob.substring(2)).delete());
        Files.writeString(new File(repo, "a.txt").toPath(), "two\n");
        untilShown("Missing blob " + blob, () -> onTheOnlyFile(Actions.annotate).run());
    }

    // Query > Investigate of the file selected in the Files view opens its revision view, as --investigate does
    @Test
    void investigateOfTheSelectedFileOpensTheRevisionView() throws Exception {
        runOnTheModifiedFile(Actions.investigate);
        assertTrue(shows("Revisions a.txt"));
    }

    // Query > Investigate of a submodule selected in the Files view tells that it is no versioned file, as Blame does (it
    // opened an empty revision view)
    @Test
    void investigateOfASubmoduleTellsItIsNoVersionedFile() throws Exception {
        addSubmoduleWithNewCommits();
        MenuBuilder action = onTheOnlyFile(Actions.investigate);
        boolean[] told = new boolean[1];
        onShell("'sub' is not a versioned file.", shell -> { told[0] = true; shell.close(); });
        action.run();
        runUntil(() -> { }, () -> told[0]);
    }

    // Find Object of the main window opens the log at the commit with the id
    @Test
    void findObjectOpensTheLogAtTheCommit() throws Exception {
        commitFile("a.txt", "one\n");
        commitFile("a.txt", "two\n");
        String first = resolved("HEAD~1");
        ProjectBase view = open(repo);
        answer("Find Object", first.substring(0, 8));
        runWhenEnabled(view, Actions.findObject);
        runUntil(() -> { }, () -> TabModel.APPLICATION.getTabs().stream().anyMatch(tab -> tab instanceof LogTab
                && ((LogTab) tab).logBrowser.getSingleRow() instanceof CommitItem && "a.txt one".equals(((CommitItem) ((LogTab) tab).logBrowser.getSingleRow()).getSummary())));
    }

    @Test
    void blameOfAFileOutsideAnyRepositoryIsRefused() throws Exception {
        File outside = new File(dir, "x.txt");
        Files.writeString(outside.toPath(), "x");
        answer("Open", "");
        assertFalse(perform(StartupCommandType.blame, outside));
        runUntil(() -> { }, () -> answered.contains("Open"));  // the refusal, shown later: not left for the next test
    }

    // --blame of a folder is refused as git blame refuses it (it blamed the folder's first file under the folder's name)
    @Test
    void blameOfAFolderIsRefused() throws Exception {
        new File(repo, "dir").mkdirs();
        commitFile("dir/x.txt", "x\n");
        answer("Blame", "");
        assertFalse(perform(StartupCommandType.blame, new File(repo, "dir")));
        runUntil(() -> { }, () -> answered.contains("Blame"));
    }

    @Test
    void bisectStartsMarksAndExits() throws Exception {
        commitFile("a.txt", "1\n");
        commitFile("a.txt", "2\n");
        commitFile("a.txt", "3\n");
        ProjectBase view = open(repo);
        answer("Bisect", "", "");
        runWhenEnabled(view, Actions.bisectStart);
        runWhenEnabled(view, Actions.bisectBad);
        runUntil(() -> { }, () -> new File(repo, ".git/BISECT_LOG").isFile() && read(new File(repo, ".git/BISECT_LOG")).contains("bad"));
        answer("Bisect", "");
        runWhenEnabled(view, Actions.bisectExit);
        runUntil(() -> { }, () -> !new File(repo, ".git/BISECT_LOG").exists());
    }

    // the log window's menu bar holds the log's actions that its context menus and tool bar do not show (nothing showed
    // them): Window > Files hides the Files view, Local > Bisect > Start starts a bisect
    @Test
    void theLogWindowsMenuBarRunsTheLogsOwnActions() throws Exception {
        LogTab log = openLog(1);
        Menu bar = logShell().getMenuBar();
        assertEquals(List.of("&Edit", "&View", "&Local", "&Pull Request", "&Window"), Arrays.stream(bar.getItems()).map(MenuItem::getText).toList());
        MenuItem files = Arrays.stream(bar.getItems()[4].getMenu().getItems()).filter(item -> item.getText().startsWith("Files")).findFirst().orElseThrow();
        files.notifyListeners(SWT.Selection, new Event());
        assertFalse(logAction(log, ViewActions.windowFiles).isSelected());
        answer("Bisect", "");
        bar.getItems()[2].getMenu().getItem(0).getMenu().getItem(0).notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> new File(repo, ".git/BISECT_START").isFile());
    }

    // the mark that ends a bisect (the first bad commit found) leaves HEAD where it is: the open log shows it all the same
    // (the watch did not look at refs/bisect, so the log kept the old marks)
    @Test
    void theLogShowsTheMarkThatEndsABisect() throws Exception {
        commitFile("a.txt", "1\n");
        commitFile("a.txt", "2\n");
        commitFile("a.txt", "3\n");
        assertEquals(0, new ProcessBuilder("git", "bisect", "start", "HEAD", "HEAD~2").directory(repo).start().waitFor());
        ProjectBase view = open(repo);
        LogTab log = logOf(repo);
        String middle = resolved("HEAD");
        runUntil(() -> { }, () -> log.graph.findCommit(ObjectIds.parse(middle)) != null);
        answer("Bisect", "");
        runWhenEnabled(view, Actions.bisectBad);
        runUntil(() -> { }, () -> log.graph.findCommit(ObjectIds.parse(middle)).getBisectState() == BisectState.bad);
    }

    // a linked worktree's log shows its own bisect marks (.git/worktrees/wt/refs/bisect; they were read in .git/refs), new notes;
    // also those of terms new/old (only bad and good-<id> were read)
    @Test
    void aLinkedWorktreesLogShowsItsOwnBisectMarks() throws Exception {
        commitFile("a.txt", "1\n");
        commitFile("a.txt", "2\n");
        File worktree = new File(dir, "wt");
        assertEquals(0, new ProcessBuilder("git", "worktree", "add", "-b", "topic", worktree.getPath()).directory(repo).start().waitFor());
        assertEquals(0, new ProcessBuilder("git", "bisect", "start", "--term-new=new", "--term-old=old", "HEAD", "HEAD~2").directory(worktree).start().waitFor());
        LogTab log = logOf(worktree);
        runUntil(() -> { }, () -> log.graph.getCommits().size() == 3);
        assertEquals(BisectState.bad, ((CommitItem) log.graph.getCommits().get(0)).getBisectState());
        assertEquals(BisectState.good, ((CommitItem) log.graph.getCommits().get(2)).getBisectState());
        for (int i = 4; i < 6; i++) {
            new ProcessBuilder("git", "-c", "user.name=u", "-c", "user.email=u@u", "notes", "add", "-fm" + i).directory(worktree).start().waitFor();
            int count = i;
            runUntil(() -> { }, () -> log.graph.getCommits().size() == count);
        }
    }

    // Bisect marks in a bare repository, as git does there (its BISECT_LOG was looked for in the current folder)
    @Test
    void bisectMarksInABareRepository() throws Exception {
        commitFile("a.txt", "1\n");
        File bare = new File(dir, "bare.git");
        Git.cloneRepository().setBare(true).setURI(repo.toURI().toString()).setDirectory(bare).call().close();
        ProjectBase view = open(bare);
        answer("Bisect", "", "");
        runWhenEnabled(view, Actions.bisectStart);
        runWhenEnabled(view, Actions.bisectBad);
        runUntil(() -> { }, () -> answered.size() == 2 && new File(bare, "refs/bisect/bad").isFile());
    }

    // a commit of f.txt on a new branch feature, merged into master with a merge commit; the feature's commit
    private static ObjectId mergedFeature(Git git) throws Exception {
        git.checkout().setCreateBranch(true).setName("feature").call();
        Files.writeString(new File(git.getRepository().getWorkTree(), "f.txt").toPath(), "f");
        git.add().addFilepattern("f.txt").call();
        ObjectId feature = git.commit().setMessage("feature work").setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
        git.checkout().setName("master").call();
        git.merge().include(feature).setFastForward(org.eclipse.jgit.api.MergeCommand.FastForwardMode.NO_FF).setMessage("merge").call();
        return feature;
    }

    // a parent repository with the test repository as its submodule "sub", added with the options; its working tree
    private File submodule(String... options) throws Exception {
        commitFile("a.txt", "1\n");
        File parent = new File(dir, "parent");
        Git.init().setDirectory(parent).call().close();
        List<String> command = new ArrayList<>(List.of("git", "-c", "protocol.file.allow=always", "submodule", "add", "-q"));
        command.addAll(List.of(options));
        command.addAll(List.of("file://" + repo.getAbsolutePath(), "sub"));
        assertEquals(0, new ProcessBuilder(command).directory(parent).inheritIO().start().waitFor());
        return new File(parent, "sub");
    }

    // in a submodule, whose .git is a file, the log's details name the branch a commit was merged to and Bisect applies
    // (the details' repository and the BISECT_LOG were looked for in WORKTREE/.git)
    @Test
    void theLogsDetailsAndBisectWorkInASubmodule() throws Exception {
        File sub = submodule();
        ObjectId feature;
        try (Git git = RepoContext2.openGit(sub)) {
            feature = mergedFeature(git);
        }
        ProjectBase view = open(sub);
        LogTab log = logOf(sub);
        runUntil(() -> { }, () -> log.graph.getCommits().size() == 4 && log.toolbar.getChildren().stream()
            .anyMatch(item -> item instanceof CommitTree.RefItem && "feature".equals(((CommitTree.RefItem) item).name)));
        Shell shell = Arrays.stream(display.getShells()).filter(s -> s.getText().startsWith("sub - Log")).findFirst().orElseThrow();
        int[] tick = {0};
        runUntil(() -> { }, () -> {
            if (tick[0]++ % 500 == 0) {  // selected again now and then: a details load cancelled by the log's reload may come last
                log.graph.select((CommitItem) log.graph.getCommits().get(0));
                log.graph.select(log.graph.findCommit(ObjectIds.parse(feature.name())));
            }
            return blames(shell, "merged to branches master");
        });
        answer("Bisect", "", "");
        runWhenEnabled(view, Actions.bisectStart);
        runWhenEnabled(view, Actions.bisectBad);
        runUntil(() -> { }, () -> String.valueOf(read(new File(dir, "parent/.git/modules/sub/BISECT_LOG"))).contains("bad")
            && answered.size() == 2);  // git bisect bad has ended (its output shown), so the folder can go
    }

    // the log of a file in a clone made shallow by git clone --depth 1 lists the boundary commit, as git log -- a.txt (it
    // failed: "Missing unknown", the boundary's parent looked for); its Files list lists a.txt as added, as git show --stat
    // (it failed: "Commit '<parent>' not found in repository", the file log's boundary kept the parent)
    @Test
    void theLogOfAFileInAShallowCloneEndsAtTheBoundary() throws Exception {
        commitFile("a.txt", "one\n");
        commitFile("a.txt", "two\n");
        File shallow = new File(dir, "shallow");
        assertEquals(0, new ProcessBuilder("git", "clone", "-q", "--depth", "1", "file://" + repo.getPath(), shallow.getPath()).start().waitFor());
        onShell("Missing unknown " + Git.open(repo).getRepository().resolve("HEAD~1").name(), Shell::close);  // else the test waits on it
        onShell("Commit 'AnyObjectId[" + Git.open(repo).getRepository().resolve("HEAD~1").name() + "]' not found in repository.", Shell::close);
        LogTab log = logOf(new File(shallow, "a.txt"));
        runUntil(() -> { }, () -> log.graph.getCommits().size() == 1);
        log.graph.select((CommitItem) log.graph.getCommits().get(0));
        Shell shell = Arrays.stream(display.getShells()).filter(s -> s.getText().contains(" - Log")).findFirst().orElseThrow();
        Table[] files = new Table[1];
        runUntil(() -> { }, () -> (files[0] = tableWith(shell, "a.txt")) != null);
        assertEquals("Added", files[0].getItem(0).getText(1));
    }

    // and of a folder (it failed: "Missing unknown", a folder's log going on past the boundary)
    @Test
    void theLogOfAFolderInAShallowCloneEndsAtTheBoundary() throws Exception {
        new File(repo, "d").mkdir();
        commitFile("d/a.txt", "one\n");
        commitFile("d/a.txt", "two\n");
        File shallow = new File(dir, "shallow");
        assertEquals(0, new ProcessBuilder("git", "clone", "-q", "--depth", "1", "file://" + repo.getPath(), shallow.getPath()).start().waitFor());
        onShell("Missing unknown " + Git.open(repo).getRepository().resolve("HEAD~1").name(), Shell::close);
        perform(StartupCommandType.log, new File(shallow, "d"));
        LogTab log = (LogTab) TabModel.APPLICATION.getTabs().stream().filter(LogTab.class::isInstance).findFirst().orElseThrow();
        runUntil(() -> { }, () -> log.graph.getCommits().size() == 1);
    }

    // Fetch More applies to a shallow submodule (its shallow file was looked for in WORKTREE/.git)
    @Test
    void fetchMoreDeepensAShallowSubmodule() throws Exception {
        File sub = submodule("--depth", "1");
        ProjectBase view = open(sub);
        viewAction(view, Actions.windowOutput).run();
        answer("Fetch More", "all");
        runWhenEnabled(view, Actions.remoteFetchMore);
        // the job's end, not only the unshallow: what it still writes in .git/modules/sub kept the folder from being deleted
        runUntil(() -> { }, () -> Arrays.stream(display.getShells()).anyMatch(shell -> blames(shell, "Fetch More done.")));
        assertFalse(new File(dir, "parent/.git/modules/sub/shallow").exists());
    }

    @Test
    void theLogShowsTheCommitsOfAllBranchesWithTheirLabelsAndCopiesTheSelectedId() throws Exception {
        commitFile("a.txt", "one\n");
        ObjectId feature;
        try (Git git = Git.open(repo)) {
            feature = mergedFeature(git);
            git.tag().setName("v1").call();
        }
        LogTab log = openLog(4);
        CommitItem row = log.graph.findCommit(ObjectIds.parse(feature.name()));
        assertEquals("feature", ((BranchItem) row.getRefs().get(0)).getLabel());
        assertFalse(((BranchItem) row.getRefs().get(0)).isTag());
        GraphNodeItem merge = (GraphNodeItem) log.graph.getCommits().get(0);
        assertTrue(merge.getRefs().stream().anyMatch(ref -> "v1".equals(((BranchItem) ref).getLabel()) && ((BranchItem) ref).isTag()));
        assertEquals(List.of(0, 1), merge.getParents().stream().map(parent -> ((GraphNodeItem) parent).getLane()).toList());  // the merged branch in a lane of its own
        runUntil(() -> { }, () -> log.toolbar.getChildren().stream().anyMatch(item -> item instanceof CommitTree.RefItem && "v1".equals(((CommitTree.RefItem) item).name)));  // its tree lists the tag
        log.graph.select(row);
        Shell shell = logShell();
        runUntil(() -> { }, () -> blames(shell, "merged to branches master"));  // the details named master a branch it was on
        MenuBuilder copy = logAction(log, ViewActions.copySha);
        runUntil(() -> { }, copy::isEnabled);
        copy.run();
        assertEquals(feature.name(), new org.eclipse.swt.dnd.Clipboard(display).getContents(TextTransfer.getInstance()));
    }

    // a right-click on a branch link of the log's details offers the link menu (CommitPanel.fillLinkMenu:
    // Select Branch, Copy Branch); the details pane had no menu
    @Test
    void theLinkMenuOfTheLogsDetailsCopiesTheBranch() throws Exception {
        commitFile("a.txt", "one\n");
        ObjectId feature;
        try (Git git = Git.open(repo)) {
            feature = mergedFeature(git);
        }
        LogTab log = openLog(4);
        log.graph.select(log.graph.findCommit(ObjectIds.parse(feature.name())));
        Shell shell = logShell();
        runUntil(() -> { }, () -> blames(shell, "merged to branches master"));
        MenuItem[] items = linkMenu(shell, "merged to branches master", "merged to branches m".length()).getItems();
        assertEquals(List.of("Select Branch", "Copy Branch"), Arrays.stream(items).map(MenuItem::getText).toList());
        items[1].notifyListeners(SWT.Selection, new Event());
        assertEquals("master", new org.eclipse.swt.dnd.Clipboard(display).getContents(TextTransfer.getInstance()));
    }

    // Select Branch of a details link whose branch has no row in the filtered log says the ref is not in the graph (it
    // threw a ClassCastException: the fallback cast the graph's controller, not its model, to CommitGraphModel)
    @Test
    void selectBranchOfABranchWithNoRowInTheFilteredLogSaysSo() throws Exception {
        commitFile("a.txt", "one\n");
        commitFile("b.txt", "two\n");
        LogTab log = openLog(3);
        answer("Filter", "a.txt");
        logAction(log, ViewActions.filter).run();
        runUntil(() -> { }, () -> log.graph.getCommits().size() == 1);
        log.graph.select((CommitItem) log.graph.getCommits().get(0));
        Shell shell = logShell();
        runUntil(() -> { }, () -> blames(shell, "on branches master"));
        Menu menu = linkMenu(shell, "on branches master", 14);
        answer("Ref not found", (String) null);
        menu.getItems()[0].notifyListeners(SWT.Selection, new Event());  // Select Branch
        runUntil(() -> { }, () -> answered.contains("Ref not found"));
    }

    // the context menu of the details pane's link in the given text, right-clicked at the offset into it
    private static Menu linkMenu(Shell shell, String text, int offset) {
        StyledText pane = paneContaining(shell, text);
        int link = pane.getText().indexOf(text) + offset;
        pane.setTopIndex(pane.getLineAtOffset(link));  // scrolled to it
        org.eclipse.swt.graphics.Point at = pane.toDisplay(pane.getLocationAtOffset(link));
        Event event = new Event();
        event.x = at.x + 1;
        event.y = at.y + 2;
        pane.notifyListeners(SWT.MenuDetect, event);
        return pane.getMenu();
    }

    // log.showMetaRefs (LogShowMetaRefsProp, off by default): refs/meta/* of Git tools stay out of the log's labels
    @Test
    void theLogLeavesOutMetaRefs() throws Exception {
        commitFile("a.txt", "one\n");
        try (Git git = Git.open(repo)) {
            ObjectId head = git.getRepository().resolve("HEAD");
            for (String name : new String[]{"refs/meta/tool", "refs/heads/side"}) {
                RefUpdate update = git.getRepository().updateRef(name);
                update.setNewObjectId(head);
                update.update();
            }
        }
        LogTab log = openLog(2);
        List<String> labels = ((GraphNodeItem) log.graph.getCommits().get(0)).getRefs().stream().map(ref -> ((BranchItem) ref).getLabel()).toList();
        assertTrue(labels.contains("side"), labels.toString());
        assertFalse(labels.stream().anyMatch(label -> label.contains("tool")), labels.toString());
    }

    // a detached HEAD is labelled HEAD (the graph left HEAD out of its refs); on a branch, HEAD has no label of its own
    @Test
    void theLogLabelsADetachedHead() throws Exception {
        commitFile("a.txt", "one\n");
        try (Git git = Git.open(repo)) {
            git.checkout().setName(git.getRepository().resolve("HEAD~1").name()).call();
        }
        LogTab log = openLog(2);
        assertEquals(List.of("HEAD"), ((GraphNodeItem) log.graph.getCommits().get(1)).getRefs().stream().map(ref -> ((BranchItem) ref).getLabel()).toList());
        assertEquals(List.of("master"), ((GraphNodeItem) log.graph.getCommits().get(0)).getRefs().stream().map(ref -> ((BranchItem) ref).getLabel()).toList());
    }

    // a commit that was HEAD's when the log opened is gone from it once a reset left it on no ref (HEAD's commit stayed
    // one of the log's roots for good; only a detached HEAD's needs to be one)
    @Test
    void theLogDropsTheCommitOfTheOpeningHeadOnceAResetLeftIt() throws Exception {
        commitFile("a.txt", "one\n");
        LogTab log = openLog(2);
        try (Git git = Git.open(repo)) {
            git.reset().setMode(ResetCommand.ResetType.HARD).setRef("HEAD~1").call();
        }
        logAction(log, ViewActions.refresh).run();
        runUntil(() -> { }, () -> log.graph.getCommits().size() == 1);
    }

    // log.graph.maxRefsLength (200 pixels): the labels of a commit with many long branch names end in an "N refs" box
    // within that room (they pushed the subject off the row; the setting was read by nothing)
    @Test
    void theLogTellsTheLabelsBeyondTheirRoomInACountBox() throws Exception {
        commitFile("a.txt", "one\n");
        try (Git git = Git.open(repo)) {
            for (int i = 0; i < 6; i++) {
                git.branchCreate().setName("a-long-branch-name-" + i).call();
            }
        }
        LogTab log = openLog(2);
        Table table = (Table) log.graph.getControl();
        org.eclipse.swt.graphics.Rectangle bounds = table.getItem(0).getBounds(0);
        Image image = new Image(display, bounds.x + 3000, bounds.y + bounds.height);
        GC gc = new GC(image);
        Event paint = new Event();
        paint.gc = gc;
        paint.item = table.getItem(0);
        table.notifyListeners(SWT.PaintItem, paint);
        gc.dispose();
        org.eclipse.swt.graphics.ImageData pixels = image.getImageData();
        image.dispose();
        org.eclipse.swt.graphics.RGB green = display.getSystemColor(SWT.COLOR_GREEN).getRGB();
        int lastGreen = 0;
        for (int x = 0; x < pixels.width; x++) {
            if (pixels.palette.getRGB(pixels.getPixel(x, bounds.y + bounds.height / 2)).equals(green)) {
                lastGreen = x;
            }
        }
        assertTrue(lastGreen > bounds.x && lastGreen < bounds.x + LogSettings.maxRefsLength + 150, String.valueOf(lastGreen));
    }

    // the Files list of a commit that deletes a file shows it as Deleted (the Modification column threw on the walker's
    // kind of change, and the list stayed empty)
    @Test
    void theLogListsTheFileDeletedByTheSelectedCommit() throws Exception {
        commitFile("a.txt", "one\n");
        try (Git git = Git.open(repo)) {
            git.rm().addFilepattern("a.txt").call();
            git.commit().setMessage("deleted").setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
        }
        assertEquals("Deleted", filesOf(openLog(3), 0).getItem(0).getText(1));
    }

    // the details pane follows the selection (a report had it show "first" with "second" selected)
    @Test
    void theDetailsShowTheSelectedCommit() throws Exception {
        commitFile("a.txt", "first\n");
        commitFile("a.txt", "second\n");
        LogTab log = openLog(3);
        Shell shell = logShell();
        for (int row : new int[]{0, 1, 0}) {
            CommitItem commit = (CommitItem) log.graph.getCommits().get(row);
            log.graph.select(commit);
            runUntil(() -> { }, () -> blames(shell, commit.getSummary()));
        }
    }

    // the details of a commit selected while the branches of the one before are still searched name its branches (the
    // search cancelled by the selection, ending last, left no branches: the details had no branch line)
    @Test
    void theDetailsNameTheBranchesOfTheCommitSelectedDuringASearch() throws Exception {
        importCommits(9000);  // a long history, which the search for the first commit walks
        String first = resolved("HEAD~9000");
        try (Git git = Git.open(repo)) {
            git.branchCreate().setName("zz").call();  // searched after master
        }
        LogTab log = openLog(9001);
        Shell shell = logShell();
        BooleanSupplier searching = () -> Thread.getAllStackTraces().values().stream()
            .anyMatch(stack -> Arrays.stream(stack).anyMatch(element -> element.getMethodName().equals("isMergedInto")));
        log.graph.select(log.graph.findCommit(ObjectIds.parse(first)));
        for (long end = System.currentTimeMillis() + 40000; !searching.getAsBoolean(); display.readAndDispatch()) {  // polled without a pause: the search is short
            assertTrue(System.currentTimeMillis() < end, "timed out");
        }
        log.graph.select((CommitItem) log.graph.getCommits().get(0));  // master's tip, whose branches are found at once
        for (long end = System.currentTimeMillis() + 40000; searching.getAsBoolean(); ) {  // the details are written once both searches ended
            assertTrue(System.currentTimeMillis() < end, "timed out");
        }
        runUntil(() -> { }, () -> paneContaining(shell, "parent ") != null && paneContaining(shell, "parent ").getText().contains("\nc\n"));
        assertTrue(paneContaining(shell, "parent ").getText().contains("branches master, zz"), paneContaining(shell, "parent ").getText());
    }

    // the log's diff pane reads a file in the repository's encoding (gui.encoding), as the Changes view and the compare
    // window (a Latin-1 file showed replacement characters: the diff was read as UTF-8)
    @Test
    void theLogShowsTheDiffOfAFileInTheRepositorysEncoding() throws Exception {
        latin1(true);
        LogTab log = openLog(2);
        StyledText diff = log.changesPane.getView().text;
        clickRow(filesOf(log, 0), 0, () -> diff.getText().contains("\n+caf\u00e9\n"));
    }

    // the preview pane shows the diff of the file selected in the Files list for the selected commit
    @Test
    void theLogShowsTheDiffOfTheSelectedCommitsFile() throws Exception {
        commitFile("a.txt", "first\n");
        commitFile("a.txt", "first\nadded\n");
        LogTab log = openLog(3);
        Table files = filesOf(log, 0);
        StyledText diff = log.changesPane.getView().text;
        clickRow(files, 0, () -> diff.getText().contains("\n+added\n"));
        assertNotNull(diff.getLineBackground(Arrays.asList(diff.getText().split("\n")).indexOf("+added")));  // marked as added
    }

    // the log's diff pane showed the lines of a file with the binary attribute, where git show says the binary files differ
    @Test
    void theLogShowsTheDiffOfAFileWithTheBinaryAttributeAsBinary() throws Exception {
        commitFile(".gitattributes", "a.txt binary\n");
        commitFile("a.txt", "first\n");
        LogTab log = openLog(3);
        StyledText diff = log.changesPane.getView().text;
        clickRow(filesOf(log, 0), 0, () -> diff.getText().equals("Binary file\n"));  // else timed out (+first)
    }

    // Copy Description in the menu of the log's diff pane copies the description of the file shown (it took the menu
    // item's own description, none, and copied nothing)
    @Test
    void copyDescriptionOfTheLogsDiffPaneCopiesTheShownFile() throws Exception {
        commitFile("a.txt", "first\n");
        commitFile("a.txt", "first\nadded\n");
        LogTab log = openLog(3);
        StyledText diff = log.changesPane.getView().text;
        clickRow(filesOf(log, 0), 0, () -> diff.getText().contains("\n+added\n"));
        diff.getMenu().notifyListeners(SWT.Show, new Event());
        Arrays.stream(diff.getMenu().getItems()).filter(item -> item.getText().equals("Copy Description")).findFirst().orElseThrow().notifyListeners(SWT.Selection, new Event());
        assertEquals("a.txt: Modified", new org.eclipse.swt.dnd.Clipboard(display).getContents(TextTransfer.getInstance()));
    }

    // the diff of a renamed file in the log is taken against its source (a report had the whole file shown as added)
    @Test
    void theLogShowsTheDiffOfARenamedFileAgainstItsSource() throws Exception {
        TreeRenameDetector.setFileSizeLimit(new com.miratra.norterex.RenameLimitSetting(null).getValue());  // as the launcher sets it (bytes, taken for KB)
        commitFile("a.txt", "one\ntwo\nthree\nfour\n");
        try (Git git = Git.open(repo)) {
            Files.delete(new File(repo, "a.txt").toPath());
            Files.writeString(new File(repo, "b.txt").toPath(), "one\ntwo\nthree\nfive\n");
            for (int i = 0; i < 400; i++) {  // and 400 added: over JGit's rename limit, not git's
                Files.writeString(new File(repo, "n" + i).toPath(), "" + i);
            }
            git.add().addFilepattern(".").call();
            git.rm().addFilepattern("a.txt").call();
            git.commit().setMessage("renamed").setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
        }
        LogTab log = openLog(3);
        Shell shell = logShell();
        log.graph.select((CommitItem) log.graph.getCommits().get(1));
        MenuBuilder since = logAction(log, ViewActions.compareWithWorkingTree);
        runUntil(() -> { }, since::isEnabled);
        since.run();
        changes("Changes since", "rename from a.txt");
        log.graph.select((CommitItem) log.graph.getCommits().get(0));
        Table[] files = new Table[1];
        runUntil(() -> { }, () -> (files[0] = tableWith(shell, "b.txt")) != null);
        logAction(log, ViewActions.compare).run();
        changes("Changes of", "rename from a.txt");
        StyledText diff = log.changesPane.getView().text;
        clickRow(files[0], 0, () -> diff.getText().contains("\n+five\n"));
        assertFalse(diff.getText().contains("+one"), diff.getText());
        files[0] = find(blameOf(repo, "b.txt"), Table.class, null);
        runUntil(() -> { }, () -> files[0].getItemCount() == 3);
        Shell blame = files[0].getShell();
        paneWith(blame, "five").setSelection(999);
        choose(windowItem(blame, "Line History"));
        runUntil(() -> { }, () -> originFiles(blame).getItemCount() == 401 && paneContaining(blame, "a.txt:4") != null);
    }

    // Investigate of the log opens the revision view of the file selected in the Files list, as of the selected commit
    @Test
    void investigateInTheLogOpensTheRevisionViewAtTheCommit() throws Exception {
        commitFile("a.txt", "first\n");
        commitFile("a.txt", "first\nadded\n");
        LogTab log = openLog(3);
        Table files = filesOf(log, 1);  // the first commit: a.txt has one line
        MenuBuilder investigate = logAction(log, ViewActions.investigate);
        clickRow(files, 0, investigate::isEnabled);
        investigate.run();
        assertTrue(shows("Revisions a.txt"));
        Shell revisions = Arrays.stream(display.getShells()).filter(s -> s.getText().startsWith("Revisions a.txt")).findFirst().orElseThrow();
        Table rows = find(revisions, Table.class, null);
        runUntil(() -> { }, () -> rows.getItemCount() == 1 && rows.getItem(0).getText(4).equals("first"));
    }

    // Add Branch of the log creates the branch at the commit selected in the graph after the branches tree's branch
    // (it took the tree's selection: the current branch's tip; so did Enter's Check Out and the other log actions)
    @Test
    void addBranchInTheLogTakesTheCommitSelectedInTheGraph() throws Exception {
        commitFile("a.txt", "one\n");
        String first = resolved("HEAD~1");
        try (Git git = Git.open(repo)) {
            git.tag().setName("topic").setAnnotated(false).call();  // a tag of the branch's name (its commit was checked out)
        }
        LogTab log = openLog(2);
        runUntil(() -> { }, () -> log.toolbar.getSelectedItems().size() == 1);  // the current branch, selected in the tree
        log.graph.select(log.graph.findCommit(ObjectIds.parse(first)));
        MenuBuilder add = logAction(log, ViewActions.branchAdd);
        runUntil(() -> { }, add::isEnabled);
        Files.writeString(new File(repo, "a.txt").toPath(), "x\n");  // as git checkout -b: no branch
        untilShown("Add Branch failed.", () -> {
            answer("Add Branch", "topic", null);
            add.run();
        });
        assertFalse(new File(repo, ".git/refs/heads/topic").exists());
        Files.writeString(new File(repo, "a.txt").toPath(), "one\n");
        answer("Add Branch", "topic", null);  // the name, then the check out
        add.run();
        until(repo, git -> git.getRepository().exactRef("refs/heads/topic") != null && !"refs/heads/master".equals(git.getRepository().getFullBranch()));
        try (Git git = Git.open(repo)) {
            assertEquals(first, git.getRepository().exactRef("refs/heads/topic").getObjectId().name());
            assertEquals("refs/heads/topic", git.getRepository().getFullBranch());
        }
    }

    // Add Branch of the log with a remote branch selected in its branches tree tracks it, as git branch and the main
    // window's Add Branch do (it started at the remote branch's commit and tracked nothing); origin/HEAD the branch it
    // points to, as git branch topic origin/HEAD (it tracked refs/heads/HEAD of origin, which does not exist); with
    // branch.autoSetupRebase = always by rebasing, as git branch (it merged)
    @Test
    void addBranchInTheLogOfOriginHeadInTheTreeTracksTheBranchItPointsTo() throws Exception {
        File work = cloneOfRepo();
        try (Git git = Git.open(work)) {
            git.getRepository().getConfig().setString("branch", null, "autoSetupRebase", "always");
            git.getRepository().getConfig().save();
            RefUpdate head = git.getRepository().updateRef("refs/remotes/origin/HEAD");
            head.link("refs/remotes/origin/master");  // as git clone writes it
        }
        LogTab log = logOf(work);
        MenuBuilder add = logAction(log, ViewActions.branchAdd);
        runUntil(() -> { }, () -> {
            log.toolbar.select("origin", "origin/HEAD");
            return log.toolbar.getSelectedItems().size() == 1 && add.isEnabled();
        });
        answer("Add Branch", "topic", null);  // the name, then the check out
        add.run();
        until(work, git -> "refs/heads/topic".equals(git.getRepository().getFullBranch()));
        try (Git git = Git.open(work)) {
            assertEquals("origin", git.getRepository().getConfig().getString("branch", "topic", "remote"));
            assertEquals("refs/heads/master", git.getRepository().getConfig().getString("branch", "topic", "merge"));
            assertTrue(git.getRepository().getConfig().getBoolean("branch", "topic", "rebase", false));
        }
    }

    // the blame window of a renamed file blames a revision after the rename under the file's new name (the walk of the
    // revisions ran ahead of the rename it was told of, so it showed "The file a.txt does not exist at ...")
    @Test
    void theBlameOfARenamedFileShowsARevisionAfterTheRename() throws Exception {
        commitFile("a.txt", "one\n");
        try (Git git = Git.open(repo)) {
            git.rm().addFilepattern("a.txt").call();
        }
        commitFile("b.txt", "one\n");
        commitFile("b.txt", "one\ntwo\n");
        commitFile("b.txt", "one\ntwo\nthree\n");
        onShell("The file a.txt does not exist at", Shell::close);  // the error, if shown
        Shell blame = blameOf(repo, "b.txt");
        Table revisions = find(blame, Table.class, null);
        runUntil(() -> { }, () -> revisions.getItemCount() == 5 && blames(blame, "three"));  // the file and its four commits
        clickRow(revisions, 2, () -> !blames(blame, "three") && blames(blame, "two"));  // the commit that added "two", after the rename
    }

    // the blame window's menu items have their keyboard shortcuts: Go Back is Alt+Left (the shortcuts were never applied)
    @Test
    void theBlameWindowsGoBackHasItsShortcut() throws Exception {
        Shell blame = blameTwoRevisions();
        assertTrue(Arrays.stream(blame.getMenuBar().getItems()).flatMap(item -> Arrays.stream(item.getMenu().getItems()))
            .anyMatch(item -> item.getAccelerator() == (SWT.ALT | SWT.ARROW_LEFT) && item.getText().startsWith("Go Back")));
    }

    // Delete Branch of the log with a commit selected in the graph after a branch in the tree deletes the branch of that
    // commit (it deleted the branch selected in the tree)
    @Test
    void deleteBranchInTheLogDeletesTheBranchOfTheCommitSelectedInTheGraph() throws Exception {
        commitFile("a.txt", "one\n");
        try (Git git = Git.open(repo)) {
            git.branchCreate().setName("b1").setStartPoint("HEAD~1").call();
            git.branchCreate().setName("other").call();
        }
        commitFile("a.txt", "two\n");
        try (Git git = Git.open(repo)) {
            git.branchCreate().setName("topic").call();
            git.checkout().setName(git.getRepository().resolve("other").name()).call();  // HEAD detached at other
        }
        LogTab log = openLog(3);
        log.toolbar.select(CommitTree.LOCAL_BRANCHES, "topic");
        log.graph.select((CommitItem) log.graph.getCommits().get(1));  // a.txt one, of other
        answer("Delete Branch", "");
        logAction(log, ViewActions.branchDelete).run();
        until(repo, git -> git.getRepository().exactRef("refs/heads/other") == null);
        try (Git git = Git.open(repo)) {
            assertNotNull(git.getRepository().exactRef("refs/heads/topic"));
        }
        logBranchesTree().selectAll();  // b1 goes, master and topic do not
        logBranchesTree().notifyListeners(SWT.Selection, new Event());
        answer("Delete Branch", "", "");
        logAction(log, ViewActions.branchDelete).run();
        until(repo, git -> answered.size() == 3 && git.getRepository().exactRef("refs/heads/b1") == null);
        try (Git git = Git.open(repo)) {
            git.checkout().setName("master").call();  // master refused, topic goes
        }
        answer("Delete Branch", "", "");
        logAction(log, ViewActions.branchDelete).run();
        until(repo, git -> answered.size() == 5 && git.getRepository().exactRef("refs/heads/topic") == null);
    }

    // the log's View > Show Unchanged Files is kept for the next start: the options the views keep in the application
    // properties (norterex.properties) were never written, so each start had them back at their defaults; the log's
    // File > Exit ended the event loop only, with nothing saved (the main window's Exit saves)
    @Test
    void theLogsShowUnchangedFilesIsKeptForTheNextStart() throws Exception {
        LogTab log = openLog(1);
        logAction(log, ViewActions.viewUnchangedFiles).run();
        ApplicationHooks.install(new com.miratra.norterex.ApplicationHookHandler(null, services));  // as the launcher does
        try {
            logAction(log, Actions.exit).run();
        } finally {
            ApplicationHooks.install(null);
        }
        java.util.Properties saved = new java.util.Properties();
        try (java.io.InputStream in = new java.io.FileInputStream(new File(dir, "norterex.properties"))) {
            saved.load(in);
        }
        assertEquals("true", saved.getProperty("git.log.viewUnchangedFiles"));
    }

    // the log's File > Exit ended the program at once while a Git command of the main window still ran, where the main
    // window's Exit asks "Do you really want to close now?" first: it asks too, and Force Exit exits
    @Test
    void theLogsExitAsksAsTheMainWindowsExitDoes() {
        ProjectBase view = open(repo);
        LogTab log = openLog(1);
        idle(view.getContext().getProjects());
        java.util.concurrent.CountDownLatch done = holdQueue(view);
        List<String> asked = new ArrayList<>();
        onShell("Do you really want to close now?", shell -> { asked.add(shell.getText()); click(shell, "Force Exit"); });
        ApplicationHooks.install(new com.miratra.norterex.ApplicationHookHandler(null, services));  // as the launcher does
        try {
            logAction(log, Actions.exit).run();
            runUntil(() -> { }, view::isDisposed);
        } finally {
            ApplicationHooks.install(null);
            done.countDown();
        }
        assertEquals(List.of("Exit"), asked);
    }

    // a click on the Renamed Path header of the log's Files list threw where a file was not renamed (an empty cell); a file
    // renamed and copied by one commit (a rename and a copy of it) was listed as deleted too
    @Test
    void theLogsFilesListSortsByAColumnWithEmptyCellsAndListsNoDeletionOfAFileRenamedAndCopied() throws Exception {
        commitFile("z.txt", "z\n");
        try (Git git = Git.open(repo)) {
            git.rm().addFilepattern("z.txt").call();
            Files.writeString(new File(repo, "a.txt").toPath(), "z\n");
            Files.writeString(new File(repo, "b.txt").toPath(), "z\n");
            Files.writeString(new File(repo, "c.txt").toPath(), "c\n");
            git.add().addFilepattern(".").call();
            git.commit().setMessage("both").setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
        }
        Table files = filesOf(openLog(3), 0);
        Arrays.stream(files.getColumns()).filter(column -> column.getText().equals("Renamed Path")).findFirst().orElseThrow()
            .notifyListeners(SWT.Selection, new Event());
        assertEquals(3, files.getItemCount());
    }

    // a column of the log's Files list widened is as wide when the log is opened again (the column model
    // "git.log.files" kept nothing: each log had the default widths)
    @Test
    void theLogsFilesListColumnWidthIsKeptWhenTheLogIsOpenedAgain() throws Exception {
        commitFile("a.txt", "one\n");
        LogTab log = openLog(2);
        filesOf(log, 0).getColumn(1).setWidth(123);
        logShell().close();
        runUntil(() -> { }, () -> !TabModel.APPLICATION.getTabs().contains(log));
        assertEquals(123, filesOf(openLog(2), 0).getColumn(1).getWidth());
    }

    // the log of a repository whose remote is a folder with a space in its path opens (it did not: "Invalid URL" on the
    // thread that opened it)
    @Test
    void theLogOfARepositoryWithARemoteFolderWithASpaceOpens() throws Exception {
        File remote = new File(dir, "my remote");
        Git.init().setBare(true).setDirectory(remote).call().close();
        setConfig(repo, "remote", "origin", "url", remote.getPath());
        openLog(1);
    }

    // opens the log of the repository once it lists its commits
    private LogTab openLog(int commits) {
        LogTab log = logOf(repo);
        runUntil(() -> { }, () -> log.graph.getCommits().size() == commits);
        return log;
    }

    // the action of the log
    private static MenuBuilder logAction(LogTab log, ActionKey key) {
        return log.logController.getActionLookup().getAction(key);
    }

    // selects the log's commit at the index and returns its Files list once that lists a.txt
    private Table filesOf(LogTab log, int index) {
        Shell shell = logShell();
        log.graph.select((CommitItem) log.graph.getCommits().get(index));
        Table[] files = new Table[1];
        runUntil(() -> { }, () -> (files[0] = tableWith(shell, "a.txt")) != null);
        return files[0];
    }

    private static Table tableWith(Composite parent, String row) {
        for (Control child : parent.getChildren()) {
            Table found = child instanceof Table && ((Table) child).getItemCount() > 0
                && row.equals(((Table) child).getItem(0).getText()) ? (Table) child
                : child instanceof Composite ? tableWith((Composite) child, row) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // opens the log, selects the first commit of a.txt (of two, then b.txt) and runs the action on a.txt in its Files list
    private LogTab runOnTheFileOfTheFirstCommit(ActionKey key) throws Exception {
        commitFile("a.txt", "first\n");
        commitFile("a.txt", "first\nadded\n");
        commitFile("b.txt", "other\n");
        LogTab log = openLog(4);
        Table files = filesOf(log, 2);
        MenuBuilder action = logAction(log, key);
        clickRow(files, 0, action::isEnabled);
        action.run();
        return log;
    }

    // Log in the log's Files list opens the log of the file, as --log of the file does
    @Test
    void logInTheLogOpensTheLogOfTheFile() throws Exception {
        LogTab log = runOnTheFileOfTheFirstCommit(ViewActions.log);
        LogTab[] fileLog = new LogTab[1];
        runUntil(() -> { }, () -> (fileLog[0] = (LogTab) TabModel.APPLICATION.getTabs().stream().filter(tab -> tab instanceof LogTab && tab != log).findFirst().orElse(null)) != null
            && fileLog[0].graph.getCommits().size() == 2);
        assertTrue(fileLog[0].graph.getCommits().stream().allMatch(c -> ((CommitItem) c).getSummary().startsWith("a.txt")));
        assertTrue(shows("repo - Log for a.txt"));  // the window names the logged file
    }

    // with a tag of a tree (git tag t HEAD^{tree}) the log of a file failed, "Object ... is not a commit": its refs were
    // placed on the file's commits reading the tree as a commit; it lists the file's commits, as git log -- a.txt
    @Test
    void logInTheLogOpensTheLogOfTheFileWithATagOfATree() throws Exception {
        ObjectId tree;
        try (Git git = Git.open(repo)) {
            RefUpdate tag = git.getRepository().updateRef("refs/tags/t");
            tag.setNewObjectId(tree = git.getRepository().resolve("HEAD^{tree}"));
            tag.update();
        }
        closes("Object " + tree.name() + " is not a commit.");  // the failure, were it shown
        logInTheLogOpensTheLogOfTheFile();
    }

    // Log in the Files list on the file the selected commit deleted opens its history, selecting the commit before (it
    // said the path was not found: it was looked up in HEAD)
    @Test
    void logInTheLogOfAFileTheCommitDeletedOpensItsHistory() throws Exception {
        commitFile("a.txt", "one\n");
        try (Git git = Git.open(repo)) {
            git.rm().addFilepattern("a.txt").call();
            git.commit().setMessage("deleted").setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
        }
        LogTab log = openLog(3);
        Table files = filesOf(log, 0);
        MenuBuilder action = logAction(log, ViewActions.log);
        clickRow(files, 0, action::isEnabled);
        answer("Log", (String) null);  // the refusal, were it shown
        action.run();
        LogTab[] fileLog = new LogTab[1];
        runUntil(() -> { }, () -> (fileLog[0] = (LogTab) TabModel.APPLICATION.getTabs().stream().filter(tab -> tab instanceof LogTab && tab != log).findFirst().orElse(null)) != null
            && fileLog[0].graph.getCommits().size() == 2 && fileLog[0].logBrowser.getSingleRow() == fileLog[0].graph.getCommits().get(1));
    }

    // log.stopAtAdditions (LogStopAtAdditionsProp, on by default): older commits of a deleted file of the same name are left out
    @Test
    void theLogOfAFileStopsAtItsAddition() throws Exception {
        commitFile("a.txt", "old\n");
        try (Git git = Git.open(repo)) {
            git.rm().addFilepattern("a.txt").call();
            git.commit().setMessage("removed").setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
        }
        commitFile("b.txt", "new\n");
        try (Git git = Git.open(repo)) {  // renamed to a.txt: the log follows it to b.txt's addition
            Files.move(new File(repo, "b.txt").toPath(), new File(repo, "a.txt").toPath());
            git.add().addFilepattern("a.txt").call();
            git.rm().addFilepattern("b.txt").call();
            git.commit().setMessage("renamed").setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
        }
        commitFile("a.txt", "newer\n");
        LogTab log = logOf(new File(repo, "a.txt"));
        runUntil(() -> { }, () -> log.graph.getCommits().size() >= 3);
        assertEquals(List.of("a.txt newer", "renamed", "b.txt new"), log.graph.getCommits().stream().map(c -> ((CommitItem) c).getSummary()).toList());
    }

    // not a folder's: the log of a folder emptied and made again goes on past that, as git log (it ended there)
    @Test
    void theLogOfAFolderGoesOnPastItsReCreation() throws Exception {
        new File(repo, "d").mkdir();
        commitFile("d/a.txt", "one\n");
        try (Git git = Git.open(repo)) {
            git.rm().addFilepattern("d/a.txt").call();
            git.commit().setMessage("removed").setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
        }
        new File(repo, "d").mkdir();
        commitFile("d/b.txt", "two\n");
        perform(StartupCommandType.log, new File(repo, "d"));
        LogTab log = (LogTab) TabModel.APPLICATION.getTabs().stream().filter(LogTab.class::isInstance).findFirst().orElseThrow();
        runUntil(() -> { }, () -> log.graph.getCommits().size() == 3);
    }

    // a branch adding a file of that name later hid the others' commits
    @Test
    void theLogOfAFileStopsAtEachBranchsAddition() throws Exception {
        commitFile("a.txt", "one\n");
        try (Git git = Git.open(repo)) {
            git.checkout().setOrphan(true).setName("gh").call();
            commitFile("a.txt", "two\n");
        }
        perform(StartupCommandType.log, new File(repo, "a.txt"));
        LogTab log = (LogTab) TabModel.APPLICATION.getTabs().stream().filter(LogTab.class::isInstance).findFirst().orElseThrow();
        runUntil(() -> { }, () -> log.graph.getCommits().size() == 2);
    }

    // --log of a file deleted since the --anchor-commit shows its history, as the log finds the path in that commit (it was
    // refused as not versioned in HEAD)
    @Test
    void theLogOfAFileDeletedSinceTheAnchorCommitOpens() throws Exception {
        assertTrue(perform(StartupCommandType.log, new File(repo, "a.txt"), deletedSinceAnchor()));
        LogTab log = (LogTab) TabModel.APPLICATION.getTabs().stream().filter(LogTab.class::isInstance).findFirst().orElseThrow();
        runUntil(() -> { }, () -> log.graph.getCommits().size() == 2);
    }

    // --investigate of a file deleted since the --anchor-commit lists its revisions at that commit (it was refused as not
    // versioned in HEAD)
    @Test
    void investigateOfAFileDeletedSinceTheAnchorCommitListsItsRevisions() throws Exception {
        assertTrue(perform(StartupCommandType.deepGit, new File(repo, "a.txt"), deletedSinceAnchor()));
        runUntil(() -> { }, () -> Arrays.stream(display.getShells()).anyMatch(shell -> shell.getText().startsWith("Revisions a.txt")
            && all(shell, Table.class).stream().anyMatch(table -> table.getItemCount() > 0)));
    }

    // a.txt committed and deleted in the next commit: the id of the commit that still has it
    private String deletedSinceAnchor() throws Exception {
        commitFile("a.txt", "one\n");
        String anchor = resolved("HEAD");
        try (Git git = Git.open(repo)) {
            git.rm().addFilepattern("a.txt").call();
            git.commit().setMessage("removed").setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
        }
        return anchor;
    }

    // the log window's tool bar shows its own actions (ToolbarKind.LOG), each once, also after it is updated again
    @Test
    void theLogToolbarHoldsEachOfItsActionsOnce() throws Exception {
        commitFile("a.txt", "one\n");
        LogTab log = openLog(2);
        log.updateToolbar();
        List<String> own = new ArrayList<>();
        ToolbarKind.LOG.createMenu().fill(log.logController.getActionLookup(), action -> own.add(action.getTooltip() != null ? action.getTooltip() : action.getLabel()), gap -> { });
        List<String> shown = ((ToolbarComposite) log.frame.getControl()).items.stream().filter(ToolbarButtonItem.class::isInstance).map(item -> ((ToolbarItem) item).getTooltip()).toList();
        assertFalse(shown.isEmpty());
        assertEquals(new ArrayList<>(new java.util.LinkedHashSet<>(shown)), shown);
        assertTrue(own.containsAll(shown), shown + " " + own);
    }

    // the log window's tool bar showed no Filter and no Push, as their actions had no icon (the tool bar leaves such
    // items out): both show, and pressing Filter asks for the log's filter and keeps the matching commits
    @Test
    void theLogToolbarShowsFilterAndPushAndItsFilterFilters() throws Exception {
        commitFile("a.txt", "two\n");
        LogTab log = openLog(2);
        List<ToolbarItem> items = ((ToolbarComposite) log.frame.getControl()).items;
        assertTrue(items.stream().anyMatch(item -> String.valueOf(item.getTooltip()).startsWith("Push")), items.stream().map(ToolbarItem::getTooltip).toList().toString());
        ToolbarItem filter = items.stream().filter(item -> String.valueOf(item.getTooltip()).startsWith("Filter")).findFirst().orElseThrow();
        answer("Filter", "two");
        filter.click(0, 0);
        runUntil(() -> { }, () -> log.graph.getCommits().size() == 1);
        assertEquals("a.txt two", ((CommitItem) log.graph.getCommits().get(0)).getSummary());
        answer("Filter", "T <t@example.org>");  // the author as git shows it (name and e-mail were matched apart)
        filter.click(0, 0);
        runUntil(() -> { }, () -> log.graph.getCommits().size() == 2);
    }

    // the filter keeps the matching commits; Cancel on its prompt keeps it
    @Test
    void theLogOfAFileListsItsCommitsAndTheFilterKeepsTheMatchingOnes() throws Exception {
        commitFile("a.txt", "first\n");
        commitFile("b.txt", "other\n");
        commitFile("a.txt", "second\n");
        LogTab log = logOf(new File(repo, "a.txt"));
        runUntil(() -> { }, () -> log.graph.getCommits().size() == 2);
        answer("Filter", "second");
        logAction(log, ViewActions.filter).run();
        runUntil(() -> { }, () -> log.graph.getCommits().size() == 1);
        assertEquals("a.txt second", ((CommitItem) log.graph.getCommits().get(0)).getSummary());
        onShell("Filter", shell -> click(shell, "Cancel"));  // Cancel keeps the filter (only an empty answer clears it)
        logAction(log, ViewActions.filter).run();
        assertEquals("second", String.valueOf(log.dataStore.getFilter()));
    }

    // Apply Stash of the log window applies the stash selected in its branches tree; with a branch selected it does not apply
    @Test
    void theLogAppliesTheStashSelectedInItsBranchesTree() throws Exception {
        LogTab log = logWithStash();
        runUntil(() -> { }, () -> log.graph.getCommits().size() >= 2);
        MenuBuilder apply = logAction(log, ViewActions.stashApply);
        log.toolbar.select(CommitTree.LOCAL_BRANCHES, "master");
        assertFalse(apply.isEnabled());
        log.toolbar.select(CommitTree.STASHES, "stash@{0}: wip");
        runUntil(() -> { }, apply::isEnabled);
        answer("Apply Stash", "");
        apply.run();
        runUntil(() -> { }, () -> "two\n".equals(read(new File(repo, "a.txt"))));
    }
    // Apply Stash of the log with a lock file of the Index left said nothing and applied nothing (the log's failures were
    // only logged); the reason is shown, as the main window's Apply Stash shows it
    @Test
    void theLogsApplyStashWithALockedIndexShowsTheReason() throws Exception {
        LogTab log = logWithStash();
        MenuBuilder apply = logAction(log, ViewActions.stashApply);
        log.toolbar.select(CommitTree.STASHES, "stash@{0}: wip");
        runUntil(() -> { }, () -> log.graph.getCommits().size() >= 2 && apply.isEnabled());
        Files.writeString(new File(repo, ".git/index.lock").toPath(), "");
        answer("Apply Stash", "");
        apply.run();
        boolean[] shown = {false};
        onShell("Apply Stash failed.", shell -> {  // the error, once the prompt is answered
            shown[0] = all(shell, Label.class).stream().anyMatch(label -> label.getText().startsWith("Cannot lock"));
            shell.close();
        });
        runUntil(() -> { }, () -> shown[0]);
    }

    // Drop Stash of the log drops the stash selected in the graph after another one in the branches tree (it dropped the
    // tree's; with a branch selected in the tree it did not apply)
    @Test
    void theLogDropsTheStashSelectedInTheGraphAfterTheTree() throws Exception {
        commitFile("a.txt", "one\n");
        stash("two\n", "older");
        stash("three\n", "newer");
        LogTab log = logOf(repo);
        CommitItem[] older = new CommitItem[1];
        runUntil(() -> { }, () -> (older[0] = (CommitItem) log.graph.getCommits().stream().filter(row -> "older".equals(((CommitItem) row).getSummary())).findFirst().orElse(null)) != null);
        log.toolbar.select(CommitTree.STASHES, "stash@{0}: newer");
        log.graph.select(older[0]);
        MenuBuilder drop = logAction(log, ViewActions.stashDrop);
        runUntil(() -> { }, drop::isEnabled);
        answer("Drop Stash", "");
        drop.run();
        assertEquals("newer", stashLeft());
    }

    // the log of the repository, with one stash "wip" of a.txt
    private LogTab logWithStash() throws Exception {
        commitFile("a.txt", "one\n");
        stash("two\n", "wip");
        return logOf(repo);
    }

    // the selected stash@{0} is another stash once one is saved outside: Drop Stash drops the one shown (it dropped the one selected before)
    @Test
    void theLogDropsTheStashShownSelectedAfterAStashIsSavedOutside() throws Exception {
        LogTab log = logWithStash();
        runUntil(() -> { }, () -> log.graph.getCommits().size() == 4);
        log.toolbar.select(CommitTree.STASHES, "stash@{0}: wip");
        stash("three\n", "newer");
        runUntil(() -> { }, () -> log.toolbar.getChildren().stream().anyMatch(item -> item instanceof CommitTree.RefItem && "stash@{1}: wip".equals(((CommitTree.RefItem) item).name)));
        answer("Drop Stash", "");
        logAction(log, ViewActions.stashDrop).run();
        assertEquals("wip", stashLeft());
    }

    // the message of the one stash left, once the others are dropped
    private String stashLeft() throws Exception {
        runUntil(() -> { }, () -> stashCount() == 1);
        try (Git git = Git.open(repo)) {
            return git.stashList().call().iterator().next().getShortMessage();
        }
    }

    // an open log drops the last stash dropped outside (refs/stash deleted) from its branches tree and its graph
    @Test
    void theLogDropsTheStashDroppedOutside() throws Exception {
        LogTab log = logWithStash();
        BooleanSupplier stashShown = () -> log.toolbar.getChildren().stream().anyMatch(item -> item instanceof CommitTree.RefItem && CommitTree.STASHES.equals(((CommitTree.RefItem) item).group));
        runUntil(() -> { }, () -> log.graph.getCommits().size() == 4 && stashShown.getAsBoolean());  // the stash and its index commit
        try (Git git = Git.open(repo)) {
            git.stashDrop().call();
        }
        runUntil(() -> { }, () -> log.graph.getCommits().size() == 2 && !stashShown.getAsBoolean());
    }
    // Window > Review Perspective arranges the log window's views anew and keeps them (a report had the window turn empty)
    @Test
    void theReviewLayoutKeepsTheLogWindowsViews() throws Exception {
        LogTab log = openLog(1);
        logAction(log, ViewActions.windowLayoutSetReview).run();
        for (Control view : new Control[]{log.graph.getControl(), log.changesPane.getView().text}) {
            assertFalse(view.isDisposed());
            assertTrue(view.isVisible());
        }
    }
    // the log window's Changes view gets half its height, as the layout's sizes say (it got 3/14: the sizes of the views
    // side by side above it were added up as if stacked)
    @Test
    void theLogsChangesViewGetsHalfTheHeight() throws Exception {
        Control view = openLog(1).changesPane.getView().text;
        while (!(view.getParent() instanceof org.eclipse.swt.custom.SashForm)) {
            view = view.getParent();
        }
        assertArrayEquals(new int[] {500, 500}, ((org.eclipse.swt.custom.SashForm) view.getParent()).getWeights());
    }
    // Edit > Copy Message of the log copies the selected commit's message; a commit with an empty message has none to
    // copy (the clipboard refused the empty text with an error)
    @Test
    void theLogCopiesTheSelectedCommitsMessage() throws Exception {
        commitFile("a.txt", "one\n");
        try (Git git = Git.open(repo)) {
            git.commit().setMessage("").setAllowEmpty(true).call();
        }
        LogTab log = openLog(3);
        log.graph.select((CommitItem) log.graph.getCommits().get(1));
        MenuBuilder copy = logAction(log, ViewActions.copyMessage);
        runUntil(() -> { }, copy::isEnabled);
        copy.run();
        assertEquals("a.txt one", new org.eclipse.swt.dnd.Clipboard(display).getContents(TextTransfer.getInstance()));
        log.graph.select((CommitItem) log.graph.getCommits().get(0));
        runUntil(() -> { }, () -> log.logBrowser.getSingleRow() == log.graph.getCommits().get(0));
        copy.run();
        assertEquals("a.txt one", new org.eclipse.swt.dnd.Clipboard(display).getContents(TextTransfer.getInstance()));
    }

    // Copy Message and Copy SHA of several commits selected in the log copy them in the graph's order, one after the
    // other: a message ending in its own line end gets no blank line after it (as Commits.copyMessages of the first commit)
    @Test
    void theLogCopiesSeveralSelectedCommitsInTheGraphsOrder() throws Exception {
        commitFile("a.txt", "one\n");
        try (Git git = Git.open(repo)) {
            git.commit().setMessage("two\n\nbody\n").setAllowEmpty(true).call();
            git.commit().setMessage("three\n").setAllowEmpty(true).call();
        }
        LogTab log = openLog(4);
        List<Object> rows = new ArrayList<>();
        for (int index : new int[]{2, 0, 1}) {  // selected bottom first
            rows.add(((CommitItem) log.graph.getCommits().get(index)).getRow());
        }
        log.graph.selectRows(rows, true);
        MenuBuilder copy = logAction(log, ViewActions.copyMessage);
        runUntil(() -> { }, copy::isEnabled);
        copy.run();
        assertEquals("three\ntwo\n\nbody\na.txt one", new org.eclipse.swt.dnd.Clipboard(display).getContents(TextTransfer.getInstance()));
        logAction(log, ViewActions.copySha).run();
        try (Git git = Git.open(repo)) {
            assertEquals(git.getRepository().resolve("HEAD").name() + "\n" + git.getRepository().resolve("HEAD~1").name() + "\n"
                + git.getRepository().resolve("HEAD~2").name(), new org.eclipse.swt.dnd.Clipboard(display).getContents(TextTransfer.getInstance()));
        }
    }

    // Copy Path of two files selected in the log's Files list copies both paths, one a line (it copied the first only)
    @Test
    void theLogCopiesThePathsOfSeveralSelectedFiles() throws Exception {
        try (Git git = Git.open(repo)) {
            Files.writeString(new File(repo, "a.txt").toPath(), "a\n");
            Files.writeString(new File(repo, "b.txt").toPath(), "b\n");
            git.add().addFilepattern(".").call();
            git.commit().setMessage("both").call();
        }
        LogTab log = openLog(2);
        Table files = filesOf(log, 0);
        files.setSelection(new int[] {0, 1});
        files.notifyListeners(SWT.Selection, new Event());
        MenuBuilder copy = logAction(log, ViewActions.copyRelativePath);
        runUntil(() -> { }, copy::isEnabled);
        copy.run();
        assertEquals("a.txt\nb.txt", new org.eclipse.swt.dnd.Clipboard(display).getContents(TextTransfer.getInstance()));
    }

    // with clock skew, origin/master's last commit dated 1970 on commits of 2025 and master forked from one of those,
    // only master's own commit is drawn as pushable, as git log @{u}.. lists it (JGit's range walk, stopping by the
    // dates, took the fork and its parent too)
    @Test
    void theLogMarksNoCommitOfTheUpstreamPushableWhenItsTipIsDatedBefore() throws Exception {
        try (Git git = Git.open(repo)) {
            ObjectId fork = null;
            for (int i = 1; i <= 10; i++) {
                PersonIdent when = new PersonIdent("T", "t@example.org", 1735689600000L + i * 1000, 0);
                ObjectId p = git.commit().setMessage("p" + i).setAllowEmpty(true).setAuthor(when).setCommitter(when).call();
                fork = i == 5 ? p : fork;
            }
            PersonIdent epoch = new PersonIdent("T", "t@example.org", 0L, 0);
            RefUpdate origin = git.getRepository().updateRef("refs/remotes/origin/master");
            origin.setNewObjectId(git.commit().setMessage("u").setAllowEmpty(true).setAuthor(epoch).setCommitter(epoch).call());
            origin.forceUpdate();
            git.reset().setMode(ResetCommand.ResetType.HARD).setRef(fork.name()).call();
            PersonIdent later = new PersonIdent("T", "t@example.org", 1780272000000L, 0);
            git.commit().setMessage("l").setAllowEmpty(true).setAuthor(later).setCommitter(later).call();
            org.eclipse.jgit.lib.StoredConfig config = git.getRepository().getConfig();
            config.setString("branch", "master", "remote", "origin");
            config.setString("branch", "master", "merge", "refs/heads/master");
            config.setString("remote", "origin", "url", repo.toURI().toString());
            config.setString("remote", "origin", "fetch", "+refs/heads/*:refs/remotes/origin/*");
            config.save();
        }
        LogTab log = openLog(13);
        assertEquals(List.of("l"), ((List<CommitItem>) log.graph.getCommits()).stream().filter(CommitItem::isPushable)
            .map(CommitItem::getSummary).collect(java.util.stream.Collectors.toList()));
    }

    // a branch's commit dated 2100 is the log's first row, as in git log --all (JGit's int commit time wraps after 2038)
    @Test
    void theLogShowsACommitDatedAfter2038First() throws Exception {
        try (Git git = Git.open(repo)) {
            PersonIdent later = new PersonIdent("T", "t@example.org", 4102444800000L, 0);
            git.checkout().setCreateBranch(true).setName("b").call();
            git.commit().setMessage("l").setAllowEmpty(true).setAuthor(later).setCommitter(later).call();
            git.checkout().setName("master").call();
            git.commit().setMessage("m").setAllowEmpty(true).call();
        }
        assertEquals("l", ((CommitItem) openLog(3).graph.getCommits().get(0)).getSummary());
    }

    // Find Object in the log of an id's start selected the commit above whose message (git merge's) named the id
    @Test
    void findObjectInTheLogSelectsTheCommitOfTheIdBeforeOneWhoseMessageNamesIt() throws Exception {
        commitFile("a.txt", "one\n");
        String id = resolved("HEAD");
        try (Git git = Git.open(repo)) {
            git.commit().setMessage("Merge commit '" + id + "'").setAllowEmpty(true).call();
        }
        LogTab log = openLog(3);
        findObject(log, id.substring(0, 8), false);
        runUntil(() -> { }, () -> log.logBrowser.getSingleRow() instanceof CommitItem && "a.txt one".equals(((CommitItem) log.logBrowser.getSingleRow()).getSummary()));
    }

    // typing "a.txt t" in the log's commit list selects the commit "a.txt two" (the space was dropped from the typed text,
    // so "a.txtt" matched no row and the selection stayed on "a.txt one"), also after Delete (DEL, taken for text)
    @Test
    void typingInTheLogWithASpaceSelectsTheMatchingCommit() throws Exception {
        commitFile("a.txt", "two\n");
        commitFile("a.txt", "one\n");
        LogTab log = openLog(3);
        log.graph.select((CommitItem) log.graph.getCommits().get(0));
        int time = 5000;
        for (char c : "\u007fa.txt t".toCharArray()) {
            Event key = new Event();
            key.character = c;
            key.time = time += 10;
            log.graph.getControl().notifyListeners(SWT.KeyDown, key);
        }
        assertEquals("a.txt two", ((CommitItem) log.graph.getSelectedRows().get(0)).getSummary());
    }

    // Find Object in the log of a commit the log does not show (a reset left it on no branch) loads and selects it, as
    // Find Object of the main window does (it searched the loaded rows only: "No commit of the log matches")
    @Test
    void findObjectInTheLogLoadsACommitOnNoBranch() throws Exception {
        commitFile("a.txt", "one\n");
        String lost = resolved("HEAD");
        try (Git git = Git.open(repo)) {
            git.reset().setMode(ResetCommand.ResetType.HARD).setRef("HEAD~1").call();
        }
        LogTab log = openLog(1);
        findObject(log, lost.substring(0, 8), true);
        runUntil(() -> { }, () -> answered.contains("Find")
            || log.logBrowser.getSingleRow() instanceof CommitItem && "a.txt one".equals(((CommitItem) log.logBrowser.getSingleRow()).getSummary()));
        assertFalse(answered.contains("Find"));
    }

    // a click on the commit's id link in the log's details copies the full id (it did nothing: no handler took its link)
    @Test
    void theDetailsIdLinkCopiesTheCommitsId() throws Exception {
        String id = Git.open(repo).getRepository().resolve("HEAD").name();
        new org.eclipse.swt.dnd.Clipboard(display).clearContents();
        openLog(1).selectionHandler.openLink("norterex://copyCommit?" + id);
        assertEquals(id, new org.eclipse.swt.dnd.Clipboard(display).getContents(TextTransfer.getInstance()));
    }

    // a link in the details to a commit the graph does not show (a reset left it on no branch) loads and selects it, and
    // it stays at the next Refresh (a mark hiding the "Commits" group it is listed in stayed beside it among the roots)
    @Test
    void theDetailsLinkToACommitOnNoBranchLoadsAndSelectsIt() throws Exception {
        commitFile("a.txt", "one\n");
        String lost = resolved("HEAD");
        try (Git git = Git.open(repo)) {
            git.reset().setMode(ResetCommand.ResetType.HARD).setRef("HEAD~1").call();
        }
        LogTab log = openLog(1);
        log.selectionHandler.openLink("norterex://selectCommit?" + lost);
        runUntil(() -> { }, () -> log.logBrowser.getSingleRow() instanceof CommitItem && "a.txt one".equals(((CommitItem) log.logBrowser.getSingleRow()).getSummary()));
        assertEquals(2, log.graph.getCommits().size());
        commitFile("b.txt", "two\n");
        logAction(log, ViewActions.refresh).run();
        runUntil(() -> { }, () -> log.graph.getCommits().stream().anyMatch(c -> "b.txt two".equals(((CommitItem) c).getSummary())));
        assertEquals(3, log.graph.getCommits().size());
    }

    // the log loads again when the repository changes: a commit made outside the program shows up, and a branch in a
    // folder moved outside (only the folder refs/heads/feature changes: it was not watched, the label stayed)
    @Test
    void theLogShowsACommitMadeOutside() throws Exception {
        try (Git git = Git.open(repo)) {
            git.branchCreate().setName("feature/a").call();
        }
        LogTab log = openLog(1);
        commitFile("a.txt", "outside\n");
        runUntil(() -> { }, () -> log.graph.getCommits().size() == 2);
        assertEquals("a.txt outside", ((CommitItem) log.graph.getCommits().get(0)).getSummary());
        try (Git git = Git.open(repo)) {
            git.branchCreate().setName("feature/a").setForce(true).call();  // onto the new commit
        }
        runUntil(() -> { }, () -> ((GraphNodeItem) log.graph.getCommits().get(0)).getRefs().stream().anyMatch(ref -> "feature/a".equals(((BranchItem) ref).getLabel())));
    }

    // a second log of the repository registering with the watch took a change made outside just before for seen: the
    // logs registered before were not told of it
    @Test
    void theWatchTellsAChangeMadeBeforeAnotherLogRegisters() throws Exception {
        FileMonitor monitor = new FileMonitor();
        boolean[] told = new boolean[2];
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                commitFile("a.txt", "outside\n");
            }
            int index = i;
            monitor.register(repo, new RefreshListener() {
                @Override
                public void onRefresh(boolean fetch, ProgressListener listener, CancellationToken token) {
                }

                @Override
                public void onBusyChanged(boolean busy) {
                    told[index] = true;
                }
            });
        }
        runUntil(() -> { }, () -> told[0]);
    }

    // Local > Save Selection to Stash stashes the file selected in the Files view and leaves the other one changed, also
    // when the selected file's name is a pattern (a[1].txt): git took the name as a pattern and stashed a1.txt too
    @Test
    void saveSelectionToStashTakesTheFileNameLiterally() throws Exception {
        commitFile("a[1].txt", "one\n");
        commitFile("a1.txt", "one\n");
        Files.writeString(new File(repo, "a[1].txt").toPath(), "two\n");
        Files.writeString(new File(repo, "a1.txt").toPath(), "two\n");
        ProjectBase view = open(repo);
        RepositoryPanel panel = (RepositoryPanel) view.getPanel();
        MenuBuilder stash = viewAction(view, Actions.stashSaveSelection);
        viewAction(view, Actions.windowFiles).run();
        runUntil(() -> { }, () -> {
            List entries = new ArrayList<>(panel.fileTable.getEntries());
            entries.removeIf(entry -> !entry.toString().contains("a[1].txt"));
            panel.fileTable.selectRows(entries);
            return entries.size() == 1 && stash.isEnabled();
        });
        answer("Stash Selection", "selected");
        stash.run();
        runUntil(() -> { }, () -> stashCount() == 1 && "one\n".equals(read(new File(repo, "a[1].txt"))));
        assertEquals("two\n", read(new File(repo, "a1.txt")));
    }

    // Local > Drop Stash drops the stashes selected in the Branches view, all of them (it dropped stash@{0}, which was not selected)
    @Test
    void dropStashDropsTheStashesSelectedInTheBranchesView() throws Exception {
        ProjectBase view = selectTwoOfThreeStashes();
        runAnswered(view, Actions.stashDrop, "Drop Stash");
        assertEquals("third", stashLeft());
    }

    // the Delete key in the Branches view drops the stashes selected there, as Drop Stash (with two selected it did nothing)
    @Test
    void deleteInTheBranchesViewDropsTheSelectedStashes() throws Exception {
        ProjectBase view = selectTwoOfThreeStashes();
        runUntil(() -> { }, () -> enabled(view.getContext().getProjects().getActions(), Actions.stashDrop));
        assertFalse(viewAction(view, Actions.stashApply).isEnabled());
        answer("Drop Stash", "");
        org.eclipse.swt.widgets.Tree tree = Arrays.stream(display.getShells()).map(shell -> find(shell, org.eclipse.swt.widgets.Tree.class, null))
            .filter(t -> t != null && Arrays.stream(t.getItems()).anyMatch(item -> item.getText().equals(CommitTree.STASHES))).findFirst().orElseThrow();
        Event delete = new Event();
        delete.keyCode = SWT.DEL;
        tree.notifyListeners(SWT.KeyDown, delete);
        runUntil(() -> { }, () -> stashCount() == 1);
    }

    // three stashes (first, second, third), the older two selected in the Branches view
    private ProjectBase selectTwoOfThreeStashes() throws Exception {
        commitFile("a.txt", "one\n");
        try (Git git = Git.open(repo)) {
            for (String message : new String[]{"first", "second", "third"}) {
                Files.writeString(new File(repo, "a.txt").toPath(), message + "\n");
                git.stashCreate().setWorkingDirectoryMessage(message).call();
            }
        }
        ProjectBase view = open(repo);
        viewAction(view, Actions.windowBranches).run();
        TreeItem[] stashes = new TreeItem[1];
        runUntil(() -> { }, () -> (stashes[0] = Arrays.stream(display.getShells()).map(shell -> find(shell, org.eclipse.swt.widgets.Tree.class, null)).filter(Objects::nonNull)
            .flatMap(tree -> Arrays.stream(tree.getItems())).filter(item -> item.getText().equals(CommitTree.STASHES) && item.getItemCount() == 3).findFirst().orElse(null)) != null);
        stashes[0].getParent().setSelection(new TreeItem[]{stashes[0].getItem(1), stashes[0].getItem(2)});  // second and first
        stashes[0].getParent().notifyListeners(SWT.Selection, new Event());
        return view;
    }

    // F2 is the key of Rename Stash and Branch > Rename; with a stash selected in the Branches view only Rename Stash
    // applies (F2 renamed the current branch)
    @Test
    void withAStashSelectedF2OnlyRenamesTheStash() throws Exception {
        commitFile("a.txt", "one\n");
        stash("two\n", "wip");
        assertEquals(Set.of(Actions.stashRename), f2With(CommitTree.STASHES, Actions.stashRename));
    }

    // with a branch selected in the Branches view only Branch > Rename applies (Rename Stash, on the same key, did too)
    @Test
    void withABranchSelectedF2OnlyRenamesTheBranch() throws Exception {
        assertEquals(Set.of(Actions.branchRename), f2With(CommitTree.LOCAL_BRANCHES, Actions.branchRename));
    }

    // the enabled actions on F2 with the only item of the group selected in the Branches view, once the action applies
    private Set<Object> f2With(String group, ActionKey action) {
        ProjectBase view = open(repo);
        ActionLookup actions = view.getContext().getProjects().getActions();
        actions.getAction(Actions.windowBranches).run();
        TreeItem[] items = new TreeItem[1];
        runUntil(() -> { }, () -> (items[0] = Arrays.stream(display.getShells()).map(shell -> find(shell, org.eclipse.swt.widgets.Tree.class, null)).filter(Objects::nonNull)
            .flatMap(tree -> Arrays.stream(tree.getItems())).filter(item -> item.getText().equals(group) && item.getItemCount() == 1).findFirst().orElse(null)) != null);
        items[0].getParent().setSelection(items[0].getItem(0));
        items[0].getParent().notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> {
            for (int i = 0; i < 100 && display.readAndDispatch(); i++) {
            }
            return actions.getAction(action).isEnabled();
        });
        Set<Object> f2 = new java.util.HashSet<>();
        for (Object key : actions.getActionIds()) {
            MenuBuilder shared = actions.getAction((ActionKey)key);
            if (shared.isEnabled() && shared.getKeyStroke() != null && shared.getKeyStroke().getKeyMask() == SWT.F2 && shared.getKeyStroke().getModifierMask() == 0) {
                f2.add(key);
            }
        }
        return f2;
    }

    // Rename Stash proposes the stash's message as the stash list shows it (it proposed the message of the stash commit,
    // which a rename does not change)
    @Test
    void renameStashProposesTheCurrentMessageOfTheStash() throws Exception {
        commitFile("a.txt", "one\n");
        try (Git git = Git.open(repo)) {
            Files.writeString(new File(repo, "a.txt").toPath(), "two\n");
            String stash = git.stashCreate().setWorkingDirectoryMessage("wip").call().name();
            for (String[] command : new String[][]{{"git", "stash", "drop"}, {"git", "stash", "store", "-m", "renamed", stash}}) {  // as a rename does
                assertEquals(0, new ProcessBuilder(command).directory(repo).start().waitFor());
            }
        }
        ProjectBase view = open(repo);
        String[] proposed = new String[1];
        display.timerExec(100, new Runnable() {
            @Override
            public void run() {
                if (closed) {
                    return;
                }
                Shell prompt = Arrays.stream(display.getShells()).filter(shell -> "".equals(shell.getText()) && shell.isVisible()).findFirst().orElse(null);
                Text field = prompt != null ? find(prompt, Text.class, null) : null;
                if (field != null) {
                    proposed[0] = field.getText();
                    prompt.close();
                } else if (!closed) {
                    display.timerExec(100, this);
                }
            }
        });
        runWhenEnabled(view, Actions.stashRename);
        runUntil(() -> { }, () -> proposed[0] != null);
        assertEquals("renamed", proposed[0]);
    }

    // Save Selection to Stash of an untracked file with "Include untracked files" stashes it (untracked files could not
    // be stashed by selection: the action did not apply to them and left them out)
    @Test
    void saveSelectionToStashStashesTheSelectedUntrackedFile() throws Exception {
        Files.writeString(new File(repo, "u.txt").toPath(), "new\n");
        ProjectBase view = open(repo);
        RepositoryPanel panel = (RepositoryPanel) view.getPanel();
        MenuBuilder stash = viewAction(view, Actions.stashSaveSelection);
        viewAction(view, Actions.windowFiles).run();
        runUntil(() -> { }, () -> {
            panel.fileTable.selectRows(new ArrayList<>(panel.fileTable.getEntries()));  // u.txt, the only changed file
            for (int i = 0; i < 100 && display.readAndDispatch(); i++) {
            }
            return panel.fileTable.getEntries().size() == 1 && stash.isEnabled();
        });
        onShell("Stash Selection", shell -> {
            find(shell, Button.class, "Include untracked files").setSelection(true);
            shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
        });
        stash.run();
        runUntil(() -> { }, () -> !new File(repo, "u.txt").exists());
        try (Git git = Git.open(repo)) {
            RevCommit saved = git.stashList().call().iterator().next();
            assertEquals(3, saved.getParentCount());  // its untracked files commit holds u.txt
            assertNotNull(org.eclipse.jgit.treewalk.TreeWalk.forPath(git.getRepository(), "u.txt", git.getRepository().parseCommit(saved.getParent(2)).getTree()));
        }
    }

    private void stash(String content, String message) throws Exception {
        try (Git git = Git.open(repo)) {
            Files.writeString(new File(repo, "a.txt").toPath(), content);
            git.stashCreate().setWorkingDirectoryMessage(message).call();
        }
    }

    // opens the Branches view and selects the ref of the group whose label starts with the name
    private ActionLookup selectInBranches(String group, String name) {
        ProjectBase view = open(repo);
        ActionLookup actions = view.getContext().getProjects().getActions();
        actions.getAction(Actions.windowBranches).run();
        runUntil(() -> { }, () -> enabled(actions, Actions.branchRename));  // the repository is loaded (its current branch selected)
        TreeItem[] ref = new TreeItem[1];
        runUntil(() -> { }, () -> (ref[0] = Arrays.stream(display.getShells()).map(shell -> find(shell, org.eclipse.swt.widgets.Tree.class, null)).filter(Objects::nonNull)
            .flatMap(tree -> Arrays.stream(tree.getItems())).filter(item -> item.getText().equals(group))
            .flatMap(item -> Arrays.stream(item.getItems())).filter(item -> item.getText().startsWith(name)).findFirst().orElse(null)) != null);
        ref[0].getParent().setSelection(ref[0]);
        ref[0].getParent().notifyListeners(SWT.Selection, new Event());
        return actions;
    }

    // whether the action applies, once the UI is idle
    private boolean enabled(ActionLookup actions, ActionKey key) {
        for (int i = 0; i < 100 && display.readAndDispatch(); i++) {
        }
        return actions.getAction(key).isEnabled();
    }

    // Branch > Rename with a tag selected in the Branches view does not apply (it renamed the current branch)
    @Test
    void withATagSelectedBranchRenameDoesNotApply() throws Exception {
        try (Git git = Git.open(repo)) {
            git.tag().setName("v1").call();
        }
        ActionLookup actions = selectInBranches(CommitTree.TAGS, "v1");
        runUntil(() -> { }, () -> !enabled(actions, Actions.branchRename));
    }

    // nor with a detached HEAD and no branch selected, as git branch -m has no current branch (it failed: "Ref <id> cannot be resolved")
    @Test
    void withADetachedHeadBranchRenameDoesNotApply() throws Exception {
        try (Git git = Git.open(repo)) {
            git.checkout().setName(git.getRepository().resolve("HEAD").name()).call();
        }
        ProjectBase view = open(repo);
        runUntil(() -> { }, () -> ((RepositoryPanel)view.getPanel()).branchesPanel.getRepository() != null);
        assertFalse(enabled(view.getContext().getProjects().getActions(), Actions.branchRename));
    }

    // Apply Stash of a file made executable whose text is merged with a later commit's change of it leaves it executable,
    // as git stash apply (JGit wrote the merged text with the old mode, so it showed as changed)
    @Test
    void applyStashOfAnExecutableBitMergedWithALaterChangeKeepsTheBit() throws Exception {
        commitFile("a.txt", "1\n2\n3\n4\n");
        assertTrue(new File(repo, "a.txt").setExecutable(true));
        stash("1x\n2\n3\n4\n", "x");
        commitFile("a.txt", "1\n2\n3\n4y\n");
        ProjectBase view = open(repo);
        runAnswered(view, Actions.stashApply, "Apply Stash");
        runUntil(() -> { }, () -> "1x\n2\n3\n4y\n".equals(read(new File(repo, "a.txt"))) && new File(repo, "a.txt").canExecute());
    }

    // and in conflict with a later commit's change of its text, as git stash apply writes it (JGit wrote it without the bit)
    @Test
    void aConflictingApplyStashOfAnExecutableBitKeepsTheBit() throws Exception {
        commitFile("a.txt", "1\n");
        assertTrue(new File(repo, "a.txt").setExecutable(true));
        stash("x\n", "x");
        commitFile("a.txt", "y\n");
        answer("Apply Stash", "", "");  // the dialog, then the error of the conflict
        runWhenEnabled(open(repo), Actions.stashApply);
        runUntil(() -> { }, () -> answered.size() == 2);
        assertTrue(new File(repo, "a.txt").canExecute());
    }

    // Apply Stash of a file only made executable, whose text a later commit changed, leaves the bit unstaged, as git stash
    // apply (the apply staged it: a path's mode change alone was taken as the index left as it was)
    @Test
    void applyStashOfOnlyAnExecutableBitLeavesItUnstaged() throws Exception {
        commitFile("a.txt", "1\n");
        assertTrue(new File(repo, "a.txt").setExecutable(true));
        assertEquals(0, new ProcessBuilder("git", "-c", "user.name=u", "-c", "user.email=u@u", "stash").directory(repo).start().waitFor());  // JGit stashes no mode alone
        commitFile("a.txt", "2\n");
        ProjectBase view = open(repo);
        runAnswered(view, Actions.stashApply, "Apply Stash");
        until(repo, git -> {
            Status status = git.status().call();
            return new File(repo, "a.txt").canExecute() && Set.of("a.txt").equals(status.getModified()) && status.getChanged().isEmpty();
        });
    }

    // Save Stash with a lock file of the Index left said nothing and saved nothing: JGit's failure, thrown unchecked, ended
    // the operation unseen; it is shown
    @Test
    void saveStashWithALockedIndexShowsTheFailure() throws Exception {
        oneChangedToTwo();
        ProjectBase view = open(repo);
        lockIndex(view, repo, Actions.stashSave);
        boolean[] shown = {false};
        onShell("Save Stash", shell -> {
            shown[0] = all(shell, Label.class).stream().anyMatch(label -> label.getText().startsWith("Stashing local changes did not successfully complete"));
            shell.close();
        });
        runAnswered(view, Actions.stashSave, "Stash All");
        runUntil(() -> { }, () -> shown[0]);
    }

    // Save Stash with refs/stash locked said it saved the changes, yet saved no stash and reset them; as git, it fails
    @Test
    void saveStashWithALockedStashRefKeepsTheChanges() throws Exception {
        oneChangedToTwo();
        ProjectBase view = open(repo);
        new File(repo, ".git/refs/stash.lock").mkdir();
        untilShown("Save Stash", () -> runAnswered(view, Actions.stashSave, "Stash All"));
        assertEquals("two\n", Files.readString(new File(repo, "a.txt").toPath()));
    }

    // Save Stash of a staged file with no commit yet said nothing (a walk of HEAD's tree threw); it is refused, as git
    @Test
    void saveStashWithNoCommitYetIsRefused() throws Exception {
        Files.writeString(new File(repo, ".git/HEAD").toPath(), "ref: refs/heads/orphan\n");
        Files.writeString(new File(repo, "a.txt").toPath(), "one\n");
        try (Git git = Git.open(repo)) {
            git.add().addFilepattern("a.txt").call();
        }
        ProjectBase view = open(repo);
        untilShown("Save Stash", () -> runAnswered(view, Actions.stashSave, "Stash All"));
    }

    // Drop Stash with refs/stash locked said nothing
    @Test
    void dropStashWithALockedStashRefShowsTheFailure() throws Exception {
        commitFile("a.txt", "one\n");
        stash("two\n", "wip");
        ProjectBase view = open(repo);
        new File(repo, ".git/refs/stash.lock").mkdir();
        untilShown("Deleting stash reference failed with result: LOCK_FAILURE", () -> runAnswered(view, Actions.stashDrop, "Drop Stash"));
    }

    // Apply Stash with a lock file of the Index left said nothing and applied nothing (JGit's merger hid its lock failure
    // behind a NullPointerException); the reason is shown, as git names the lock
    @Test
    void applyStashWithALockedIndexShowsTheReason() throws Exception {
        commitFile("a.txt", "one\n");
        stash("two\n", "wip");
        commitFile("b.txt", "b\n");
        ProjectBase view = open(repo);
        lockIndex(view, repo, Actions.stashApply);
        runAnswered(view, Actions.stashApply, "Apply Stash");
        boolean[] shown = {false};
        onShell("Apply Stash", shell -> {  // the error, once the prompt is answered
            shown[0] = all(shell, Label.class).stream().anyMatch(label -> label.getText().startsWith("Cannot lock"));
            shell.close();
        });
        runUntil(() -> { }, () -> shown[0]);
    }

    // Save Stash with untracked files removes the folders they leave empty, as git stash -u (JGit left them)
    @Test
    void saveStashWithUntrackedFilesRemovesTheFoldersLeftEmpty() throws Exception {
        new File(repo, "d/e").mkdirs();
        Files.writeString(new File(repo, "d/e/u.txt").toPath(), "u\n");
        ProjectBase view = open(repo);
        onShell("Stash All", shell -> {
            find(shell, Button.class, "Include untracked files").setSelection(true);
            shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
        });
        runWhenEnabled(view, Actions.stashSave);
        runUntil(() -> { }, () -> stashCount() == 1);
        assertFalse(new File(repo, "d").exists());
    }

    // Save Stash of a file staged, then set back to its committed text, stashes that text as the working tree's, as git
    // stash (JGit stashed the staged text there, so Apply Stash wrote the staged text into the working tree)
    @Test
    void saveStashOfAStagedFileSetBackKeepsTheWorkingTreesText() throws Exception {
        commitFile("a.txt", "one\n");
        try (Git git = Git.open(repo)) {
            Files.writeString(new File(repo, "a.txt").toPath(), "two\n");
            git.add().addFilepattern("a.txt").call();
        }
        Files.writeString(new File(repo, "a.txt").toPath(), "one\n");
        ProjectBase view = open(repo);
        runAnswered(view, Actions.stashSave, "Stash All");
        runUntil(() -> { }, () -> stashCount() == 1);
        try (Git git = Git.open(repo)) {
            assertEquals("one\n", new String(git.getRepository().open(git.getRepository().resolve("stash:a.txt")).getBytes()));
            assertEquals("two\n", new String(git.getRepository().open(git.getRepository().resolve("stash^2:a.txt")).getBytes()));
        }
    }

    // the same under core.autocrlf with CRLF committed: the set-back file, hashed converted, was not taken for HEAD's
    @Test
    void saveStashOfAStagedCrlfFileSetBackUnderAutoCrlfKeepsTheWorkingTreesText() throws Exception {
        commitFile("a.txt", "one\r\n");
        setConfig(repo, "core", null, "autocrlf", "true");
        try (Git git = Git.open(repo)) {
            Files.writeString(new File(repo, "a.txt").toPath(), "two\r\n");
            git.add().addFilepattern("a.txt").call();
        }
        Files.writeString(new File(repo, "a.txt").toPath(), "one\r\n");
        answer("Stash All", "");
        runWhenEnabled(open(repo), Actions.stashSave);
        runUntil(() -> { }, () -> stashCount() == 1);
        try (Git git = Git.open(repo)) {
            assertEquals("one\r\n", new String(git.getRepository().open(git.getRepository().resolve("stash:a.txt")).getBytes()));
        }
    }

    // and of a file removed from the Index only, kept as committed (JGit left it out: Apply Stash deleted it)
    @Test
    void saveStashOfAFileRemovedFromTheIndexOnlyKeepsIt() throws Exception {
        commitFile("a.txt", "one\n");
        try (Git git = Git.open(repo)) {
            git.rm().setCached(true).addFilepattern("a.txt").call();
        }
        ProjectBase view = open(repo);
        runAnswered(view, Actions.stashSave, "Stash All");
        runUntil(() -> { }, () -> stashCount() == 1);
        try (Git git = Git.open(repo)) {
            assertNotNull(git.getRepository().resolve("stash:a.txt"));
        }
    }

    // and of a new file staged, then deleted, keeps its staged text (its entry was of the zero id, a missing object)
    @Test
    void saveStashOfAStagedNewFileDeletedKeepsIt() throws Exception {
        commitFile("a.txt", "one\n");
        try (Git git = Git.open(repo)) {
            Files.writeString(new File(repo, "b.txt").toPath(), "two\n");
            git.add().addFilepattern("b.txt").call();
        }
        assertTrue(new File(repo, "b.txt").delete());
        runAnswered(open(repo), Actions.stashSave, "Stash All");
        runUntil(() -> { }, () -> stashCount() == 1);
        try (Git git = Git.open(repo)) {
            assertNotEquals(ObjectId.zeroId(), git.getRepository().resolve("stash:b.txt"));
        }
    }

    // Save Stash of only an executable bit keeps it, and Apply Stash brings it back unstaged, as git stash (JGit's stash
    // skipped the file as unchanged and the reset dropped the bit for good)
    @Test
    void saveStashOfOnlyAnExecutableBitKeepsIt() throws Exception {
        commitFile("a.txt", "1\n");
        assertTrue(new File(repo, "a.txt").setExecutable(true));
        ProjectBase view = open(repo);
        runAnswered(view, Actions.stashSave, "Stash All");
        runUntil(() -> { }, () -> stashCount() == 1 && !new File(repo, "a.txt").canExecute());
        runAnswered(view, Actions.stashApply, "Apply Stash");
        until(repo, git -> new File(repo, "a.txt").canExecute() && Set.of("a.txt").equals(git.status().call().getModified()));
    }

    // and of a bit staged alone leaves no change, as git stash (JGit's reset kept it, staged)
    @Test
    void saveStashOfAStagedExecutableBitTakesItOff() throws Exception {
        commitFile("a.txt", "1\n");
        assertTrue(new File(repo, "a.txt").setExecutable(true));
        Git.open(repo).add().addFilepattern("a.txt").call();
        answer("Stash All", "");
        runWhenEnabled(open(repo), Actions.stashSave);
        runUntil(() -> { }, () -> stashCount() == 1 && !new File(repo, "a.txt").canExecute());
        assertTrue(Git.open(repo).status().call().isClean());
    }

    // the log graph shows every stash its branches tree lists (it showed only stash@{0}, refs/stash)
    @Test
    void theLogGraphShowsEveryStash() throws Exception {
        commitFile("a.txt", "one\n");
        stash("two\n", "older");
        stash("three\n", "newer");
        List<String> stashes = new ArrayList<>();
        try (Git git = Git.open(repo)) {
            git.stashList().call().forEach(commit -> stashes.add(commit.name()));
        }
        assertEquals(2, stashes.size());
        LogTab log = logOf(repo);
        runUntil(() -> { }, () -> stashes.stream().allMatch(id -> log.graph.findCommit(ObjectIds.parse(id)) != null));
    }

    // Blame (go deeper) from a line changed in place moves onto that line in the previous revision (it kept the line number)
    @Test
    void goingDeeperSelectsTheOriginsLine() throws Exception {
        commitFile("a.txt", "alpha\nbeta\ngamma\ndelta\nepsilon\nzeta\n");
        commitFile("a.txt", "x1\nx2\nx3\nalpha\nBETA\ngamma\ndelta\nepsilon\nzeta\n");
        Shell blame = blameOf(repo, "a.txt");
        StyledText[] pane = new StyledText[1];
        runUntil(() -> { }, () -> (pane[0] = paneContaining(blame, "| BETA")) != null);
        Button deeper = find(blame, Button.class, "Blame (go deeper)");
        pane[0].setSelection(pane[0].getOffsetAtLine(4));  // "BETA", changed in place from "beta" (line 2 before)
        runUntil(() -> { }, () -> deeper.getText().contains("hunks processed") && paneContaining(blame, "alpha\nbeta") != null);  // the origin pane shows the old file
        deeper.notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> paneContaining(blame, "| BETA") == null && paneContaining(blame, "| beta") != null);
        StyledText before = paneContaining(blame, "| beta");
        runUntil(() -> { }, () -> before.getLineAtOffset(before.getCaretOffset()) == 1);
    }

    // a double-click on a blame row shows the revision of its commit at the line it had there (it kept the row's number,
    // past the end of that revision)
    @Test
    void doubleClickOnABlameLineShowsItsCommitAtTheLinesPlaceThere() throws Exception {
        commitFile("a.txt", "a\nb\n");
        commitFile("a.txt", "x\ny\na\nb\n");
        Shell blame = blameOf(repo, "a.txt");
        StyledText[] pane = new StyledText[1];
        runUntil(() -> { }, () -> (pane[0] = paneContaining(blame, "| x")) != null);
        pane[0].setSelection(pane[0].getOffsetAtLine(3));  // "b", line 2 of the first commit
        pane[0].notifyListeners(SWT.MouseDoubleClick, new Event());
        runUntil(() -> { }, () -> paneContaining(blame, "| x") == null && paneContaining(blame, "| b") != null);
        StyledText before = paneContaining(blame, "| b");
        runUntil(() -> { }, () -> before.getLineAtOffset(before.getCaretOffset()) == 1);
    }

    // the blame window of a.txt, its line "two" selected, of a commit that added b.txt too
    private Shell blameLineOfATwoFileCommit() throws Exception {
        commitFile("a.txt", "one\n");
        try (Git git = Git.open(repo)) {
            Files.writeString(new File(repo, "b.txt").toPath(), "b\n");
            git.add().addFilepattern("b.txt").call();
        }
        commitFile("a.txt", "one\ntwo\n");
        Shell blame = blameOf(repo, "a.txt");
        runUntil(() -> { }, () -> blames(blame, "two"));
        StyledText pane = paneWith(blame, "two");
        pane.setSelection(pane.getOffsetAtLine(1));
        return blame;
    }

    // the table of the origin view's Files
    private static Table originFiles(Shell blame) {
        return all(blame, Table.class).stream()
            .filter(table -> table.getColumnCount() == 2 && table.getColumn(1).getText().equals("Modifications")).findFirst().get();
    }

    // the origin view's Files lists the files changed in the selected line's commit, the line's own file selected (the
    // origin search gave the model no files: the list was always empty)
    @Test
    void theOriginFilesAreThoseOfTheSelectedLinesCommit() throws Exception {
        Table files = originFiles(blameLineOfATwoFileCommit());
        runUntil(() -> { }, () -> files.getItemCount() == 2 && files.getSelectionCount() == 1);
        assertEquals("b.txt", files.getItem(1).getText());
        assertEquals("a.txt", files.getSelection()[0].getText());
    }

    // the Origins perspective's Files tab stays when another file is selected in it (each layout of the window, as on
    // this model change, added the tab when it was missing and else removed it)
    @Test
    void theOriginFilesTabStaysWhenAFileIsSelected() throws Exception {
        Shell blame = blameLineOfATwoFileCommit();
        Table files = originFiles(blame);
        runUntil(() -> { }, () -> files.getItemCount() == 2);
        choose(windowItem(blame, "Origins Perspective"));
        BooleanSupplier tab = () -> all(blame, TabFolder.class).stream()
            .flatMap(folder -> Arrays.stream(folder.getItems())).anyMatch(item -> item.getText().startsWith("Files changed in commit"));
        runUntil(() -> { }, tab);
        files.setSelection(1);
        files.notifyListeners(SWT.Selection, new Event());
        assertTrue(tab.getAsBoolean());
    }

    // the line history of a line changed by the commit that renamed its file goes on in the file's old name (it ended
    // there, as if the line was added: the file did not exist under its new name in the commit before)
    @Test
    void theLineHistoryFollowsALineChangedWithItsFilesRename() throws Exception {
        commitFile("Foo.txt", "l1\nl2\nl3\nclass Foo\nl5\nl6\nl7\nl8\n");
        try (Git git = Git.open(repo)) {
            Files.delete(new File(repo, "Foo.txt").toPath());
            Files.writeString(new File(repo, "Bar.txt").toPath(), "l1\nl2\nl3\nclass Bar\nl5\nl6\nl7\nl8\n");
            git.add().addFilepattern("Bar.txt").call();
            git.rm().addFilepattern("Foo.txt").call();
            git.commit().setMessage("renamed").call();
        }
        Shell blame = blameOf(repo, "Bar.txt");
        choose(windowItem(blame, "Line History"));
        StyledText[] pane = new StyledText[1];
        runUntil(() -> { }, () -> (pane[0] = paneContaining(blame, "| class Bar")) != null);
        pane[0].setSelection(pane[0].getOffsetAtLine(3));
        runUntil(() -> { }, () -> paneContaining(blame, "Bar.txt:4 | class Bar\n") != null && paneContaining(blame, "Foo.txt:4 | class Foo") != null);
    }

    // the text pane of the window whose text contains the text
    private static StyledText paneContaining(Composite parent, String text) {
        for (Control child : parent.getChildren()) {
            StyledText found = child instanceof StyledText && ((StyledText) child).getText().contains(text)
                ? (StyledText) child : child instanceof Composite ? paneContaining((Composite) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // Save Stash keeps the message as typed (an apostrophe was lost: the message was taken as a MessageFormat pattern),
    // after the branch as git stash push -m and Save Selection to Stash name it (the branch was left out)
    @Test
    void saveStashKeepsAnApostropheOfTheMessage() throws Exception {
        oneChangedToTwo();
        ProjectBase view = open(repo);
        answer("Stash All", "don't lose it");
        runWhenEnabled(view, Actions.stashSave);
        String[] message = new String[1];
        until(repo, git -> git.stashList().call().stream().findFirst().map(stash -> message[0] = stash.getFullMessage()).isPresent());
        assertEquals("On master: don't lose it", message[0]);
    }

    // Save Stash on a detached HEAD names it "(no branch)", as git stash (it said "WIP on HEAD")
    @Test
    void saveStashOnADetachedHeadSaysNoBranch() throws Exception {
        commitFile("a.txt", "one\n");
        Git.open(repo).checkout().setName(Git.open(repo).getRepository().resolve("HEAD").name()).call();
        Files.writeString(new File(repo, "a.txt").toPath(), "two\n");
        answer("Stash All", "");
        runWhenEnabled(open(repo), Actions.stashSave);
        runUntil(() -> { }, () -> stashCount() == 1);
        assertTrue(Git.open(repo).stashList().call().iterator().next().getFullMessage().startsWith("WIP on (no branch): "));
    }

    // Save Stash keeping the staged changes in the index keeps a staged deletion staged, as git stash --keep-index (the
    // file came back into the index and the working tree)
    @Test
    void saveStashKeepingTheIndexKeepsAStagedDeletion() throws Exception {
        commitFile("a.txt", "one\n");
        commitFile("c.txt", "cee\n");
        try (Git git = Git.open(repo)) {
            git.rm().addFilepattern("c.txt").call();
        }
        Files.writeString(new File(repo, "a.txt").toPath(), "two\n");
        ProjectBase view = open(repo);
        onShell("Stash All", shell -> {
            find(shell, Button.class, "Keep staged changes in the index").setSelection(true);
            click(shell, "Stash");
        });
        runWhenEnabled(view, Actions.stashSave);
        until(repo, git -> stashCount() == 1 && "one\n".equals(read(new File(repo, "a.txt"))) && !new File(repo, "c.txt").exists()
            && Set.of("c.txt").equals(git.status().call().getRemoved()));
    }

    // the blame of a file with CRLF line ends shows its lines only (its last line's CR made an empty row more; a CR
    // within a line, as in a binary file, split its row)
    @Test
    void theBlameOfACrlfFileShowsNoEmptyRowMore() throws Exception {
        commitFile("c.txt", "one\r\ntwo\rtoo\r\n");
        perform(StartupCommandType.blame, new File(repo, "c.txt"));
        StyledText[] pane = new StyledText[1];
        runUntil(() -> { }, () -> Arrays.stream(display.getShells()).filter(shell -> shell.getText().startsWith("[repo] c.txt"))
            .anyMatch(shell -> (pane[0] = paneContaining(shell, "| two")) != null));
        assertEquals(2, pane[0].getLineCount(), pane[0].getText());
        // and Investigate lists the lines without their CR (each row showed it as a second line)
        perform(StartupCommandType.deepGit, new File(repo, "c.txt"));
        Table[] table = new Table[1];
        runUntil(() -> { }, () -> Arrays.stream(display.getShells()).filter(shell -> shell.getText().startsWith("Revisions c.txt"))
            .map(shell -> find(shell, Table.class, null)).anyMatch(found -> (table[0] = found) != null && found.getItemCount() == 2));
        assertEquals("one", table[0].getItem(0).getText(4));
    }

    // the origin pane shows the previous revision of a Latin-1 file as the blame pane shows the file (it was read as
    // UTF-8: "caf\uFFFD")
    @Test
    void theOriginPaneShowsANonUtf8FileAsTheBlameDoes() throws Exception {
        try (Git git = Git.open(repo)) {
            for (String content : new String[] {"alpha\ncaf\u00e9\n", "alpha\ncaf\u00e9 au lait\n"}) {
                Files.write(new File(repo, "l.txt").toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
                git.add().addFilepattern("l.txt").call();
                git.commit().setMessage("l.txt").call();
            }
        }
        perform(StartupCommandType.blame, new File(repo, "l.txt"));
        Shell[] blame = new Shell[1];
        runUntil(() -> { }, () -> (blame[0] = Arrays.stream(display.getShells()).filter(shell -> shell.getText().startsWith("[repo] l.txt")).findFirst().orElse(null)) != null);
        StyledText[] pane = new StyledText[1];
        runUntil(() -> { }, () -> (pane[0] = paneContaining(blame[0], "| caf\u00e9 au lait")) != null);
        pane[0].setSelection(pane[0].getOffsetAtLine(1));  // changed in place from "café"
        runUntil(() -> { }, () -> paneContaining(blame[0], "alpha\ncaf") != null && paneContaining(blame[0], "alpha\ncaf") != pane[0]);
        assertNotNull(paneContaining(blame[0], "alpha\ncaf\u00e9\n"), paneContaining(blame[0], "alpha\ncaf").getText());
    }

    // the blame window reads the file in the encoding of the setting blame.charset (it was put on the window's model and
    // read by nothing: a windows-1252 euro sign showed as U+0080)
    @Test
    void theBlameReadsTheFileInTheEncodingOfItsSetting() throws Exception {
        services.getPropertiesStore().putValue("blame.charset", "windows-1252");
        try (Git git = Git.open(repo)) {
            Files.write(new File(repo, "w.txt").toPath(), "5 \u20ac\n".getBytes("windows-1252"));
            git.add().addFilepattern("w.txt").call();
            git.commit().setMessage("w.txt").call();
        }
        perform(StartupCommandType.blame, new File(repo, "w.txt"));
        StyledText[] pane = new StyledText[1];
        runUntil(() -> { }, () -> Arrays.stream(display.getShells()).filter(shell -> shell.getText().startsWith("[repo] w.txt"))
            .anyMatch(shell -> (pane[0] = paneContaining(shell, "| 5 ")) != null));
        assertTrue(pane[0].getText().endsWith("| 5 \u20ac"), pane[0].getText());
    }

    // Find Object in the log jumps to the commit of a branch by its name (only ids and commit texts were found), also
    // below a commit whose message names the branch (that commit was selected)
    @Test
    void findObjectInTheLogSelectsTheCommitOfABranch() throws Exception {
        commitFile("a.txt", "one\n");
        try (Git git = Git.open(repo)) {
            git.branchCreate().setName("topic").call();
            git.commit().setMessage("after topic").setAllowEmpty(true).call();
        }
        commitFile("a.txt", "two\n");
        perform(StartupCommandType.log, repo);
        LogTab log = (LogTab) TabModel.APPLICATION.getTabs().stream().filter(LogTab.class::isInstance).findFirst().orElseThrow();
        runUntil(() -> { }, () -> log.graph.getCommits().size() == 4);
        findObject(log, "topic", true);
        runUntil(() -> { }, () -> log.logBrowser.getSingleRow() instanceof CommitItem && "a.txt one".equals(((CommitItem) log.logBrowser.getSingleRow()).getSummary()));
    }

    // Find Object in the log with "feature" selected the commit of branch "Feature" (the names were compared ignoring
    // case); the branch of exactly that name comes first, as git rev-parse feature resolves it
    @Test
    void findObjectInTheLogSelectsTheBranchOfExactlyThatNameBeforeOneDifferingInCase() throws Exception {
        commitFile("a.txt", "one\n");
        try (Git git = Git.open(repo)) {
            git.branchCreate().setName("feature").call();
        }
        commitFile("a.txt", "two\n");
        try (Git git = Git.open(repo)) {
            git.branchCreate().setName("Feature").call();
        }
        LogTab log = openLog(3);
        findObject(log, "feature", true);
        runUntil(() -> { }, () -> log.logBrowser.getSingleRow() instanceof CommitItem);
        assertEquals("a.txt one", ((CommitItem) log.logBrowser.getSingleRow()).getSummary());
    }

    // the tree of the Branches view, once it shows the selected branch selected
    private org.eclipse.swt.widgets.Tree branchesTree() {
        return Arrays.stream(display.getShells()).flatMap(shell -> all(shell, org.eclipse.swt.widgets.Tree.class).stream())
            .filter(t -> t.getSelectionCount() == 1 && "feature".equals(t.getSelection()[0].getText())).findFirst().orElse(null);
    }

    // the Delete key with a group of the Branches view selected (no ref) threw IndexOutOfBoundsException
    @Test
    void theDeleteKeyWithAGroupSelectedInTheBranchesViewDoesNothing() throws Exception {
        try (Git git = Git.open(repo)) {
            git.branchCreate().setName("feature").call();
        }
        selectInBranchesView(CommitTree.LOCAL_BRANCHES, "feature");
        runUntil(() -> { }, () -> branchesTree() != null);
        org.eclipse.swt.widgets.Tree tree = branchesTree();
        tree.setSelection(tree.getItem(0));
        tree.notifyListeners(SWT.Selection, new Event());
        Event key = new Event();
        key.keyCode = SWT.DEL;
        tree.notifyListeners(SWT.KeyDown, key);
    }

    // Branch > Delete Branch with a tag selected in the Branches view proposes the tag and deletes it (it proposed no name)
    @Test
    void deleteBranchDeletesTheTagSelectedInTheBranchesView() throws Exception {
        try (Git git = Git.open(repo)) {
            git.tag().setName("v1").call();
        }
        ProjectBase view = selectInBranchesView(CommitTree.TAGS, "v1");
        answer("Delete Branch", null, null);  // the proposed name, then the confirmation
        runWhenEnabled(view, Actions.branchDelete);
        until(repo, git -> git.getRepository().exactRef("refs/tags/v1") == null);
    }

    // the Delete key in the Branches view deletes the selected branch (the view's tree was built not editable, so the key did nothing)
    @Test
    void theDeleteKeyInTheBranchesViewDeletesTheSelectedBranch() throws Exception {
        try (Git git = Git.open(repo)) {
            git.branchCreate().setName("feature").call();
        }
        ProjectBase view = open(repo);
        viewAction(view, Actions.windowBranches).run();
        RepositoryPanel panel = (RepositoryPanel) view.getPanel();
        runUntil(() -> { }, () -> {
            panel.branchesPanel.select(CommitTree.LOCAL_BRANCHES, "feature");
            return panel.branchesPanel.getSelectedItems().size() == 1
                && branchesTree() != null && viewAction(view, Actions.branchDelete).isEnabled();
        });
        org.eclipse.swt.widgets.Tree tree = branchesTree();
        answer("Delete Branch", null, null);  // the proposed name, then the confirmation
        Event key = new Event();
        key.keyCode = SWT.DEL;
        tree.notifyListeners(SWT.KeyDown, key);
        until(repo, git -> git.getRepository().exactRef("refs/heads/feature") == null);
    }

    // Delete Branch on an unborn branch says the branch is not merged, as git branch -d (it failed unseen: JGit's check
    // took the missing HEAD commit)
    @Test
    void deleteBranchOnAnUnbornBranchSaysTheBranchIsNotMerged() throws Exception {
        try (Git git = Git.open(repo)) {
            git.branchCreate().setName("feature").call();
            git.getRepository().updateRef("HEAD").link("refs/heads/orphan");
        }
        ProjectBase view = selectInBranchesView(CommitTree.LOCAL_BRANCHES, "feature");
        untilShown("The branch could not be deleted.", () -> {
            answer("Delete Branch", null, null);  // the proposed name, then the confirmation
            runWhenEnabled(view, Actions.branchDelete);
        });
    }

    // Apply Stash of a stash whose untracked file exists keeps the file and fails, as git stash apply; the tracked
    // changes it applied stay unstaged as git leaves them (they were left staged)
    @Test
    void applyingAStashWhoseUntrackedFileExistsLeavesTheAppliedChangeUnstaged() throws Exception {
        oneChangedToTwo();
        Files.writeString(new File(repo, "u.txt").toPath(), "stashed\n");
        try (Git git = Git.open(repo)) {
            git.stashCreate().setIncludeUntracked(true).setWorkingDirectoryMessage("wip").call();
        }
        Files.writeString(new File(repo, "u.txt").toPath(), "mine\n");
        applyStashAnsweringItsError();
        try (Git git = Git.open(repo)) {
            Status status = git.status().call();
            assertEquals("mine\n", read(new File(repo, "u.txt")));
            assertEquals(Set.of("a.txt"), status.getModified());
            assertEquals(Set.of(), status.getChanged());
            assertEquals(1, stashCount());
        }
    }

    // Apply Stash of a stash with an untracked file whose tracked change conflicts puts the untracked file back beside the
    // conflict, as git stash apply (it was left out); under core.autocrlf with CRLF, as git checks it out (it got LF)
    @Test
    void applyingAStashWithAConflictRestoresItsUntrackedFile() throws Exception {
        oneChangedToTwo();
        setConfig(repo, "core", null, "autocrlf", "true");
        Files.writeString(new File(repo, "u.txt").toPath(), "stashed\r\n");
        try (Git git = Git.open(repo)) {
            git.stashCreate().setIncludeUntracked(true).setWorkingDirectoryMessage("wip").call();
        }
        commitFile("a.txt", "three\n");
        applyStashAnsweringItsError();
        assertEquals("stashed\r\n", read(new File(repo, "u.txt")));
    }

    // a conflicting Apply Stash names the files in conflict, as Merge and Cherry-Pick (it said only JGit's words)
    @Test
    void aConflictingApplyStashNamesTheFilesInConflict() throws Exception {
        commitFile("a.txt", "one\n");
        stash("two\n", "wip");
        commitFile("a.txt", "three\n");
        boolean[] shown = {false, false};
        onShell("Applying stashed changes resulted in a conflict (conflicts in [a.txt])", shell -> {
            shown[0] = true;
            shell.close();
        });
        onShell("Applying stashed changes resulted in a conflict", shell -> {  // JGit's words alone
            shown[1] = true;
            shell.close();
        });
        answer("Apply Stash", "");
        runWhenEnabled(open(repo), Actions.stashApply);
        runUntil(() -> { }, () -> shown[0] || shown[1]);
        assertTrue(shown[0]);
    }

    // Apply Stash keeps a staged new file beside the stash's changes staged, as git stash apply (it was left untracked)
    @Test
    void applyStashKeepsAStagedNewFileStaged() throws Exception {
        commitFile("a.txt", "one\n");
        stash("two\n", "wip");
        try (Git git = Git.open(repo)) {
            Files.writeString(new File(repo, "x.txt").toPath(), "x\n");
            git.add().addFilepattern("x.txt").call();
        }
        ProjectBase view = open(repo);
        runAnswered(view, Actions.stashApply, "Apply Stash");
        until(repo, git -> {
            Status status = git.status().call();
            return answered.size() == 1 && Set.of("a.txt").equals(status.getModified()) && Set.of("x.txt").equals(status.getAdded());
        });
    }

    // Apply Stash refused over a staged change of the stash's file changes nothing: the change stays staged (it was unstaged)
    @Test
    void aRefusedApplyStashKeepsTheStagedChangeOfItsFile() throws Exception {
        commitFile("a.txt", "one\n");
        stash("two\n", "wip");
        try (Git git = Git.open(repo)) {
            Files.writeString(new File(repo, "a.txt").toPath(), "mine\n");
            git.add().addFilepattern("a.txt").call();
        }
        applyStashAnsweringItsError();
        try (Git git = Git.open(repo)) {
            assertEquals(Set.of("a.txt"), git.status().call().getChanged());
        }
    }

    // Apply Stash over a local change of a file the stash changes names the file in the way, as git stash apply (it said
    // "Applying stashed changes resulted in a conflict", where there was none)
    @Test
    void applyStashOverALocalChangeOfItsFileNamesIt() throws Exception {
        commitFile("a.txt", "one\n");
        stash("two\n", "wip");
        Files.writeString(new File(repo, "a.txt").toPath(), "mine\n");
        assertEquals("Your local changes to the following files would be overwritten by merge: [a.txt]", applyStashError());
    }

    // Apply Stash of the main window, its dialog and then the error of the conflict answered
    private void applyStashAnsweringItsError() {
        ProjectBase view = open(repo);
        answer("Apply Stash", "", "");
        runWhenEnabled(view, Actions.stashApply);
        runUntil(() -> { }, () -> answered.size() == 2);
    }

    // Apply Stash of the main window, up to its error's text
    private String applyStashError() {
        answer("Apply Stash", "");
        runWhenEnabled(open(repo), Actions.stashApply);
        String[] error = new String[1];
        onShell("Apply Stash", shell -> {
            error[0] = all(shell, Label.class).get(1).getText();
            shell.close();
        });
        runUntil(() -> { }, () -> error[0] != null);
        return error[0];
    }

    // Apply Stash whose untracked file exists, over a local change of a file whose stashed change HEAD already has (so
    // the merge leaves it), does not say that file's local changes would be overwritten (it did)
    @Test
    void applyStashWhoseUntrackedFileExistsDoesNotBlameALocalChangeItLeaves() throws Exception {
        oneChangedToTwo();
        Files.writeString(new File(repo, "u.txt").toPath(), "stashed\n");
        try (Git git = Git.open(repo)) {
            git.stashCreate().setIncludeUntracked(true).call();
        }
        commitFile("a.txt", "two\n");
        Files.writeString(new File(repo, "a.txt").toPath(), "mine\n");
        Files.writeString(new File(repo, "u.txt").toPath(), "mine\n");
        String error = applyStashError();
        assertFalse(error.contains("a.txt"), error);
    }

    // a line moved within its file: the origin view shows the move, its lines removed from the file (only other files'
    // removed lines were searched: the line was said to be added as part of a surrounding block)
    @Test
    void theOriginOfALineMovedWithinItsFileIsTheMove() throws Exception {
        commitFile("m.txt", "k1\nk2\nk3\nm\n");
        commitFile("m.txt", "k1\nm\nk2\nk3\n");
        Shell blame = blameOf(repo, "m.txt");
        runUntil(() -> { }, () -> paneShowing(blame, "| m\n") != null);
        StyledText pane = paneShowing(blame, "| m\n");
        pane.setSelection(pane.getOffsetAtLine(1));
        runUntil(() -> { }, () -> paneShowing(blame, "Possibly moved from similar lines") != null);
    }

    // View > Go Back after Blame (go deeper) goes back to the blame gone deeper from, Go Forward again (going deeper
    // started a new file's blame, which dropped the history: Go Back was disabled); going deeper from a line appended
    // at the end moves onto the last line before it (one past it, the first line was selected)
    @Test
    void theBlameWindowGoesBackAndForwardAcrossGoDeeper() throws Exception {
        commitFile("a.txt", "zero\none\n");
        commitFile("a.txt", "one\ntwo\n");
        Shell blame = goDeeper("a.txt", "two", "zero\none");
        runUntil(() -> { }, () -> !blames(blame, "two") && blames(blame, "one"));
        StyledText before = paneShowing(blame, "| zero");
        runUntil(() -> { }, () -> before.getLineAtOffset(before.getCaretOffset()) == 1);
        MenuItem view = Arrays.stream(blame.getMenuBar().getItems()).filter(item -> item.getText().contains("View")).findFirst().get();
        select(view, "Go Back");
        runUntil(() -> { }, () -> blames(blame, "two"));
        select(view, "Go Forward");
        runUntil(() -> { }, () -> !blames(blame, "two") && blames(blame, "one"));
    }

    // the row of the file gone deeper from in the blame window's navigation tree shows that file's blame again (it
    // changed nothing: a file's row navigates to the file with a commit, which only a revision's row did)
    @Test
    void theNavigationTreesRowOfTheFileGoneDeeperFromShowsItsBlame() throws Exception {
        commitFile("a.txt", "one\n");
        commitFile("a.txt", "one\ntwo\n");
        Shell blame = goDeeper("a.txt", "two", "");
        runUntil(() -> { }, () -> !blames(blame, "two") && blames(blame, "one"));
        clickRow(find(blame, Table.class, null), 0, () -> blames(blame, "two"));
    }

    // a file made executable (chmod +x, its content as committed) is shown "Modified (File Mode)" in the Files view's
    // State column, where its diff is empty (it showed "Modified", the File Mode was never told)
    @Test
    void theFilesViewTellsAModeOnlyChange() throws Exception {
        commitFile("a.sh", "echo\n");
        assertTrue(new File(repo, "a.sh").setExecutable(true));
        ProjectBase view = open(repo);
        viewAction(view, Actions.windowFiles).run();
        runUntil(() -> { }, () -> Arrays.stream(display.getShells()).flatMap(shell -> all(shell, Table.class).stream())
            .anyMatch(table -> table.getItemCount() == 1 && "a.sh".equals(table.getItem(0).getText())
                && "Modified (File Mode)".equals(table.getItem(0).getText(Arrays.asList(table.getColumns()).indexOf(Arrays.stream(table.getColumns())
                    .filter(column -> column.getText().equals("State")).findFirst().orElse(null))))));
    }

    // Push in the menu of the log's branches tree pushes the tag selected there (it stayed disabled: the log's actions
    // took no tag of the tree)
    @Test
    void pushInTheLogsBranchesTreePushesTheSelectedTag() throws Exception {
        File work = cloneOfRepo();
        try (Git git = Git.open(work)) {
            git.tag().setName("v1").call();
        }
        LogTab log = logOf(work);
        selectInTree(log, CommitTree.TAGS, "v1", "Push");
        treeMenuItem("Push").notifyListeners(SWT.Selection, new Event());
        until(new File(dir, "origin.git"), origin -> origin.getRepository().exactRef("refs/tags/v1") != null);
    }

    // Push in the menu of the log's branches tree with two branches selected there pushes both, as the
    // PushAction pushes the selected branches (it was disabled: the tree's state held a single selected branch only)
    @Test
    void pushInTheLogsBranchesTreePushesEachSelectedBranch() throws Exception {
        File work = cloneOfRepo();
        try (Git git = Git.open(work)) {
            git.branchCreate().setName("b1").call();
            git.branchCreate().setName("b2").call();
        }
        LogTab log = logOf(work);
        selectInTree(log, CommitTree.LOCAL_BRANCHES, "b1", "Push");
        org.eclipse.swt.widgets.Tree tree = logBranchesTree();
        tree.setSelection(new TreeItem[]{tree.getItem(0).getItem(0), tree.getItem(0).getItem(1)});  // b1 and b2
        tree.notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> treeMenuItem("Push").isEnabled());
        treeMenuItem("Push").notifyListeners(SWT.Selection, new Event());
        until(new File(dir, "origin.git"), origin -> origin.getRepository().exactRef("refs/heads/b1") != null && origin.getRepository().exactRef("refs/heads/b2") != null);
    }

    // Push in the menu of the log's branches tree with a remote branch selected there pushes the local branch tracking
    // it, topic tracking origin/feature (it pushed the local branch feature, which is not there, and failed)
    @Test
    void pushInTheLogsBranchesTreePushesTheBranchTrackingTheSelectedRemoteBranch() throws Exception {
        File work = cloneOfRepo();
        RevCommit topic;
        try (Git git = Git.open(work)) {
            git.push().setRefSpecs(new org.eclipse.jgit.transport.RefSpec("master:refs/heads/feature")).call();
            git.fetch().call();
            git.checkout().setCreateBranch(true).setName("topic").setStartPoint("origin/feature")
                .setUpstreamMode(org.eclipse.jgit.api.CreateBranchCommand.SetupUpstreamMode.TRACK).call();
            topic = git.commit().setMessage("topic").setAllowEmpty(true).setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
        }
        LogTab log = logOf(work);
        selectInTree(log, CommitTree.LOCAL_BRANCHES, "master", "Push");
        org.eclipse.swt.widgets.Tree tree = logBranchesTree();
        TreeItem remote = Arrays.stream(tree.getItems()).filter(item -> item.getText().equals("origin")).findFirst().orElseThrow();
        tree.setSelection(new TreeItem[]{tree.getItem(0).getItem(0), Arrays.stream(remote.getItems())
            .filter(item -> item.getText().equals("origin/feature")).findFirst().orElseThrow()});  // master and origin/feature
        tree.notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> treeMenuItem("Push").isEnabled());
        treeMenuItem("Push").notifyListeners(SWT.Selection, new Event());
        until(new File(dir, "origin.git"), origin -> topic.equals(origin.getRepository().resolve("refs/heads/feature")));
    }

    // with a stash selected in the log's branches tree its menu's merges are disabled (they ran and failed: "Unknown
    // branch stash@{0}")
    @Test
    void theLogsBranchesTreeMergesNoStash() throws Exception {
        LogTab log = logWithStash();
        selectInTree(log, CommitTree.STASHES, "stash@{0}: wip", "Apply Stash...");
        assertFalse(treeMenuItem("Merge...").isEnabled());
        assertFalse(treeMenuItem("Merge").isEnabled());  // the tree's Merge without the log
    }

    // Reveal Commit in the log's branches tree menu selects the commit of the stash selected there (it found no commit
    // for a branch of the stash's name)
    @Test
    void revealCommitInTheLogsBranchesTreeSelectsTheStash() throws Exception {
        LogTab log = logWithStash();
        selectInTree(log, CommitTree.STASHES, "stash@{0}: wip", "Apply Stash...", "Reveal Commit");
        treeMenuItem("Reveal Commit").notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> log.graph.getSortedRefs().size() == 1 && ((CommitItem) log.graph.getSortedRefs().get(0)).getStash() != null);
    }

    // Reveal Commit in the log's branches tree menu selects the commit of the tag selected there (it selected nothing:
    // the tag was looked up in the graph by its commit, which the graph knows by its refs)
    @Test
    void revealCommitInTheLogsBranchesTreeSelectsTheTagsCommit() throws Exception {
        try (Git git = Git.open(repo)) {
            git.tag().setName("v1").setMessage("first").call();
        }
        commitFile("a.txt", "one\n");
        LogTab log = openLog(2);
        selectInTree(log, CommitTree.TAGS, "v1", "Reveal Commit");
        treeMenuItem("Reveal Commit").notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> log.graph.getSortedRefs().size() == 1 && "one".equals(((CommitItem) log.graph.getSortedRefs().get(0)).getSummary()));
    }

    // Set Tracked Branch in the log's branches tree menu for a branch without a remote branch of its name, none selected,
    // tells so (it threw its message out of the event loop)
    @Test
    void setTrackedBranchInTheLogsBranchesTreeTellsThatNoRemoteBranchIsSelected() throws Exception {
        cloneOfRepo();
        try (Git git = Git.open(new File(dir, "work"))) {
            git.branchCreate().setName("feature").call();
        }
        LogTab log = logOf(new File(dir, "work"));
        selectInTree(log, CommitTree.LOCAL_BRANCHES, "feature", "Set Tracked Branch...");
        answer("Set Tracked Branch", "");
        treeMenuItem("Set Tracked Branch...").notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> answered.contains("Set Tracked Branch"));
    }

    // and for a branch with one, sets the remote whose fetch refspec gives it, as git branch --set-upstream-to (it set
    // the folder's name, "up")
    @Test
    void setTrackedBranchInTheLogsBranchesTreeFindsTheRemoteByItsFetchRefspec() throws Exception {
        File work = cloneOfRepo();
        fetchIntoAnotherFolder(work);
        LogTab log = logOf(work);
        selectInTree(log, CommitTree.LOCAL_BRANCHES, "master", "Set Tracked Branch...");
        treeMenuItem("Set Tracked Branch...").notifyListeners(SWT.Selection, new Event());
        try (Git git = Git.open(work)) {
            assertEquals("origin", git.getRepository().getConfig().getString("branch", "master", "remote"));
        }
    }

    // Merge in the menu of the log's branches tree follows the repository's merge.ff, as Branch > Merge does: with false
    // it makes a merge commit (it fast-forwarded)
    @Test
    void mergeInTheLogsBranchesTreeFollowsMergeFf() throws Exception {
        ObjectId feature;
        try (Git git = Git.open(repo)) {
            git.checkout().setCreateBranch(true).setName("feature").call();
            feature = git.commit().setMessage("f").setAllowEmpty(true).call();
            git.checkout().setName("master").call();
            git.getRepository().getConfig().setBoolean("merge", null, "ff", false);
            git.getRepository().getConfig().save();
        }
        mergeFeatureInTree(openLog(2));
        merged(feature.name());
    }

    // and with a lock file of the Index left it showed JGit's NullPointerException and left MERGE_HEAD; the reason is
    // shown, as git names the lock, and no merge is begun
    @Test
    void mergeInTheLogsBranchesTreeWithALockedIndexShowsTheReason() throws Exception {
        try (Git git = Git.open(repo)) {
            git.checkout().setCreateBranch(true).setName("feature").call();
            git.commit().setMessage("f").setAllowEmpty(true).call();
            git.checkout().setName("master").call();
        }
        commitFile("a.txt", "one\n");
        selectInTree(openLog(3), CommitTree.LOCAL_BRANCHES, "feature", "Merge");
        Files.writeString(new File(repo, ".git/index.lock").toPath(), "");
        boolean[] shown = {false};
        onShell("Merge failed", shell -> {
            shown[0] = shows(shell, "Cannot lock " + new File(repo, ".git/index") + ". Ensure that no other process has an open file handle on the lock file "
                + new File(repo, ".git/index.lock") + ", then you may delete the lock file and retry.");
            shell.close();
        });
        treeMenuItem("Merge").notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> shown[0]);
        assertFalse(new File(repo, ".git/MERGE_HEAD").exists());
    }

    // Merge in the log's branches tree of a branch that made a.txt executable, into a master that changed its text,
    // leaves it executable, as Branch > Merge and git merge (the merged text was written without the bit: a.txt changed)
    @Test
    void mergeInTheLogsBranchesTreeKeepsTheMergedExecutableBit() throws Exception {
        commitFile("a.txt", "1\n2\n3\n");
        try (Git git = Git.open(repo)) {
            git.checkout().setCreateBranch(true).setName("feature").call();
            assertTrue(new File(repo, "a.txt").setExecutable(true));
            git.add().addFilepattern("a.txt").call();
            git.commit().setMessage("x").setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
            git.checkout().setName("master").call();
        }
        commitFile("a.txt", "1\n2\n3y\n");
        mergeFeatureInTree(openLog(4));
        until(repo, git -> git.log().setMaxCount(1).call().iterator().next().getParentCount() == 2 && git.status().call().isClean()
            && new File(repo, "a.txt").canExecute());
    }

    // and stopped by an untracked file where the merge adds one it said only "Merge: Failed"; it names the file, as
    // Branch > Merge and git merge
    @Test
    void mergeInTheLogsBranchesTreeStoppedByAnUntrackedFileNamesIt() throws Exception {
        commitOnFeature("d", "x\n");
        commitFile("a.txt", "one\n");
        Files.writeString(new File(repo, "d").toPath(), "in the way\n");
        mergeFeatureInTree(openLog(3));
        untilShows("Merge", "Merge: Failed [d]", () -> { });
    }

    // and the branch's merge options: with --no-commit it stops before the merge commit, as Branch > Merge and git merge
    // do (it committed)
    @Test
    void mergeInTheLogsBranchesTreeFollowsTheBranchsNoCommitOption() throws Exception {
        ObjectId master;
        try (Git git = Git.open(repo)) {
            git.checkout().setCreateBranch(true).setName("feature").call();
            git.commit().setMessage("f").setAllowEmpty(true).call();
            git.checkout().setName("master").call();
            master = git.commit().setMessage("m").setAllowEmpty(true).call();
            git.getRepository().getConfig().setString("branch", "master", "mergeoptions", "--no-commit");
            git.getRepository().getConfig().save();
        }
        mergeFeatureInTree(openLog(3));
        until(repo, git -> git.getRepository().getRepositoryState() != org.eclipse.jgit.lib.RepositoryState.SAFE || !master.equals(git.getRepository().resolve("HEAD")));
        try (Git git = Git.open(repo)) {
            assertEquals(master, git.getRepository().resolve("HEAD"));
            assertEquals(org.eclipse.jgit.lib.RepositoryState.MERGING_RESOLVED, git.getRepository().getRepositoryState());
        }
    }

    // a double-click on a branch in the log's branches tree checks it out, as one on a commit of the graph (it merged the
    // branch into HEAD unasked: the tree ran the Merge its menu shows under Check Out's key)
    @Test
    void aDoubleClickOnABranchInTheLogsBranchesTreeChecksItOut() throws Exception {
        commitOnFeature("f.txt", "f\n");
        LogTab log = openLog(2);
        selectInTree(log, CommitTree.LOCAL_BRANCHES, "feature", "Merge");
        onShell("Check Out", shell -> click(shell, "Check Out"));
        Arrays.stream(display.getShells()).filter(shell -> shell.getText().contains(" - Log")).flatMap(shell -> all(shell, org.eclipse.swt.widgets.Tree.class).stream())
            .filter(t -> t.getItemCount() > 0 && CommitTree.LOCAL_BRANCHES.equals(t.getItem(0).getText())).findFirst().orElseThrow().notifyListeners(SWT.DefaultSelection, new Event());
        until(repo, git -> "refs/heads/feature".equals(git.getRepository().getFullBranch()));
        try (Git git = Git.open(repo)) {
            assertNotEquals(git.getRepository().resolve("feature"), git.getRepository().resolve("master"));
        }
    }

    // Enter on a branch in the log's branches tree checks it out once: the tree ran its Enter action and, for the same
    // key, its double-click's, both Check Out, so a second Check Out opened
    @Test
    void enterOnABranchInTheLogsBranchesTreeChecksItOutOnce() throws Exception {
        try (Git git = Git.open(repo)) {
            git.branchCreate().setName("feature").call();
        }
        LogTab log = openLog(1);
        selectInTree(log, CommitTree.LOCAL_BRANCHES, "feature", "Merge");
        Set<Shell> shown = new java.util.HashSet<>();
        Listener count = event -> {
            if (event.widget instanceof Shell && "Check Out".equals(((Shell) event.widget).getText())) {
                shown.add((Shell) event.widget);
            }
        };
        display.addFilter(SWT.Show, count);
        try {
            onShell("Check Out", shell -> click(shell, "Check Out"));
            logBranchesTree().getShell().forceActive();
            logBranchesTree().forceFocus();
            press(SWT.CR);
            long end = System.currentTimeMillis() + 2000;  // both dialogs opened at once
            until(repo, git -> System.currentTimeMillis() > end && "feature".equals(git.getRepository().getBranch()));
        } finally {
            display.removeFilter(SWT.Show, count);
        }
        assertEquals(1, shown.size());
    }

    // a double-click on a tag in the log's branches tree offers its commit as a detached HEAD, and checks it out; the
    // dialog said "The commit is the tip of remote branches" of a commit no remote branch points to
    @Test
    void aDoubleClickOnATagInTheLogsBranchesTreeChecksOutItsCommitDetached() throws Exception {
        commitFile("a.txt", "one\n");
        ObjectId tagged;
        try (Git git = Git.open(repo)) {
            git.tag().setName("v1").setMessage("v1").call();
            tagged = git.getRepository().resolve("HEAD");
        }
        commitFile("a.txt", "two\n");
        LogTab log = openLog(3);
        runUntil(() -> { }, () -> {
            log.toolbar.select(CommitTree.TAGS, "v1");
            return log.toolbar.getSelectedItems().size() == 1;
        });
        boolean[] said = {true};
        onShell("Check Out", shell -> {
            said[0] = shows(shell, "The commit is the tip of remote branches. Check out:");
            click(shell, "Check Out");
        });
        logBranchesTree().notifyListeners(SWT.DefaultSelection, new Event());
        until(repo, git -> tagged.equals(git.getRepository().resolve("HEAD")));
        assertFalse(said[0]);
    }

    // Check Out in the log of a branch whose new file's content is missing (a lost object, git checkout says it cannot read
    // it) says so (JGit's unchecked JGitInternalException ended the log queue's task outside TaskScheduler's catch, unseen)
    @Test
    void checkOutInTheLogOfABranchWithAMissingObjectSaysSo() throws Exception {
        commitOnFeature("b.txt", "lost\n");
        String blob = new org.eclipse.jgit.lib.ObjectInserter.Formatter().idFor(Constants.OBJ_BLOB, "lost\n".getBytes()).name();
        assertTrue(new File(repo, ".git/objects/" + blob.substring(0, 2) + "/" + blob.substring(2)).delete());
        selectInTree(openLog(2), CommitTree.LOCAL_BRANCHES, "feature", "Merge");
        onShell("Check Out", shell -> click(shell, "Check Out"));
        untilShown("Missing unknown " + blob, () -> logBranchesTree().notifyListeners(SWT.DefaultSelection, new Event()));
    }

    // Check Out and push in the log says that origin refused it, as git push
    @Test
    void checkOutAndPushInTheLogSaysTheRefusal() throws Exception {
        new ProcessBuilder("sh", "-c", "git config user.name T; git config user.email t@e; touch a; git add a; git commit -mm; git branch -t s; git commit --amend -ms; git push origin s:master; git switch -d").directory(cloneOfRepo()).start().waitFor();
        selectInTree(logOf(new File(dir, "work")), CommitTree.LOCAL_BRANCHES, "master", "Merge");
        onShell("Check Out", shell -> { find(shell, Button.class, "Push the commits not yet in 's'").setSelection(true); click(shell, "Check Out"); });
        untilShown("The remote refused:\nrefs/heads/master -> refs/heads/master REJECTED_NONFASTFORWARD", () -> logBranchesTree().notifyListeners(SWT.DefaultSelection, new Event()));
    }

    // commits the file on a new branch feature, master checked out again
    private void commitOnFeature(String name, String content) throws Exception {
        try (Git git = Git.open(repo)) {
            git.checkout().setCreateBranch(true).setName("feature").call();
        }
        commitFile(name, content);
        try (Git git = Git.open(repo)) {
            git.checkout().setName("master").call();
        }
    }

    // Merge of the log's branches tree menu with feature selected there
    private void mergeFeatureInTree(LogTab log) {
        selectInTree(log, CommitTree.LOCAL_BRANCHES, "feature", "Merge");
        treeMenuItem("Merge").notifyListeners(SWT.Selection, new Event());
    }

    // Find Object of the log once it applies, answered with the text, and the message that nothing matches, if shown, when told
    private void findObject(LogTab log, String text, boolean nothingMatches) {
        MenuBuilder find = logAction(log, Actions.findObject);
        runUntil(() -> { }, find::isEnabled);
        answer("Help > Find Object", text);
        if (nothingMatches) {
            answer("Find", (String) null);
        }
        find.run();
    }

    // the ref selected in the log's branches tree, once the items of its menu with the labels are enabled
    private void selectInTree(LogTab log, String folder, String ref, String... labels) {
        runUntil(() -> { }, () -> {
            log.toolbar.select(folder, ref);
            return Arrays.stream(labels).allMatch(label -> treeMenuItem(label).isEnabled());
        });
    }

    // the log's branches tree
    private org.eclipse.swt.widgets.Tree logBranchesTree() {
        return Arrays.stream(display.getShells()).filter(shell -> shell.getText().contains(" - Log"))
            .flatMap(shell -> all(shell, org.eclipse.swt.widgets.Tree.class).stream())
            .filter(t -> t.getItemCount() > 0 && CommitTree.LOCAL_BRANCHES.equals(t.getItem(0).getText())).findFirst().orElseThrow();
    }

    // the item of the log's branches tree menu with the label, the menu shown for the tree's selection
    private MenuItem treeMenuItem(String label) {
        org.eclipse.swt.widgets.Tree tree = logBranchesTree();
        tree.getMenu().notifyListeners(SWT.Show, new Event());
        return Arrays.stream(tree.getMenu().getItems()).filter(item -> item.getText().equals(label)).findFirst().orElseThrow();
    }


    // Copy Name in the log's branches tree menu copies the name of the tag selected there (it stayed disabled: only a
    // branch's name was taken)
    @Test
    void copyNameInTheLogsBranchesTreeCopiesTheSelectedTagsName() throws Exception {
        try (Git git = Git.open(repo)) {
            git.tag().setName("release/1.0").setMessage("first").call();
        }
        LogTab log = openLog(1);
        selectInTree(log, CommitTree.TAGS, "release/1.0", "Copy Name");
        treeMenuItem("Copy Name").notifyListeners(SWT.Selection, new Event());
        assertEquals("release/1.0", new org.eclipse.swt.dnd.Clipboard(display).getContents(TextTransfer.getInstance()));
    }

    // Copy Commit Message of the main window copies the message of the commit selected in the Outgoing view; one with an
    // empty message has none to copy (the clipboard refused the empty text with an error)
    @Test
    void copyCommitMessageOfTheOutgoingViewSkipsAnEmptyMessage() throws Exception {
        File work = cloneOfRepo();
        try (Git git = Git.open(work)) {
            git.commit().setMessage("c0").setAllowEmpty(true).call();
            git.commit().setMessage("").setAllowEmpty(true).call();
        }
        ProjectBase view = open(work);
        viewAction(view, Actions.windowJournal).run();
        Table[] outgoing = new Table[1];
        runUntil(() -> { }, () -> (outgoing[0] = Arrays.stream(display.getShells()).flatMap(shell -> all(shell, Table.class).stream())
            .filter(table -> Arrays.stream(table.getColumns()).anyMatch(column -> "Commit".equals(column.getText())) && table.getItemCount() == 2).findFirst().orElse(null)) != null);
        MenuBuilder copy = viewAction(view, Actions.copyCommitMessage);
        for (int row = 1; row >= 0; row--) {  // c0, then the commit without message
            outgoing[0].setSelection(row);
            outgoing[0].notifyListeners(SWT.Selection, new Event());
            runUntil(() -> { }, copy::isEnabled);
            copy.run();
            assertEquals("c0", new org.eclipse.swt.dnd.Clipboard(display).getContents(TextTransfer.getInstance()));
        }
    }

    // Save As of the log's Files list saves the file as it was before the commit that deleted it, as it was after the
    // commit that added it; Open applies to the file too (both were always disabled: they looked for the file among the
    // graph's selected commits). The state the file lacks is not offered (After of the deleted file and Before of the
    // added one were, and failed: "does not exist")
    @Test
    void saveAsInTheLogSavesTheStatesTheFileHas() throws Exception {
        commitFile("a.txt", "first\n");
        try (Git git = Git.open(repo)) {
            git.rm().addFilepattern("a.txt").call();
            git.commit().setMessage("deleted").call();
        }
        LogTab log = openLog(3);
        MenuBuilder save = logAction(log, ViewActions.saveAs);
        File saved = new File(dir, "saved.txt");
        List<Boolean> offered = new ArrayList<>();
        String[] states = {"Before", "After"};  // of the deletion (row 0), of the addition (row 1)
        for (int row = 0; row < 2; row++) {
            String state = states[row];
            String other = states[1 - row];
            onShell("Save File As", shell -> {
                offered.add(find(shell, Button.class, other).isEnabled());
                find(shell, Text.class, null).setText(saved.getPath());
                click(shell, state);
            });
            CommitItem commit = (CommitItem) log.graph.getCommits().get(row);
            clickRow(filesOf(log, row), 0, () -> save.isEnabled() && log.logBrowser.getSelectedFile() != null && commit.getId().equals(log.logBrowser.getSelectedFile().getCommit()));
            assertTrue(logAction(log, ViewActions.open).isEnabled());
            save.run();
            runUntil(() -> { }, () -> "first\n".equals(read(saved)));
            saved.delete();
        }
        assertEquals(List.of(false, false), offered);
    }

    // scrolled to the end of a log longer than its first load (10000 commits), the log reads more commits (the limit was
    // lowered to 1000 right after the first load, and scrolling read nothing more)
    @Test
    void theLogReadsMoreCommitsWhenScrolledToItsEnd() throws Exception {
        importCommits(10100);
        LogTab log = openLog(10000);
        log.graph.select((CommitItem) log.graph.getCommits().get(9999));  // scrolled into view
        runUntil(() -> { }, () -> log.graph.getCommits().size() == 10101);
    }

    // Find Object in the log of a commit past its first load (10000 commits) loads and selects it (the load stopped at
    // the limit before reaching it: nothing was selected, nothing said)
    @Test
    void findObjectInTheLogSelectsACommitPastTheFirstLoad() throws Exception {
        importCommits(10100);
        String far = resolved("master~10050");
        LogTab log = openLog(10000);
        findObject(log, far.substring(0, 8), false);
        runUntil(() -> { }, () -> log.logBrowser.getSingleRow() instanceof CommitItem && far.equals(String.valueOf(((CommitItem) log.logBrowser.getSingleRow()).getId())));
    }

    // Fetch More of a shallow clone of a local repository deepens it again once it holds 32 commits and more (JGit's
    // fetch failed: "Expected ACK/NAK, got: unshallow")
    @Test
    void fetchMoreDeepensAShallowCloneOfALocalRepositoryAgain() throws Exception {
        try (Git git = Git.open(repo)) {
            for (int i = 1; i <= 120; i++) {
                git.commit().setMessage("c" + i).setAllowEmpty(true).call();
            }
        }
        File work = new File(dir, "work");
        assertEquals(0, new ProcessBuilder("git", "clone", "-q", "--depth", "1", "file://" + repo.getAbsolutePath(), work.getPath()).start().waitFor());
        ProjectBase view = open(work);
        answer("Fetch More", "100", "all", "");  // the depths, then the error, if shown
        runWhenEnabled(view, Actions.remoteFetchMore);
        runUntil(() -> { }, () -> count(work) == 100);
        runWhenEnabled(view, Actions.remoteFetchMore);
        runUntil(() -> { }, () -> !new File(work, ".git/shallow").exists() || answered.size() == 3);
        assertFalse(new File(work, ".git/shallow").exists());
    }

    // the count of commits added to master of repo by git fast-import, one a second
    private void importCommits(int count) throws Exception {
        StringBuilder history = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            history.append("commit refs/heads/master\ncommitter T <t@example.org> ").append(1000000000 + i).append(" +0000\ndata 2\nc\n")
                .append(i == 1 ? "from refs/heads/master^0\n" : "").append('\n');
        }
        Process importer = new ProcessBuilder("git", "fast-import", "--quiet").directory(repo).start();
        importer.getOutputStream().write(history.toString().getBytes());
        importer.getOutputStream().close();
        assertEquals(0, importer.waitFor());
    }

    private static int count(File repository) {
        try (Git git = Git.open(repository)) {
            int n = 0;
            for (Object commit : git.log().call()) {
                n++;
            }
            return n;
        } catch (Exception e) {
            return -1;
        }
    }

    // Add Tag in the log asks for the name and tags the selected commit (it showed the commit's diff)
    @Test
    void addTagInTheLogTagsTheSelectedCommit() throws Exception {
        commitFile("a.txt", "one\n");
        LogTab log = openLog(2);
        log.graph.select((CommitItem) log.graph.getCommits().get(1));
        MenuBuilder tag = logAction(log, ViewActions.branchAddTag);
        runUntil(() -> { }, () -> tag.isEnabled() && log.logBrowser.getSingleRow() == log.graph.getCommits().get(1));
        answer("Add Tag", "v1");
        tag.run();
        until(repo, git -> {
            org.eclipse.jgit.lib.Ref ref = git.getRepository().exactRef("refs/tags/v1");
            return ref != null && ref.getObjectId().equals(git.getRepository().resolve("HEAD~1"));
        });
    }

    // Add Tag in the log with the name of a tag in use said "tag 'SimpleTag[v1 : commit …]' already exists" (JGit names
    // its tag object); it names the tag, as git tag does (a lightweight v1 of the commit before was moved)
    @Test
    void addTagInTheLogWithANameInUseNamesTheTag() throws Exception {
        try (Git git = Git.open(repo)) {
            git.tag().setName("v1").setAnnotated(false).call();
        }
        commitFile("a.txt", "a\n");
        LogTab log = openLog(2);
        log.graph.select((CommitItem) log.graph.getCommits().get(0));
        MenuBuilder tag = logAction(log, ViewActions.branchAddTag);
        runUntil(() -> { }, () -> tag.isEnabled() && log.logBrowser.getSingleRow() == log.graph.getCommits().get(0));
        untilShows("The tag v1 could not be added.", "tag 'v1' already exists", () -> {
            answer("Add Tag", "v1");
            tag.run();
        });
    }

    // Reset in the log's commit menu offers Soft too, as a reset to a commit does (only Mixed and Hard were offered):
    // the branch moves to the selected commit, its later change stays staged
    @Test
    void resetInTheLogResetsSoftlyToTheSelectedCommit() throws Exception {
        commitFile("a.txt", "one\n");
        commitFile("a.txt", "two\n");
        LogTab log = openLog(3);
        log.graph.select((CommitItem) log.graph.getCommits().get(1));
        MenuBuilder reset = logAction(log, ViewActions.reset);
        runUntil(() -> { }, () -> reset.isEnabled() && log.logBrowser.getSingleRow() == log.graph.getCommits().get(1));
        onShell("Reset", Shell::close);  // the choice of Mixed and Hard fails the test, not blocks it
        onShell("Reset Mode", shell -> {
            Arrays.stream(shell.getChildren()).filter(Button.class::isInstance).forEach(button -> ((Button) button).setSelection(false));
            find(shell, Button.class, "Soft (keep Index and working tree)").setSelection(true);
            click(shell, "OK");
        });
        reset.run();
        until(repo, git -> "a.txt one".equals(git.log().setMaxCount(1).call().iterator().next().getShortMessage())
            && Set.of("a.txt").equals(git.status().call().getChanged()));
    }

    // Reset Soft in the log in the middle of a merge is refused, as git reset --soft refuses it (the branch moved back under
    // the merge, whose commit then took the reset commits' changes)
    @Test
    void resetSoftInTheLogInTheMiddleOfAMergeIsRefused() throws Exception {
        commitFile("a.txt", "one\n");
        try (Git git = Git.open(repo)) {
            git.checkout().setCreateBranch(true).setName("side").call();
            commitFile("a.txt", "side\n");
            git.checkout().setName("master").call();
            commitFile("a.txt", "master\n");
            git.merge().include(git.getRepository().resolve("side")).call();  // conflicting
        }
        String before = read(new File(repo, ".git/refs/heads/master"));
        LogTab log = openLog(5);  // and the row of the uncommitted changes
        MenuBuilder reset = logAction(log, ViewActions.reset);
        runUntil(() -> { }, () -> {
            log.graph.select((CommitItem) log.graph.getCommits().stream().filter(row -> "a.txt one".equals(((CommitItem) row).getSummary())).findFirst().orElseThrow());
            return reset.isEnabled();
        });
        onShell("Reset Mode", shell -> {
            Arrays.stream(shell.getChildren()).filter(Button.class::isInstance).forEach(button -> ((Button) button).setSelection(false));
            find(shell, Button.class, "Soft (keep Index and working tree)").setSelection(true);
            click(shell, "OK");
        });
        boolean[] refused = closes("Cannot do a soft reset in the middle of a merge.");
        reset.run();
        runUntil(() -> { }, () -> refused[0] || !before.equals(read(new File(repo, ".git/refs/heads/master"))));
        assertTrue(refused[0]);
        assertEquals(before, read(new File(repo, ".git/refs/heads/master")));
    }

    // Reset (Mixed) in the log with a lock file of the Index left moved the branch and failed on the Index, so the reset
    // commit's changes showed staged; it fails before, as git reset does, naming the lock
    @Test
    void resetInTheLogWithALockedIndexLeavesTheBranch() throws Exception {
        commitFile("a.txt", "one\n");
        String before = read(new File(repo, ".git/refs/heads/master"));
        LogTab log = openLog(2);
        log.graph.select((CommitItem) log.graph.getCommits().get(1));
        MenuBuilder reset = logAction(log, ViewActions.reset);
        runUntil(() -> { }, () -> reset.isEnabled() && log.logBrowser.getSingleRow() == log.graph.getCommits().get(1));
        Files.writeString(new File(repo, ".git/index.lock").toPath(), "");
        onShell("Reset Mode", shell -> click(shell, "OK"));  // Mixed
        untilShown("The reset failed.", reset::run);
        assertEquals(before, read(new File(repo, ".git/refs/heads/master")));
    }

    // Cherry-Pick in the log onto a branch checked out after the log opened: the tip of the branch checked out before is
    // no longer HEAD and is picked (the action was judged by the HEAD the log opened at, so it did not apply)
    @Test
    void cherryPickInTheLogTakesTheHeadCheckedOutSinceTheLogOpened() throws Exception {
        LogTab log = logOfMasterAndFeature();
        try (Git git = Git.open(repo)) {
            git.checkout().setName("feature").call();
        }
        MenuBuilder pick = logAction(log, ViewActions.cherryPick);
        runUntil(() -> { }, () -> {
            log.graph.select((CommitItem) log.graph.getCommits().stream().filter(row -> "a.txt one".equals(((CommitItem) row).getSummary())).findFirst().orElseThrow());
            return pick.isEnabled();  // once the log has read the checkout
        });
        pick.run();
        runUntil(() -> { }, () -> new File(repo, "a.txt").exists() && new File(repo, "f.txt").exists());
    }

    // the log of master (a.txt) and feature (f.txt), both from the first commit, with master checked out
    private LogTab logOfMasterAndFeature() throws Exception {
        commitFile("a.txt", "one\n");
        try (Git git = Git.open(repo)) {
            git.checkout().setCreateBranch(true).setName("feature").setStartPoint("HEAD~1").call();
        }
        commitFile("f.txt", "f\n");
        try (Git git = Git.open(repo)) {
            git.checkout().setName("master").call();
        }
        LogTab log = openLog(3);
        return log;
    }

    // the graph's menu on a commit row lists the log's commit actions, and the branch items of the branches at the commit;
    // its Cherry-Pick picks the commit onto HEAD (the menu was empty: nothing gave the graph the log's commit menu)
    @Test
    void cherryPickFromTheGraphsMenuPicksTheCommitOntoHead() throws Exception {
        LogTab log = logOfMasterAndFeature();
        log.graph.select((CommitItem) log.graph.getCommits().stream().filter(row -> "f.txt f".equals(((CommitItem) row).getSummary())).findFirst().orElseThrow());
        Event detect = new Event();
        detect.detail = SWT.MENU_KEYBOARD;
        log.graph.getControl().notifyListeners(SWT.MenuDetect, detect);
        Menu menu = log.graph.getControl().getMenu();
        menu.notifyListeners(SWT.Show, new Event());
        List<String> texts = Arrays.stream(menu.getItems()).map(MenuItem::getText).toList();
        assertTrue(texts.contains("Delete feature") && texts.stream().noneMatch(text -> text.contains("master")), texts.toString());  // the branches at the commit (it named every local branch)
        MenuItem pick = Arrays.stream(menu.getItems())
            .filter(item -> item.getText().replace("&", "").startsWith("Cherry-Pick")).findFirst().orElseThrow();
        pick.notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> {
            try (Git git = Git.open(repo)) {  // a commit of f.txt on master
                return "f.txt f".equals(git.log().setMaxCount(1).call().iterator().next().getShortMessage())
                    && "refs/heads/master".equals(git.getRepository().getFullBranch());
            } catch (Exception e) {
                return false;
            }
        });
    }

    // a detached HEAD's commit menu offered Push HEAD, where git push refuses a detached HEAD (taken for a local branch)
    @Test
    void theCommitMenuOfADetachedHeadOffersNoPushOfHead() throws Exception {
        commitFile("a.txt", "one\n");
        try (Git git = Git.open(repo)) {
            git.checkout().setName(git.getRepository().resolve("HEAD").name()).call();
        }
        LogTab log = openLog(2);
        log.graph.select((CommitItem) log.graph.getCommits().get(0));
        Event detect = new Event();
        detect.detail = SWT.MENU_KEYBOARD;
        log.graph.getControl().notifyListeners(SWT.MenuDetect, detect);
        Menu menu = log.graph.getControl().getMenu();
        menu.notifyListeners(SWT.Show, new Event());
        assertFalse(Arrays.stream(menu.getItems()).anyMatch(item -> item.getText().equals("Push HEAD")));
    }

    // Check Out in the log of a commit that is the tip of a local branch and of its remote branch checks out the local
    // branch (it offered a new local branch tracking the remote one, of the local one's name, which failed: "Ref feature already exists")
    @Test
    void checkOutInTheLogOfTheTipOfABranchAndItsRemoteBranchChecksOutTheBranch() throws Exception {
        File work = cloneOfRepo();
        try (Git git = Git.open(work)) {
            git.checkout().setCreateBranch(true).setName("feature").call();
            git.commit().setMessage("fc").setAllowEmpty(true).setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
            git.push().setRemote("origin").add("feature").call();
            git.checkout().setName("master").call();
        }
        LogTab log = logOf(work);
        runUntil(() -> { }, () -> log.graph.getCommits().size() == 2);
        log.graph.select((CommitItem) log.graph.getCommits().stream().filter(row -> "fc".equals(((CommitItem) row).getSummary())).findFirst().orElseThrow());
        MenuBuilder checkOut = logAction(log, ViewActions.checkout);
        runUntil(() -> { }, checkOut::isEnabled);
        onShell("Check Out", shell -> click(shell, "Check Out"));
        onShell("already exists", Shell::close);  // the error, if shown
        checkOut.run();
        until(work, git -> "refs/heads/feature".equals(git.getRepository().getFullBranch()));
    }

    // Check Out in the log of a branch checked out in a linked worktree is refused, as git checkout refuses it (it was
    // checked out here too, so a commit in one left the other's files changed)
    @Test
    void checkOutInTheLogOfABranchCheckedOutInALinkedWorktreeIsRefused() throws Exception {
        commitFile("a.txt", "1\n");
        try (Git git = Git.open(repo)) {
            git.checkout().setCreateBranch(true).setName("side").call();
            git.commit().setMessage("sc").setAllowEmpty(true).setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
            git.checkout().setName("master").call();
        }
        assertEquals(0, new ProcessBuilder("git", "worktree", "add", new File(dir, "linked").getPath(), "side").directory(repo).start().waitFor());
        LogTab log = logOf(repo);
        runUntil(() -> { }, () -> log.graph.getCommits().stream().anyMatch(row -> "sc".equals(((CommitItem) row).getSummary())));
        log.graph.select((CommitItem) log.graph.getCommits().stream().filter(row -> "sc".equals(((CommitItem) row).getSummary())).findFirst().orElseThrow());
        MenuBuilder checkOut = logAction(log, ViewActions.checkout);
        runUntil(() -> { }, checkOut::isEnabled);
        onShell("Check Out", shell -> click(shell, "Check Out"));
        boolean[] refused = closes("'side' is already checked out at '" + new File(dir, "linked").getPath() + "'");
        checkOut.run();
        runUntil(() -> { }, () -> refused[0] || !"ref: refs/heads/master".equals(read(new File(repo, ".git/HEAD")).trim()));
        assertTrue(refused[0]);
    }

    // with two commits selected in the graph Revert (as the other actions on the selected commit) does not apply: it
    // reverted the commit of the branch selected in the tree, neither of them
    @Test
    void revertInTheLogDoesNotApplyToTwoSelectedCommits() throws Exception {
        commitFile("a.txt", "one\n");
        commitFile("a.txt", "two\n");
        LogTab log = openLog(3);
        MenuBuilder revert = logAction(log, ViewActions.revert);
        runUntil(() -> { }, revert::isEnabled);  // master, selected in the branches tree
        log.graph.selectRows(List.of(((CommitItem) log.graph.getCommits().get(1)).getRow(), ((CommitItem) log.graph.getCommits().get(2)).getRow()), true);
        runUntil(() -> { }, () -> !revert.isEnabled());
    }

    // Revert in the log refused for a local change of the file it undoes names the file, as the Branch menu's Revert (it
    // said "stopped: conflicts in []")
    @Test
    void revertInTheLogRefusedForALocalChangeNamesTheFile() throws Exception {
        commitFile("a.txt", "one\n");
        commitFile("b.txt", "b\n");
        Files.writeString(new File(repo, "a.txt").toPath(), "changed\n");
        LogTab log = openLog(3);
        log.graph.select((CommitItem) log.graph.getCommits().get(1));
        MenuBuilder revert = logAction(log, ViewActions.revert);
        runUntil(() -> { }, () -> revert.isEnabled() && log.logBrowser.getSingleRow() == log.graph.getCommits().get(1));
        String reverted = ((CommitItem) log.graph.getCommits().get(1)).getId().getName();
        boolean[] shown = {false, false};
        onShell("Revert failed.", shell -> {
            shown[1] = shows(shell, "Reverting " + reverted + " stopped: {a.txt=DIRTY_WORKTREE}");
            shown[0] = true;
            shell.close();
        });
        answer("Revert", (String) null);  // its confirmation
        revert.run();
        runUntil(() -> { }, () -> shown[0]);
        assertTrue(shown[1]);
    }

    // Cherry-Pick and Revert in the log with a lock file of the Index left said nothing and did nothing (JGit's merger hid its
    // lock failure behind a NullPointerException); the reason is shown, as git names the lock
    @Test
    void cherryPickAndRevertInTheLogWithALockedIndexShowTheReason() throws Exception {
        commitFile("a.txt", "one\n");
        commitFile("b.txt", "b\n");
        LogTab log = openLog(3);
        log.graph.select((CommitItem) log.graph.getCommits().get(1));
        Files.writeString(new File(repo, ".git/index.lock").toPath(), "");
        boolean[] shown = {false, false};
        for (int i = 0; i < 2; i++) {
            int job = i;
            MenuBuilder action = logAction(log, job == 0 ? ViewActions.cherryPick : ViewActions.revert);
            runUntil(() -> { }, () -> action.isEnabled() && log.logBrowser.getSingleRow() == log.graph.getCommits().get(1));
            onShell(job == 0 ? "Cherry-Pick failed." : "Revert failed.", shell -> {
                shown[job] = all(shell, Label.class).stream().anyMatch(label -> label.getText().startsWith("Cannot lock"));
                shell.close();
            });
            if (job == 1) {
                answer("Revert", (String) null);  // its confirmation
            }
            action.run();
            runUntil(() -> { }, () -> shown[job]);
        }
    }

    // Revert in the log of a commit that took a.txt's executable bit, whose text a later commit changed, gives the bit back,
    // as git revert and the Branch menu's Revert (the merged text was written without it, so a.txt showed as changed)
    @Test
    void revertInTheLogOfARemovedExecutableBitGivesItBack() throws Exception {
        assertTrue(new File(repo, "a.txt").createNewFile() && new File(repo, "a.txt").setExecutable(true));
        commitFile("a.txt", "1\n");
        assertTrue(new File(repo, "a.txt").setExecutable(false));
        commitFile("a.txt", "1\n");
        commitFile("a.txt", "2\n");
        LogTab log = openLog(4);
        log.graph.select((CommitItem) log.graph.getCommits().get(1));
        MenuBuilder revert = logAction(log, ViewActions.revert);
        runUntil(() -> { }, () -> revert.isEnabled() && log.logBrowser.getSingleRow() == log.graph.getCommits().get(1));
        answer("Revert", (String) null);  // its confirmation
        revert.run();
        until(repo, git -> git.log().setMaxCount(1).call().iterator().next().getShortMessage().startsWith("Revert") && git.status().call().isClean()
            && new File(repo, "a.txt").canExecute());
    }

    // a stash selected in the graph: Compare with Working Tree (as the other actions on the selected commit) does not
    // apply; it took the branch selected in the tree and showed the changes since its commit
    @Test
    void compareWithWorkingTreeInTheLogDoesNotApplyToASelectedStash() throws Exception {
        LogTab log = logWithStash();
        runUntil(() -> { }, () -> log.graph.getCommits().size() == 4);
        MenuBuilder diff = logAction(log, ViewActions.compareWithWorkingTree);
        runUntil(() -> { }, diff::isEnabled);  // master, selected in the branches tree
        log.graph.select((CommitItem) log.graph.getCommits().stream().filter(row -> ((CommitItem) row).getStash() != null).findFirst().orElseThrow());
        runUntil(() -> { }, () -> !diff.isEnabled());
    }

    // Save As Before of a file the selected commit renamed and edited saves the file as it was under its old name (it
    // failed: "b.txt does not exist in ...")
    @Test
    void saveAsBeforeInTheLogSavesARenamedFileUnderItsOldName() throws Exception {
        commitFile("a.txt", "1\n2\n3\n4\n");
        try (Git git = Git.open(repo)) {
            Files.delete(new File(repo, "a.txt").toPath());
            Files.writeString(new File(repo, "b.txt").toPath(), "1\n2\n3\n4\n5\n");
            git.add().addFilepattern("b.txt").call();
            git.rm().addFilepattern("a.txt").call();
            git.commit().setMessage("renamed").call();
        }
        LogTab log = openLog(3);
        Shell shell = logShell();
        log.graph.select((CommitItem) log.graph.getCommits().get(0));
        Table[] files = new Table[1];
        runUntil(() -> { }, () -> (files[0] = tableWith(shell, "b.txt")) != null);
        MenuBuilder save = logAction(log, ViewActions.saveAs);
        File saved = new File(dir, "saved.txt");
        onShell("Save File As", dialog -> {
            find(dialog, Text.class, null).setText(saved.getPath());
            click(dialog, "Before");
        });
        clickRow(files[0], 0, save::isEnabled);
        save.run();
        runUntil(() -> { }, () -> "1\n2\n3\n4\n".equals(read(saved)));
    }

    // with core.filemode false, Compare with Working Tree in the log showed a file made executable as a mode change, which
    // git diff does not take from the working tree then
    @Test
    void compareWithWorkingTreeInTheLogWithFileModeFalseShowsNoExecutableBitChange() throws Exception {
        commitFile("a.txt", "one\n");
        fileModeOff();
        Files.writeString(new File(repo, "a.txt").toPath(), "two\n");
        assertTrue(new File(repo, "a.txt").setExecutable(true));
        String shown = compareWithWorkingTree(2, 0, "+two");
        assertFalse(shown.contains(" mode "), shown);
    }

    // Compare with Working Tree in the log of the row (of the log's rows), once the window shows the expected text
    private String compareWithWorkingTree(int rows, int row, String expected) throws Exception {
        LogTab log = openLog(rows);
        log.graph.select((CommitItem) log.graph.getCommits().get(row));
        MenuBuilder diff = logAction(log, ViewActions.compareWithWorkingTree);
        runUntil(() -> { }, diff::isEnabled);
        diff.run();
        return changes("Changes since", expected);
    }

    // Compare with Working Tree in the log left out a changed tracked file that an ignore rule matches, though git diff
    // shows it
    @Test
    void compareWithWorkingTreeInTheLogShowsAChangedTrackedFileThatIsIgnored() throws Exception {
        commitFile("x.log", "one\n");
        commitFile(".gitignore", "*.log\n");
        Files.writeString(new File(repo, "x.log").toPath(), "two\n");
        compareWithWorkingTree(3, 1, "+two");
    }

    // Compare with Working Tree in the log showed every line of an unchanged file committed with CRLF under
    // core.autocrlf=input as changed (so every Git LFS file as binary files differing): it hashed the file alone, where
    // git diff and the Files view take the index's id for a file unchanged against the index
    @Test
    void compareWithWorkingTreeInTheLogLeavesOutAnUnchangedFileCommittedWithCrlf() throws Exception {
        commitFile("a.txt", "one\n");
        try (Git git = Git.open(repo)) {
            Files.writeString(new File(repo, "w.txt").toPath(), "x\r\ny\r\n");
            assertTrue(new File(repo, "w.txt").setLastModified(System.currentTimeMillis() - 60000));  // not racily clean
            git.add().addFilepattern("w.txt").call();
            git.commit().setMessage("w").setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
            git.getRepository().getConfig().setString("core", null, "autocrlf", "input");
            git.getRepository().getConfig().save();
        }
        Files.writeString(new File(repo, "a.txt").toPath(), "two\n");
        String shown = compareWithWorkingTree(3, 0, "+two");
        assertFalse(shown.contains("w.txt"), shown);
    }

    // Compare with Working Tree in the log listed a file outside a sparse checkout (skip-worktree, not in the working tree)
    // as deleted, which git diff takes as the index has it
    @Test
    void compareWithWorkingTreeInTheLogLeavesOutASkipWorktreeFileNotCheckedOut() throws Exception {
        commitFile("a.txt", "one\n");
        commitFile("s.txt", "s\n");
        SkipWorkTreeAction.mark(repo, "--skip-worktree", List.of("s.txt"));
        Files.delete(new File(repo, "s.txt").toPath());
        Files.writeString(new File(repo, "a.txt").toPath(), "two\n");
        String shown = compareWithWorkingTree(3, 0, "+two");
        assertFalse(shown.contains("s.txt"), shown);
    }

    // Compare of the log's Files list (its double-click) shows the changes of the file selected there (it showed those of
    // every file of the commit)
    @Test
    void compareInTheLogsFilesListShowsTheSelectedFilesChanges() throws Exception {
        commitFile("a.txt", "one\n");
        try (Git git = Git.open(repo)) {
            Files.writeString(new File(repo, "a.txt").toPath(), "two\n");
            Files.writeString(new File(repo, "c.txt").toPath(), "c\n");
            git.add().addFilepattern(".").call();
            git.commit().setMessage("both").call();
        }
        LogTab log = openLog(3);
        MenuBuilder compare = logAction(log, ViewActions.compare);
        clickRow(filesOf(log, 0), 0, () -> compare.isEnabled() && logAction(log, ViewActions.annotate).isEnabled());
        compare.run();
        changes("Changes of", "+two");
    }

    // Compare in the log of a commit changing a file with the -diff attribute (added since) listed its lines, where git
    // show says the binary files differ
    @Test
    void compareInTheLogShowsAFileWithTheDiffAttributeUnsetAsBinary() throws Exception {
        commitFile("x.dat", "one\n");
        commitFile("x.dat", "two\n");
        commitFile(".gitattributes", "*.dat -diff\n");
        LogTab log = openLog(4);
        log.graph.select((CommitItem) log.graph.getCommits().get(1));
        runUntil(() -> { }, logAction(log, ViewActions.compare)::isEnabled);
        logAction(log, ViewActions.compare).run();
        assertFalse(changes("Changes of", "Binary files differ").contains("+two"));  // else timed out
    }

    // Compare of the Files list (its double-click) with two commits selected in the log shows the file's changes between
    // them, as the diff pane (it did nothing)
    @Test
    void compareInTheLogsFilesListOfTwoSelectedCommitsShowsTheChangesBetweenThem() throws Exception {
        commitFile("a.txt", "one\n");
        commitFile("a.txt", "two\n");
        commitFile("a.txt", "three\n");
        LogTab log = openLog(4);
        log.graph.selectRows(List.of(((CommitItem) log.graph.getCommits().get(0)).getRow(), ((CommitItem) log.graph.getCommits().get(2)).getRow()), true);
        MenuBuilder compare = logAction(log, ViewActions.compare);
        Shell shell = logShell();
        runUntil(() -> { }, () -> tableWith(shell, "a.txt") != null);
        clickRow(tableWith(shell, "a.txt"), 0, () -> log.logBrowser.getSelectedFile() != null && log.logBrowser.getSelectedFile().getMetadata() != null);
        runUntil(() -> { }, compare::isEnabled);
        compare.run();
        assertFalse(changes("Changes of", "+three").contains("two"));
    }

    // Compare with Working Tree of the log's Files list shows the changes since the commit of the file selected there (it
    // showed those of every file)
    @Test
    void compareWithWorkingTreeInTheLogsFilesListShowsTheSelectedFilesChanges() throws Exception {
        commitFile("a.txt", "one\n");
        commitFile("c.txt", "c\n");
        Files.writeString(new File(repo, "a.txt").toPath(), "two\n");
        Files.writeString(new File(repo, "c.txt").toPath(), "c2\n");
        LogTab log = openLog(3);
        MenuBuilder diff = logAction(log, ViewActions.compareWithWorkingTree);
        clickRow(filesOf(log, 1), 0, () -> diff.isEnabled() && logAction(log, ViewActions.annotate).isEnabled());
        diff.run();
        changes("Changes since", "+two");
    }

    // Annotate in the log opens the blame window of a file renamed since, as of the selected commit (it told that the file
    // "is not located in a repository": the file was looked for at HEAD)
    @Test
    void annotateInTheLogBlamesAFileRenamedSinceAtTheCommit() throws Exception {
        commitFile("a.txt", "first\n");
        try (Git git = Git.open(repo)) {
            Files.move(new File(repo, "a.txt").toPath(), new File(repo, "b.txt").toPath());
            git.add().addFilepattern("b.txt").call();
            git.rm().addFilepattern("a.txt").call();
            git.commit().setMessage("renamed").call();
        }
        annotateBlamesAFirst(1);
    }

    // Annotate in the log on a file the selected commit deleted blames the file as it was before (it told that the file
    // "is not located in a repository": the file was looked for at the commit that deleted it)
    @Test
    void annotateInTheLogBlamesADeletedFileAsItWasBefore() throws Exception {
        commitFile("a.txt", "first\n");
        try (Git git = Git.open(repo)) {
            git.rm().addFilepattern("a.txt").call();
            git.commit().setMessage("removed").call();
        }
        annotateBlamesAFirst(0);
    }

    // Investigate in the log on a file the selected commit deleted lists its revisions as it was before (it said the file
    // was not versioned: it was looked for at the commit that deleted it)
    @Test
    void investigateInTheLogListsTheRevisionsOfADeletedFile() throws Exception {
        commitFile("a.txt", "first\n");
        try (Git git = Git.open(repo)) {
            git.rm().addFilepattern("a.txt").call();
            git.commit().setMessage("removed").call();
        }
        LogTab log = openLog(3);
        Table files = filesOf(log, 0);
        MenuBuilder investigate = logAction(log, ViewActions.investigate);
        clickRow(files, 0, investigate::isEnabled);
        onShell("'a.txt' is not a versioned file.", Shell::close);  // the failure, were it shown
        investigate.run();
        runUntil(() -> { }, () -> Arrays.stream(display.getShells()).anyMatch(shell -> shell.getText().startsWith("Revisions a.txt")
            && all(shell, Table.class).stream().anyMatch(table -> table.getItemCount() > 0)));
    }

    // Annotate in the log of the first file of the commit at the row blames a.txt with its line "first"
    private void annotateBlamesAFirst(int row) throws Exception {
        LogTab log = openLog(3);
        Table files = filesOf(log, row);
        MenuBuilder annotate = logAction(log, ViewActions.annotate);
        clickRow(files, 0, annotate::isEnabled);
        annotate.run();
        assertTrue(shows("[repo] a.txt"));
        Shell blame = Arrays.stream(display.getShells()).filter(s -> s.getText().startsWith("[repo] a.txt")).findFirst().orElseThrow();
        runUntil(() -> { }, () -> blames(blame, "first"));
    }

    // closes the window with the title as soon as it shows, as a user closing it at once
    private boolean[] closeOnShow(String title) {
        boolean[] closed = new boolean[1];
        display.addFilter(SWT.Show, new Listener() {
            @Override
            public void handleEvent(Event event) {
                if (event.widget instanceof Shell shell && shell.getText().startsWith(title)) {
                    display.removeFilter(SWT.Show, this);
                    display.asyncExec(() -> {
                        shell.close();
                        closed[0] = true;
                    });
                }
            }
        });
        return closed;
    }

    // the log window closed before its loading has finished stays closed, and Log Repository opens it again (the end of
    // the loading brought the closed window to the front: "Widget is disposed")
    @Test
    void theLogWindowClosedWhileItLoadsOpensAgain() throws Exception {
        commitFile("a.txt", "one\n");
        ProjectBase view = open(repo);
        boolean[] closed = closeOnShow("repo - Log");
        runWhenEnabled(view, Actions.logRepository);
        runUntil(() -> { }, () -> closed[0]);
        runWhenEnabled(view, Actions.logRepository);
        assertTrue(shows("repo - Log"));
    }

    // the log window closed right after a commit is selected, while the result of the background load of its Files list
    // waits for the UI thread (the result, handed over while the window was open, then ran on it: "Widget is disposed")
    @Test
    void theLogWindowClosedWhileItsFilesListLoadsStaysClosed() throws Exception {
        commitFile("a.txt", "one\n");
        runWhenEnabled(open(repo), Actions.logRepository);
        LogTab[] log = new LogTab[1];
        runUntil(() -> { }, () -> (log[0] = (LogTab) TabModel.APPLICATION.getTabs().stream().filter(LogTab.class::isInstance).findFirst().orElse(null)) != null
            && log[0].graph.getCommits().size() == 2);
        Shell shell = logShell();
        boolean[] handed = new boolean[1];
        display.setSynchronizer(new Synchronizer(display) {
            @Override
            protected void asyncExec(Runnable runnable) {
                handed[0] |= StackWalker.getInstance().walk(frames -> frames.anyMatch(frame -> frame.getClassName().equals(LogTreeLoadTask.class.getName())));
                super.asyncExec(runnable);
            }
        });
        try {
            log[0].graph.select((CommitItem) log[0].graph.getCommits().get(1));
            for (long end = System.currentTimeMillis() + 40000; !handed[0]; Thread.onSpinWait()) {
                assertTrue(System.currentTimeMillis() < end, "timed out");
            }
            shell.close();
            for (int i = 0; i < 100 && display.readAndDispatch(); i++) { }
        } finally {
            display.setSynchronizer(new Synchronizer(display));
        }
        assertFalse(TabModel.APPLICATION.getTabs().contains(log[0]));
    }

    // a line of the root commit: its origin candidate is the commit that added it with its file, "Appeared here", as
    // for a file added later (the root commit, having no parent, was not searched: the candidates stayed empty)
    @Test
    void theOriginOfALineOfTheRootCommitIsItsAppearance() throws Exception {
        File root = new File(dir, "root");
        try (Git git = Git.init().setDirectory(root).call()) {
            Files.writeString(new File(root, "a.txt").toPath(), "one\ntwo\n");
            git.add().addFilepattern("a.txt").call();
            git.commit().setMessage("root").setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
        }
        Shell blame = blameOf(root, "a.txt");
        runUntil(() -> { }, () -> paneShowing(blame, "| two") != null);
        StyledText pane = paneShowing(blame, "| two");
        pane.setSelection(pane.getOffsetAtLine(1));
        runUntil(() -> { }, () -> all(blame, org.eclipse.swt.widgets.Tree.class).stream().flatMap(tree -> Arrays.stream(tree.getItems()))
            .anyMatch(item -> item.getText().startsWith("Appeared here")));
    }

    // Investigate origins (the go-deeper button of the Blame perspective) searches the selected line's origins, as the
    // Blame+Origins perspective it switches to does, and back in the Blame perspective Blame (go deeper) goes deeper
    // (the window kept its "blame only" option: nothing was searched, and the button did nothing)
    @Test
    void investigateOriginsSearchesTheSelectedLinesOrigins() throws Exception {
        Shell blame = blameTwoRevisions();
        runUntil(() -> { }, () -> blames(blame, "two"));
        MenuItem perspective = windowItem(blame, "Blame Perspective");
        choose(perspective);
        StyledText pane = paneWith(blame, "two");
        pane.setSelection(pane.getOffsetAtLine(1));
        Button investigate = find(blame, Button.class, "Investigate origins");
        runUntil(() -> { }, investigate::isEnabled);
        investigate.notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> all(blame, TabFolder.class).stream().flatMap(folder -> Arrays.stream(folder.getItems()))
            .anyMatch(item -> item.getText().startsWith("Origin Candidates for line 2 of commit")));
        choose(perspective);
        pane.setSelection(pane.getOffsetAtLine(1));
        runUntil(() -> { }, () -> investigate.getText().contains("hunks processed"));
        investigate.notifyListeners(SWT.Selection, new Event());  // now Blame (go deeper)
        runUntil(() -> { }, () -> !blames(blame, "two") && blames(blame, "one"));
        choose(windowItem(blame, "Blame+Origins"));  // back to the default for the other tests' windows
    }

    // the tool bar's Blame+Origins after the Blame perspective searches the selected line's origins, as the Window menu's
    // item does (the window kept its "blame only" option: nothing was searched, Blame (go deeper) stayed disabled)
    @Test
    void theToolBarsBlameOriginsSearchesTheLinesOrigins() throws Exception {
        Shell blame = blameTwoRevisions();
        runUntil(() -> { }, () -> blames(blame, "two"));
        choose(windowItem(blame, "Blame Perspective"));
        org.eclipse.swt.widgets.ToolItem item = all(blame, org.eclipse.swt.widgets.ToolBar.class).stream()
            .flatMap(bar -> Arrays.stream(bar.getItems())).filter(tool -> tool.getText().equals("Blame+Origins")).findFirst().get();
        item.setSelection(true);
        item.notifyListeners(SWT.Selection, new Event());
        paneWith(blame, "two").setSelection(paneWith(blame, "two").getOffsetAtLine(1));
        runUntil(() -> { }, () -> all(blame, Button.class).stream().anyMatch(button -> button.getText().startsWith("Blame (go deeper) (")));
        choose(windowItem(blame, "Blame+Origins"));
    }

    // the tool bar's Origins, blocked with no line selected (an empty file), stayed checked
    @Test
    void aBlockedToolBarPerspectiveIsNotChecked() throws Exception {
        commitFile("a.txt", "");
        Shell blame = blameOf(repo, "a.txt");
        runUntil(() -> { }, () -> find(blame, Table.class, null).getItemCount() == 2);
        org.eclipse.swt.widgets.ToolItem origins = all(blame, org.eclipse.swt.widgets.ToolBar.class).stream()
            .filter(bar -> bar.getItemCount() > 4).findFirst().get().getItem(3);
        origins.setSelection(true);
        origins.notifyListeners(SWT.Selection, new Event());
        assertFalse(origins.getSelection());
    }

    // Go to Parent of 12 parents: the "..." after the tenth was drawn over each further one
    @Test
    void goToParentListsTenParents() throws Exception {
        try (Git git = Git.open(repo)) {
            var merge = new org.eclipse.jgit.lib.CommitBuilder();
            merge.setTreeId(git.getRepository().resolve("HEAD^{tree}"));
            for (int i = 0; i < 12; i++) {
                merge.addParentId(git.commit().setMessage("c").call());
            }
            merge.setAuthor(new PersonIdent("T", "t@example.org"));
            merge.setCommitter(merge.getAuthor());
            RefUpdate update = git.getRepository().updateRef(Constants.HEAD);
            update.setNewObjectId(git.getRepository().newObjectInserter().insert(merge));
            update.forceUpdate();
        }
        LogTab log = openLog(14);
        log.graph.select((CommitItem) log.graph.getCommits().get(0));
        List<Button> buttons = new ArrayList<>();
        onShell("Select Commit", shell -> buttons.addAll(all(shell, Button.class)));
        logAction(log, ViewActions.gotoParentsCommit).run();
        runUntil(() -> { }, () -> buttons.size() == 12);
    }
}
