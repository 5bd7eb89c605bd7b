package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import com.miratra.norterex.AppStates;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.Status;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.submodule.SubmoduleWalk;
import org.eclipse.jgit.transport.URIish;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.util.SystemReader;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

// The Local and Commit menus and the Files view on a repository with committed files a.txt and b.txt.
class LocalJobsTest extends WindowTestBase {
    private ObjectId first;

    @BeforeEach
    void commitFiles() throws Exception {
        first = commit("a.txt", "a\n");
        commit("b.txt", "b\n");
    }

    private ObjectId commit(String file, String content) throws Exception {
        try (Git git = Git.open(repo)) {
            write(file, content);
            git.add().addFilepattern(file).call();
            return git.commit().setMessage(file).setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
        }
    }

    // the commit by T, as the other commits of the tests
    private static RevCommit byT(org.eclipse.jgit.api.CommitCommand commit) throws Exception {
        return commit.setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
    }

    private void write(String file, String content) throws Exception {
        Files.writeString(new File(repo, file).toPath(), content);
    }

    // writes the file and stages it
    private void stage(String file, String content) throws Exception {
        write(file, content);
        Git.open(repo).add().addFilepattern(file).call();
    }

    // renames the file and stages the rename
    private void stageRename(String from, String to) throws Exception {
        try (Git git = Git.open(repo)) {
            assertTrue(new File(repo, from).renameTo(new File(repo, to)));
            git.rm().addFilepattern(from).call();
            git.add().addFilepattern(to).call();
        }
    }

    private String read(String file) {
        try {
            return Files.readString(new File(repo, file).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    private Status status() {
        try (Git git = Git.open(repo)) {
            return git.status().call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private RevCommit head() {
        try (Git git = Git.open(repo)) {
            return git.log().setMaxCount(1).call().iterator().next();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // the action of the view's main window
    private static MenuBuilder action(ProjectBase view, ActionKey key) {
        return view.getContext().getProjects().getActions().getAction(key);
    }

    // runs the action on the files (from the Files view) or, without files, on the repository (from the Repositories view)
    private void run(ProjectBase view, ActionKey key, String... files) {
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        MainWindow window = view.getContext().getProjects();
        MenuBuilder action = window.getActions().getAction(key);
        Runnable select = () -> {
            if (files.length == 0) {
                window.getActions().getAction(Actions.windowRepositories).run();
                panel.fileTable.setSelection(Set.of(panel.fileTable.getItems().get(0)));
            } else {
                window.getActions().getAction(Actions.windowFiles).run();
                panel.fileTable.selectRows(panel.fileTable.getEntries().stream()
                    .filter(entry -> Arrays.asList(files).contains(((FileEntry)entry).getFile().getPath().getRelativePath())).toList());
            }
        };
        select.run();
        runUntil(() -> { }, () -> {
            for (int i = 0; i < 100 && display.readAndDispatch(); i++) {
            }
            // with files, only once they are all selected (Commit, enabled for the repository too, took all its changes;
            // a submodule's files are listed after the parent's)
            boolean selected = files.length == 0 || panel.fileTable.getRoots().size() >= files.length;
            if (!action.isEnabled() || !selected) {
                select.run();
            }
            return selected && action.isEnabled();
        });
        action.run();
    }

    // Delete typed in the Files view's filter field is the field's: the menu's Delete kept the key (no modifier) and
    // offered to delete the selected file; it has it again when the field loses the focus
    @Test
    void deleteInTheFilesFilterFieldIsTheFieldsKey() {
        ProjectBase view = open(repo);
        Shell shell = view.getContext().getProjects().getShell();
        MenuItem delete = Arrays.stream(shell.getMenuBar().getItems()).flatMap(item -> Arrays.stream(item.getMenu().getItems()))
            .filter(item -> item.getAccelerator() == SWT.DEL).findFirst().orElseThrow();
        Text field = filterField(shell);
        field.notifyListeners(SWT.FocusIn, new Event());
        assertEquals(0, delete.getAccelerator());
        field.notifyListeners(SWT.FocusOut, new Event());
        assertEquals(SWT.DEL, delete.getAccelerator());
    }

    // Log (Ctrl+L) and Show Changes (F4) with a file selected in the Files view: the menu items that the keys run stayed
    // disabled as when the menus were made (the actions' state followed nothing), so the keys did nothing
    @Test
    void logAndShowChangesMenuItemsAreEnabledForTheSelectedFile() throws Exception {
        write("a.txt", "changed\n");
        ProjectBase view = open(repo);
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        MainWindow window = view.getContext().getProjects();
        window.getActions().getAction(Actions.windowFiles).run();
        runUntil(() -> { }, () -> !panel.fileTable.getEntries().isEmpty());
        panel.fileTable.selectRows(panel.fileTable.getEntries());
        runUntil(() -> { }, () -> window.getActions().getAction(Actions.log).isEnabled() && window.getActions().getAction(Actions.showChanges).isEnabled());
        assertEquals(java.util.List.of(true, true), Arrays.stream(window.getShell().getMenuBar().getItems()).flatMap(item -> Arrays.stream(item.getMenu().getItems()))
            .filter(item -> item.getAccelerator() == SWT.F4 || item.getAccelerator() == (SWT.MOD1 | 'L')).map(MenuItem::getEnabled).toList());
    }

    private static Text filterField(Composite parent) {
        for (Control child : parent.getChildren()) {
            if (child instanceof Text && "Filter".equals(((Text)child).getMessage())) {
                return (Text)child;
            }
            Text found = child instanceof Composite ? filterField((Composite)child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // the Changes view's diff text, once it shows the line
    private StyledText changesText(String line) {
        runUntil(() -> { }, () -> Arrays.stream(display.getShells()).anyMatch(shell -> all(shell, StyledText.class).stream().anyMatch(t -> t.getText().contains(line))));
        return Arrays.stream(display.getShells()).flatMap(shell -> all(shell, StyledText.class).stream()).filter(t -> t.getText().contains(line)).findFirst().get();
    }

    // the Changes menu's Copy, Select All, Find and Find Next (F3) had no action for the Changes view: all disabled
    @Test
    void changesMenuFindsAndCopiesInTheDiff() throws Exception {
        write("a.txt", "a\nchanged\nchanged again\n");
        ProjectBase view = open(repo);
        run(view, Actions.previewReload, "a.txt");
        StyledText diff = changesText("+changed again");
        ActionLookup actions = view.getContext().getProjects().getActions();
        answer("Find", "changed");
        actions.getAction(CompareActions.find).run();
        assertEquals(diff.getText().indexOf("changed"), diff.getSelection().x);
        actions.getAction(CompareActions.findNext).run();
        assertEquals(diff.getText().indexOf("changed again"), diff.getSelection().x);
        actions.getAction(CompareActions.copy).run();
        assertEquals("changed", new org.eclipse.swt.dnd.Clipboard(display).getContents(TextTransfer.getInstance()));
        actions.getAction(CompareActions.selectAll).run();
        assertEquals(diff.getText(), diff.getSelectionText());
    }

    // Changes > Ignore Whitespace: All left the diff as it was (the diff was read without the compare settings' mode);
    // Stage Hunk stages the hunk shown, not the one counted with the whitespace
    @Test
    void ignoreWhitespaceLeavesWhitespaceChangesOutOfTheDiffAndItsHunks() throws Exception {
        commit("h.txt", lines(false, false));
        write("h.txt", lines(false, true).replace("\n3\n", "\n3 \n"));
        ProjectBase view = open(repo);
        run(view, Actions.previewCompareIndexVsWT, "h.txt");
        StyledText diff = changesText("\n+3 \n");
        action(view, DiffActions.ignoreWhitespacesAll).run();
        runUntil(() -> { }, () -> diff.getText().contains("+twentyfive") && !diff.getText().contains("+3 "));
        pickOnLine("+twentyfive", "Stage Hunk");
        runUntil(() -> { }, () -> !indexed("h.txt").equals(lines(false, false)));
        assertEquals(lines(false, true), indexed("h.txt"));
    }

    // Ignore Whitespace > Leading/Trailing ignored a change of the spaces between words and showed a changed indentation
    @Test
    void ignoreLeadingAndTrailingWhitespaceLeavesOnlyIndentationChangesOut() throws Exception {
        commit("h.txt", lines(false, false).replace("\n3\n", "\na b\n"));
        write("h.txt", lines(false, false).replace("\n3\n", "\n  a b\n").replace("\n25\n", "\na  b\n"));
        ProjectBase view = open(repo);
        run(view, Actions.previewCompareIndexVsWT, "h.txt");
        StyledText diff = changesText("\n+  a b\n");
        action(view, DiffActions.ignoreWhitespacesLeadingTrailing).run();
        runUntil(() -> { }, () -> !diff.getText().contains("+  a b"));
        assertTrue(diff.getText().contains("\n+a  b\n"));
    }

    // a file with the binary attribute showed its lines (and hunks to stage), where git diff shows a binary file
    @Test
    void theChangesViewShowsAFileWithTheBinaryAttributeAsBinary() throws Exception {
        commit(".gitattributes", "*.dat binary\n");
        commit("x.dat", "one\n");
        write("x.dat", "two\n");
        ProjectBase view = open(repo);
        run(view, Actions.previewCompareIndexVsWT, "x.dat");
        StyledText diff = changesText("x.dat");
        runUntil(() -> { }, () -> diff.getText().contains("\nBinary files differ\n"));
        assertFalse(diff.getText().contains("+two"));
    }

    // a staged deletion of a file with the binary attribute showed its lines, where git diff --cached shows a binary file
    @Test
    void theChangesViewShowsAStagedDeletionOfAFileWithTheBinaryAttributeAsBinary() throws Exception {
        commit(".gitattributes", "*.dat binary\n");
        commit("x.dat", "one\n");
        try (Git git = Git.open(repo)) {
            git.rm().addFilepattern("x.dat").call();
        }
        ProjectBase view = open(repo);
        run(view, Actions.previewCompareHeadVsIndex, "x.dat");
        StyledText diff = changesText("x.dat");
        runUntil(() -> { }, () -> diff.getText().contains("\nBinary files differ\n"));  // else timed out (-one)
    }

    // a file whose diff attribute names a driver configured binary (diff.DRIVER.binary) showed its lines, where git diff
    // shows a binary file
    @Test
    void theChangesViewShowsAFileOfABinaryDiffDriverAsBinary() throws Exception {
        setConfig(repo, "diff", "blob", "binary", true);
        commit(".gitattributes", "*.dat diff=blob\n");
        commit("x.dat", "one\n");
        write("x.dat", "two\n");
        ProjectBase view = open(repo);
        run(view, Actions.previewCompareIndexVsWT, "x.dat");
        StyledText diff = changesText("x.dat");
        runUntil(() -> { }, () -> diff.getText().contains("\nBinary files differ\n"));  // else timed out (+two)
    }

    // with diff.algorithm = patience (or minimal, default: git's, which JGit lacks) the Files and Changes views showed
    // nothing (JGit's "Invalid value"); they show the changes, and Stage Hunk stages the hunk
    @Test
    void theChangesViewShowsTheChangesWithDiffAlgorithmPatience() throws Exception {
        setConfig(repo, "diff", null, "algorithm", "patience");
        write("a.txt", "a\nchanged\n");
        picked("+changed", "Stage Hunk", "a.txt");
        runUntil(() -> { }, () -> indexed("a.txt").equals("a\nchanged\n"));
    }

    // with core.autocrlf written with no value, which git reads as true, the Changes view showed nothing (JGit's "Invalid value")
    @Test
    void theChangesViewShowsTheChangesWithAKeyOfNoValue() throws Exception {
        Files.writeString(new File(repo, ".git/config").toPath(), "[core]\n\tautocrlf\n", StandardOpenOption.APPEND);
        write("a.txt", "a\nchanged\n");
        ProjectBase view = open(repo);
        run(view, Actions.previewCompareIndexVsWT, "a.txt");
        changesText("+changed");
    }

    // a skip-worktree file missing from the working tree (outside a sparse checkout) showed deleted in the Changes view,
    // and Stage Hunk staged its deletion, where git diff shows nothing for it
    @Test
    void theChangesViewLeavesOutAMissingSkipWorktreeFile() throws Exception {
        assertEquals(0, new ProcessBuilder("git", "update-index", "--skip-worktree", "a.txt").directory(repo).start().waitFor());
        Files.delete(new File(repo, "a.txt").toPath());
        write("b.txt", "changed\n");
        ProjectBase view = open(repo);
        run(view, Actions.previewCompareIndexVsWT);
        assertFalse(changesText("+changed").getText().contains("a.txt"));
    }

    // with a relative core.attributesFile (.myattributes) saying binary and a relative core.excludesFile (.myignore), the
    // Changes view showed the binary file's lines and offered its hunks, and listed the ignored files as new, as JGit read both
    // against the program's working folder, where git reads them at the top of the working tree
    @Test
    void theChangesViewReadsRelativeAttributesAndExcludesFilesAtTheTopOfTheWorkingTree() throws Exception {
        commit("x.dat", "one\n");
        write(".myattributes", "*.dat binary\n");
        write(".myignore", "*.log\n");
        write("x.log", "x");
        write("x.dat", "two\n");
        try (Git git = Git.open(repo)) {
            git.getRepository().getConfig().setString("core", null, "attributesFile", ".myattributes");
            git.getRepository().getConfig().setString("core", null, "excludesFile", ".myignore");
            git.getRepository().getConfig().save();
        }
        ProjectBase view = open(repo);
        run(view, Actions.previewCompareIndexVsWT);
        StyledText diff = changesText("x.dat");
        runUntil(() -> { }, () -> diff.getText().contains("\nBinary files differ\n") && diff.getText().contains("+*.log"));
        assertFalse(diff.getText().contains("+two"));
        assertFalse(diff.getText().contains("x.log"));
    }

    // a staged file with whitespace changes only showed its header without hunks under Ignore Whitespace (git diff --cached -w shows nothing)
    @Test
    void ignoreWhitespaceLeavesAStagedFileWithOnlyWhitespaceChangesOutOfTheDiff() throws Exception {
        commit("w.txt", "a b\n");
        write("w.txt", "a  b\n");
        write("a.txt", "changed\n");
        try (Git git = Git.open(repo)) {
            git.add().addFilepattern("w.txt").addFilepattern("a.txt").call();
        }
        ProjectBase view = open(repo);
        run(view, Actions.previewCompareHeadVsIndex);
        StyledText diff = changesText("\n+a  b\n");
        action(view, DiffActions.ignoreWhitespacesAll).run();
        runUntil(() -> { }, () -> diff.getText().contains("+changed") && !diff.getText().contains("w.txt"));
    }

    @Test
    void stageUnstageAndAddChangeTheIndex() throws Exception {
        write("a.txt", "changed\n");
        write("new.txt", "new\n");
        ProjectBase view = open(repo);
        run(view, Actions.stage, "a.txt");
        runUntil(() -> { }, () -> status().getChanged().contains("a.txt"));
        run(view, Actions.unstage, "a.txt");
        runUntil(() -> { }, () -> status().getModified().contains("a.txt") && status().getChanged().isEmpty());
        run(view, Actions.add, "new.txt");
        runUntil(() -> { }, () -> status().getAdded().contains("new.txt"));
        // an index that cannot be written is reported (JGit's internal exception escaped: no dialog, an uncaught error), with
        // its reason, as git names the lock left (only "Exception caught during execution of add command" was shown)
        write(".git/index.lock", "");
        String[] shown = new String[1];
        onShell("Error", shell -> {
            shown[0] = String.join("\n", all(shell, Label.class).stream().map(Label::getText).toList());
            shell.close();
        });
        run(view, Actions.stage, "a.txt");
        runUntil(() -> { }, () -> shown[0] != null);
        assertTrue(shown[0].contains("add command") && shown[0].contains("Cannot lock"), shown[0]);
    }

    // the Commit dialog opened as wide as the screen: the width of its changes and message was taken twice
    @Test
    void theCommitDialogIsAsWideAsItsChangesAndMessage() throws Exception {
        write("a.txt", "a");
        int[] width = {0, 0};
        onShell("Commit", shell -> {
            Control sash = all(shell, SashPanel.class).get(0);
            width[0] = sash.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
            width[1] = sash.getParent().computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
            shell.close();
        });
        runWhenEnabled(open(repo), Actions.commit);
        runUntil(() -> { }, () -> width[1] > 0);
        assertTrue(width[1] < width[0] + 50, width[0] + " " + width[1]);
    }

    // Commit with a lock file of the Index left said only "Exception caught during execution of add command"; JGit's
    // reason ("Cannot lock .../index") is shown with it, as at Stage
    @Test
    void commitWithALockedIndexShowsTheReason() throws Exception {
        write("a.txt", "changed\n");
        ProjectBase view = open(repo);
        runUntil(() -> { }, () -> shown(filesOf(view)).contains("a.txt"));  // listed before the lock stops the refresh
        write(".git/index.lock", "");
        String[] shown = new String[1];
        onShell("Commit", shell -> {
            find(shell, StyledText.class, null).setText("locked");
            click(shell, "Commit");
            onShell("Commit", error -> {
                shown[0] = String.join("\n", all(error, Label.class).stream().map(Label::getText).toList());
                error.close();
            });
        });
        run(view, Actions.commit, "a.txt");
        runUntil(() -> { }, () -> shown[0] != null);
        assertTrue(shown[0].contains("add command") && shown[0].contains("Cannot lock"), shown[0]);
    }

    // Unstage with a lock file of the Index left said nothing and unstaged nothing: JGit's reset of paths throws its
    // reason unchecked, which ended the job unseen; it is shown, as git names the lock
    @Test
    void unstageWithALockedIndexShowsTheReason() throws Exception {
        write("a.txt", "changed\n");
        try (Git git = Git.open(repo)) {
            git.add().addFilepattern("a.txt").call();
        }
        ProjectBase view = open(repo);
        runUntil(() -> { }, () -> shown(filesOf(view)).contains("a.txt"));  // listed before the lock stops the refresh
        write(".git/index.lock", "");
        boolean[] shown = closes("Cannot lock " + new File(repo, ".git/index") + ". Ensure that no other process has an open file handle on the lock file "
            + new File(repo, ".git/index.lock") + ", then you may delete the lock file and retry.");
        run(view, Actions.unstage, "a.txt");
        runUntil(() -> { }, () -> shown[0]);
    }

    // Unstage of d/x beside a staged file d (its folder's name) said nothing: JGit's name conflict is unchecked; it is shown
    @Test
    void unstageBesideAFileOfItsFoldersNameShowsTheFailure() throws Exception {
        new File(repo, "d").mkdir();
        commit("d/x", "x\n");
        try (Git git = Git.open(repo)) {
            git.rm().addFilepattern("d/x").call();
            write("d", "f\n");
            git.add().addFilepattern("d").call();
        }
        ProjectBase view = open(repo);
        untilShown("d d/x", () -> run(view, Actions.unstage, "d/x"));
    }

    // as Discard (after its confirmation): it said nothing either
    @Test
    void discardWithALockedIndexShowsTheReason() throws Exception {
        write("a.txt", "changed\n");
        ProjectBase view = open(repo);
        runUntil(() -> { }, () -> shown(filesOf(view)).contains("a.txt"));  // listed before the lock stops the refresh
        write(".git/index.lock", "");
        boolean[] shown = {false};
        onShell("Discard failed.", shell -> {
            shown[0] = all(shell, Label.class).stream().anyMatch(label -> label.getText().startsWith("Cannot lock"));
            shell.close();
        });
        answer("Discard", "");
        run(view, Actions.discard, "a.txt");
        runUntil(() -> { }, () -> shown[0]);
    }

    // Stage of an ignored file shown by Show Ignored Files did nothing (the stage's force, as git add -f, was not used);
    // the selected file is staged, the other ignored file not
    @Test
    void stageOfASelectedIgnoredFileStagesIt() throws Exception {
        new File(repo, ".git/info").mkdirs();
        write(".git/info/exclude", "*.log\n");
        write("x.log", "x\n");
        write("y.log", "y\n");
        ProjectBase view = open(repo);
        runWhenEnabled(view, Actions.viewIgnored);
        runUntil(() -> { }, () -> shown(filesOf(view)).contains("x.log"));
        run(view, Actions.stage, "x.log");
        runUntil(() -> { }, () -> status().getAdded().contains("x.log"));
        assertEquals(Set.of("x.log"), status().getAdded());
    }

    // a file named with a backslash (a plain character of a name here) was listed as "x/y.txt", a file in a folder "x",
    // and Stage staged nothing; it is listed and staged by its name
    @Test
    void stageOfAFileNamedWithABackslashStagesIt() throws Exception {
        write("x\\y.txt", "x\n");
        ProjectBase view = open(repo);
        runUntil(() -> { }, () -> shown(filesOf(view)).contains("x\\y.txt"));
        run(view, Actions.stage, "x\\y.txt");
        runUntil(() -> { }, () -> status().getAdded().contains("x\\y.txt"));
    }

    // the new file PATH ("new"), added with intent (git add -N)
    private void addWithIntent(String path) throws Exception {
        write(path, "new\n");
        assertEquals(0, new ProcessBuilder("git", "add", "-N", path).directory(repo).start().waitFor());
    }

    // whether PATH's Index entry has lost its intent-to-add flag (false while the Index cannot be read)
    private boolean intentCleared(String path) {
        try (Git git = Git.open(repo)) {
            return !git.getRepository().readDirCache().getEntry(path).isIntentToAdd();
        } catch (Exception e) {
            return false;
        }
    }

    // Add of an untracked file selected with a modified one staged the modified file too; only the untracked files are added
    @Test
    void addLeavesASelectedTrackedFileUnstaged() throws Exception {
        write("a.txt", "changed\n");
        write("new.txt", "new\n");
        ProjectBase view = open(repo);
        run(view, Actions.add, "a.txt", "new.txt");
        runUntil(() -> { }, () -> status().getAdded().contains("new.txt"));
        assertEquals(Set.of("a.txt"), status().getModified());
    }

    // Stage of a file added with intent (git add -N) left it unstaged: JGit's add kept the entry's intent-to-add flag
    @Test
    void stageOfAFileAddedWithIntentStagesItsContent() throws Exception {
        addWithIntent("n.txt");
        ProjectBase view = open(repo);
        run(view, Actions.stage, "n.txt");
        runUntil(() -> { }, () -> intentCleared("n.txt"));
        assertEquals("new\n", indexed("n.txt"));
    }

    // the staged changes listed a file added with intent (git add -N) as a new empty file, which git diff --cached leaves out
    @Test
    void theStagedChangesLeaveOutAFileAddedWithIntent() throws Exception {
        addWithIntent("n.txt");
        stage("a.txt", "changed\n");
        ProjectBase view = open(repo);
        run(view, Actions.previewCompareHeadVsIndex);
        StyledText diff = changesText("+changed");
        runUntil(() -> { }, () -> !diff.getText().contains("+new"));  // the staged changes shown
        assertFalse(diff.getText().contains("n.txt"), diff.getText());
    }

    // Commit of the staged changes also committed a file added with intent (git add -N), empty; git leaves it out
    @Test
    void commitLeavesOutAFileAddedWithIntent() throws Exception {
        addWithIntent("n.txt");
        stage("a.txt", "changed\n");
        ProjectBase view = open(repo);
        commits(view, "staged");
        runUntil(() -> { }, () -> "staged".equals(head().getFullMessage().trim()) && status().getAdded().contains("n.txt"));  // put back
        try (Git git = Git.open(repo); TreeWalk walk = TreeWalk.forPath(git.getRepository(), "n.txt", head().getTree())) {
            assertNull(walk);
            assertTrue(git.getRepository().readDirCache().getEntry("n.txt").isIntentToAdd());
        }
    }

    // a click on a column header sorted nothing: the rows are sorted by that column, a second click the other way round
    @Test
    void clickingAColumnHeaderSortsTheFilesByIt() throws Exception {
        write("a.txt", "changed\n");
        write("0.txt", "untracked\n");
        ProjectBase view = open(repo);
        RepositoryPanel panel = filesOf(view);
        runUntil(() -> { }, () -> panel.fileTable.getEntries().size() == 2);
        Table table = all(view.getContext().getProjects().getShell(), Table.class).stream()
            .filter(candidate -> Arrays.stream(candidate.getColumns()).anyMatch(column -> column.getText().equals("State"))).findFirst().orElseThrow();
        org.eclipse.swt.widgets.TableColumn state = Arrays.stream(table.getColumns()).filter(column -> column.getText().equals("State")).findFirst().orElseThrow();
        state.notifyListeners(SWT.Selection, new Event());
        assertEquals(java.util.List.of("a.txt", "0.txt"), Arrays.stream(table.getItems()).map(item -> item.getText(0)).toList());  // Modified, Untracked
        state.notifyListeners(SWT.Selection, new Event());
        assertEquals(java.util.List.of("0.txt", "a.txt"), Arrays.stream(table.getItems()).map(item -> item.getText(0)).toList());
    }

    // sorted by Relative Path, the rows went by their text: the column lists a folder's files after the root's
    @Test
    void sortedByRelativePathTheRootFilesComeFirst() throws Exception {
        write("b.txt", "changed\n");
        new File(repo, "a").mkdir();
        write("a/x.txt", "untracked\n");
        ProjectBase view = open(repo);
        RepositoryPanel panel = filesOf(view);
        runUntil(() -> { }, () -> panel.fileTable.getEntries().size() == 2);
        Table table = all(view.getContext().getProjects().getShell(), Table.class).stream()
            .filter(candidate -> Arrays.stream(candidate.getColumns()).anyMatch(column -> column.getText().equals("Relative Path"))).findFirst().orElseThrow();
        Arrays.stream(table.getColumns()).filter(column -> column.getText().equals("Relative Path")).findFirst().orElseThrow().notifyListeners(SWT.Selection, new Event());
        assertEquals(java.util.List.of("b.txt", "a/x.txt"), Arrays.stream(table.getItems()).map(item -> item.getText(1)).toList());
    }

    // the filter text, which a new window takes from the settings, was kept by nothing: the next window listed all files
    @Test
    void theFilterTextIsKeptForTheNextWindow() throws Exception {
        write("a.txt", "changed\n");
        write("b.txt", "changed\n");
        RepositoryPanel panel = filesOf(open(repo));
        runUntil(() -> { }, () -> panel.fileTable.getEntries().size() == 2);
        Arrays.stream(display.getShells()).map(LocalJobsTest::filterField).filter(Objects::nonNull).findFirst().orElseThrow().setText("a.t");
        services.getProjectOpener().closeAll();
        RepositoryPanel next = filesOf(open(repo));
        runUntil(() -> { }, () -> shown(next).equals(Set.of("a.txt")));
        assertEquals("a.t", Arrays.stream(display.getShells()).map(LocalJobsTest::filterField).filter(Objects::nonNull).findFirst().orElseThrow().getText());
    }

    @Test
    void filterFieldListsOnlyTheMatchingFilesAndFilterFilesTurnsItOff() throws Exception {
        write("a.txt", "changed\n");
        write("i.txt", "changed\n");
        ProjectBase view = open(repo);
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        action(view, Actions.windowFiles).run();
        runUntil(() -> { }, () -> panel.fileTable.getEntries().size() == 2);
        Text field = Arrays.stream(display.getShells()).map(LocalJobsTest::filterField).filter(Objects::nonNull).findFirst().orElseThrow();

        turkish();
        field.setText("I.T");
        assertEquals(1, panel.fileTable.getEntries().size());
        action(view, Actions.filter).run();
        assertEquals(2, panel.fileTable.getEntries().size());
    }

    @Test
    void discardRestoresTheCommittedContent() throws Exception {
        write("a.txt", "changed\n");
        ProjectBase view = open(repo);
        answer("Discard", "");
        run(view, Actions.discard, "a.txt");
        runUntil(() -> { }, () -> "a\n".equals(read("a.txt")));
    }

    // Discard of an assume-unchanged file (listed with Show Assume-Unchanged Files) dropped its flag; git checkout keeps it
    @Test
    void discardOfAnAssumeUnchangedFileKeepsTheFlag() throws Exception {
        assertEquals(0, new ProcessBuilder("git", "update-index", "--assume-unchanged", "a.txt").directory(repo).start().waitFor());
        write("a.txt", "changed\n");
        ProjectBase view = open(repo);
        runWhenEnabled(view, Actions.viewUnchangedAssumed);
        answer("Discard", "");
        run(view, Actions.discard, "a.txt");
        runUntil(() -> { }, () -> "a\n".equals(read("a.txt")) && indexEntryIs("a.txt", DirCacheEntry::isAssumeValid));
    }

    // Discard of a file outside a sparse checkout (skip-worktree) wrote it, where git checkout leaves it out
    @Test
    void discardLeavesAFileOutsideASparseCheckoutOut() throws Exception {
        assertEquals(0, new ProcessBuilder("sh", "-c", "git update-index --refresh; git sparse-checkout set --no-cone /b.txt").directory(repo).start().waitFor());
        write("b.txt", "changed\n");
        ProjectBase view = open(repo);
        runWhenEnabled(view, Actions.viewSkipped);
        answer("Discard", "");
        run(view, Actions.discard, "a.txt", "b.txt");
        runUntil(() -> { }, () -> "b\n".equals(read("b.txt")));
        assertNull(read("a.txt"));
    }

    @Test
    void showChangesComparesTheWorkingTreeWithTheIndexOrAStagedFileWithHead() throws Exception {
        write("a.txt", "changed\n");
        write("b.txt", "staged\n");
        try (Git git = Git.open(repo)) {
            git.add().addFilepattern("b.txt").call();
        }
        ProjectBase view = open(repo);
        run(view, Actions.showChanges, "a.txt");
        runUntil(() -> { }, () -> compareShows("a.txt", "a.txt (Working Tree)"));
        run(view, Actions.showChanges, "b.txt");
        runUntil(() -> { }, () -> compareShows("b.txt", "b.txt (HEAD)"));
    }

    @Test
    void editIgnoreFileListsTheIgnoreFilesOfTheSelectedFileAndOpensTheChosenOne() throws Exception {
        new File(repo, "sub").mkdir();
        write("sub/.gitignore", "*.tmp\n");
        write("sub/c.txt", "c");
        File edited = new File(dir, "edited.txt");
        File editor = new File(dir, "editor.sh");
        Files.writeString(editor.toPath(), "#!/bin/sh\necho \"$1\" > " + edited + "\n");
        editor.setExecutable(true);
        System.setProperty("norterex.tool.editor", editor.getPath());
        ProjectBase view = open(repo);
        onShell("Ignore Files", shell -> {
            org.eclipse.swt.widgets.List files = find(shell, org.eclipse.swt.widgets.List.class, null);
            files.select(files.getItemCount() - 1);
            click(shell, "Open in Editor");
        });
        run(view, Actions.ignoreReveal, "sub/c.txt");
        runUntil(() -> { }, () -> edited.length() > 0);
        System.clearProperty("norterex.tool.editor");
        assertEquals(new File(repo, "sub/.gitignore").getCanonicalPath(), new File(Files.readString(edited.toPath()).trim()).getCanonicalPath());
    }

    // the pattern Reveal in Ignore File selects of the file, with the ignored files shown
    private String ignoredRevealed(String file) {
        ProjectBase view = open(repo);
        runWhenEnabled(view, Actions.viewIgnored);
        return revealed(view, file);
    }

    // the item Reveal in Ignore File selects in its list of the file's ignore files
    private String revealed(ProjectBase view, String file) {
        String[] selected = new String[1];
        onShell("Ignore Files", shell -> {
            selected[0] = find(shell, org.eclipse.swt.widgets.List.class, null).getSelection()[0];
            shell.close();
        });
        run(view, Actions.ignoreReveal, file);
        runUntil(() -> { }, () -> selected[0] != null);
        return selected[0];
    }

    // in a linked worktree Reveal in Ignore File names the repository's .git/info/exclude, which git reads (it read the
    // worktree's own folder, which git does not: "No ignore files found")
    @Test
    void revealInIgnoreFileOfALinkedWorktreeNamesTheRepositorysExclude() throws Exception {
        File worktree = new File(dir, "wt");
        assertEquals(0, new ProcessBuilder("git", "worktree", "add", "-b", "topic", worktree.getPath()).directory(repo).start().waitFor());
        new File(repo, ".git/info").mkdirs();
        write(".git/info/exclude", "*.log\n");
        Files.writeString(new File(worktree, "x.log").toPath(), "x");
        ProjectBase view = open(worktree);
        runWhenEnabled(view, Actions.viewIgnored);
        assertTrue(revealed(view, "x.log").startsWith("Exclude File by '*.log'"));
    }

    // below the root's .gitignore, the one of another folder (zed, listed after sub) took the place of the file's folder's
    @Test
    void revealInIgnoreFileSelectsTheGitignoreOfTheFilesFolderBesideAnotherFolders() throws Exception {
        new File(repo, "sub").mkdir();
        new File(repo, "zed").mkdir();
        write(".gitignore", "*.bak\n");
        write("sub/.gitignore", "*.log\n");
        write("zed/.gitignore", "*.tmp\n");
        write("sub/x.log", "x");
        assertTrue(ignoredRevealed("sub/x.log").startsWith("sub by '*.log'"));
    }

    // the pattern of a name ending in a space ("x\ ", as git check-ignore finds it) was read trimmed, so none was found
    @Test
    void revealInIgnoreFileFindsThePatternOfANameEndingInASpace() throws Exception {
        write(".gitignore", "x\\ \n");
        write("x ", "x");
        assertTrue(ignoredRevealed("x ").startsWith("Repository Root by 'x\\ '"));
    }

    // a file ignored by "*.log" in a folder un-ignored by "!y/" was shown un-ignored by "!y/" (git check-ignore names "*.log")
    @Test
    void revealInIgnoreFileOfAFileInAnUnignoredFolderSelectsThePatternOfTheFile() throws Exception {
        write(".gitignore", "*.log\n!y/\n");
        new File(repo, "y").mkdir();
        write("y/a.log", "a");
        assertTrue(ignoredRevealed("y/a.log").startsWith("Repository Root by '*.log'"));
    }

    // a changed file in a folder d/e ignored by "e/" selected d's "!t.txt", where git check-ignore names "e/"
    @Test
    void revealInIgnoreFileOfAFileInAnIgnoredFolderSelectsThePatternOfTheFolder() throws Exception {
        new File(repo, "d/e").mkdirs();
        commit("d/e/t.txt", "t");
        write("d/.gitignore", "!t.txt\n");
        write(".gitignore", "e/\n");
        write("d/e/t.txt", "changed");
        assertTrue(revealed(open(repo), "d/e/t.txt").startsWith("Repository Root by 'e/'"));
    }

    // a file of a folder ignored by info/exclude's "build/" and un-ignored by the root's "!build/" (git does not ignore it) was
    // shown ignored by "build/", also one the root's *.o ignores there
    @Test
    void revealInIgnoreFileOfAFileInAFolderUnignoredByADeeperFileSelectsTheNegation() throws Exception {
        new File(repo, ".git/info").mkdirs();
        write(".git/info/exclude", "build/\n");
        write(".gitignore", "!build/\n*.o\n");
        new File(repo, "build").mkdir();
        write("build/o.txt", "o");
        write("build/x.o", "o");
        ProjectBase view = open(repo);
        runWhenEnabled(view, Actions.viewIgnored);
        assertTrue(revealed(view, "build/x.o").startsWith("Repository Root by '*.o'"));
        assertTrue(revealed(view, "build/o.txt").startsWith("Repository Root by '!build/'"));
    }

    // a relative core.excludesFile was read against the program's working folder, where git reads it against the working tree's top
    @Test
    void revealInIgnoreFileReadsARelativeExcludesFileAtTheTopOfTheWorkingTree() throws Exception {
        write(".gitignore", "*.bak\n");
        write(".myignore", "*.log\n");
        write("x.log", "x");
        setConfig(repo, "core", null, "excludesFile", ".myignore");
        assertTrue(ignoredRevealed("x.log").startsWith("Global Ignore by '*.log'"));
    }

    // a relative core.excludesFile was read by the status against the program's working folder, so the Files view listed
    // as untracked the files it ignores, where git reads it at the top of the working tree
    @Test
    void filesViewLeavesOutFilesIgnoredByARelativeExcludesFile() throws Exception {
        write(".myignore", "*.log\n");
        write("x.log", "x");
        setConfig(repo, "core", null, "excludesFile", ".myignore");
        ProjectBase view = open(repo);
        runUntil(() -> { }, () -> shown(filesOf(view)).contains(".myignore"));
        assertFalse(shown(filesOf(view)).contains("x.log"));
    }

    // an ignored folder was matched as a file, so "build/" was not found to ignore it
    @Test
    void revealInIgnoreFileOfAnIgnoredFolderSelectsThePatternOfFolders() throws Exception {
        write(".gitignore", "build/\n");
        new File(repo, "build").mkdir();
        write("build/o.txt", "o");
        assertTrue(ignoredRevealed("build").startsWith("Repository Root by 'build/'"));
    }

    // of a submodule's ignored file listed in its parent's Files view, the submodule's ignore file (the parent's were
    // searched, on the submodule's path)
    @Test
    void revealInIgnoreFileOfASubmodulesFileSelectsTheSubmodulesPattern() throws Exception {
        addSubmodule();
        write("sub/.gitignore", "*.log\n");
        write("sub/x.log", "x");
        assertTrue(ignoredRevealed("x.log").startsWith("Repository Root by '*.log'"));
    }

    // Ignore of untracked files of the parent and of its submodule writes each name into its repository's .gitignore
    // (both went into the parent's, the submodule's file by its path in the submodule)
    @Test
    void ignoreOfAParentsAndASubmodulesFileWritesEachIntoItsRepository() throws Exception {
        addSubmodule();
        write("p.txt", "p");
        write("sub/u.txt", "u");
        ProjectBase view = open(repo);
        onShell("Mark files to be ignored", shell -> {
            find(shell, Button.class, "Ignore by pattern:").setSelection(false);
            find(shell, Button.class, "Ignore by file name").setSelection(true);
            find(shell, Button.class, "Ignore by file name").notifyListeners(SWT.Selection, new Event());
            find(shell, Combo.class, null).select(1);
            click(shell, "Ignore");
        });
        run(view, Actions.ignore, "p.txt", "u.txt");
        runUntil(() -> { }, () -> "/u.txt\n".equals(read("sub/.gitignore")));
        assertEquals("/p.txt\n", read(".gitignore"));
    }

    // in a linked worktree it went to .git/worktrees/wt/info/exclude, which git does not read
    @Test
    void ignoreIntoInfoExcludeOfALinkedWorktreeWritesTheRepositorysExclude() throws Exception {
        File worktree = new File(dir, "wt");
        assertEquals(0, new ProcessBuilder("git", "worktree", "add", "-b", "topic", worktree.getPath()).directory(repo).start().waitFor());
        Files.writeString(new File(worktree, "x.log").toPath(), "x");
        ProjectBase view = open(worktree);
        onShell("Mark files to be ignored", shell -> {
            find(shell, Combo.class, null).select(0);
            click(shell, "Ignore");
        });
        run(view, Actions.ignore, "x.log");
        runUntil(() -> { }, () -> "*.log\n".equals(read(".git/info/exclude")));
    }

    private boolean compareShows(String title, String pane) {
        return Arrays.stream(display.getShells()).anyMatch(shell -> shell.isVisible() && title.equals(shell.getText()) && shows(shell, pane));
    }

    @Test
    void ignoreByPatternOrByNameWritesTheChosenIgnoreFileAndUntracksTrackedFiles() throws Exception {
        write(".gitignore", "*.log\n!x.log\n");  // x.log is shown; ignoring *.log again overrides the negation
        write("x.log", "x");
        write("y.log", "y");
        new File(repo, "d[1]").mkdir();
        commit("d[1]/c.txt", "c\n");
        write("d[1]/c.txt", "changed\n");
        ProjectBase view = open(repo);
        onShell("Mark files to be ignored", shell -> {
            find(shell, Combo.class, null).select(1);
            click(shell, "Ignore");
        });
        run(view, Actions.ignore, "x.log");
        runUntil(() -> { }, () -> "!x.log\n*.log\n".equals(read(".gitignore")));
        assertEquals(Set.of(".gitignore"), status().getUntracked());
        onShell("Mark files to be ignored", shell -> {
            find(shell, Button.class, "Ignore by pattern:").setSelection(false);
            find(shell, Button.class, "Ignore by file name").setSelection(true);
            find(shell, Button.class, "Ignore by file name").notifyListeners(SWT.Selection, new Event());
            find(shell, Combo.class, null).select(0);
            shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());  // "Remove & Ignore": a.txt is tracked
        });
        run(view, Actions.ignore, "d[1]/c.txt");  // a folder named with a pattern character is written escaped
        runUntil(() -> { }, () -> status().getRemoved().contains("d[1]/c.txt"));
        assertTrue(status().getIgnoredNotInIndex().contains("d[1]/c.txt"));
        RepositoryPanel panel = filesOf(view);  // listed as removed, as git status has it (it was listed as untracked)
        runUntil(() -> { }, () -> ((java.util.List<FileEntry>)panel.fileTable.getEntries()).stream()
            .anyMatch(entry -> "d[1]/c.txt".equals(entry.getFile().getPath().getRelativePath()) && entry.getWorktreeState() == WorktreeState.REMOVED));
        // the proposed pattern is the extension of the file's name, also in a folder named with a dot (it was "*.idea/w.xml",
        // which the dialog refused for its path segments)
        new File(repo, ".idea").mkdir();
        write(".idea/w.xml", "w");
        String[] proposed = new String[1];
        onShell("Mark files to be ignored", shell -> {
            proposed[0] = find(shell, Text.class, null).getText();
            click(shell, "Ignore");
            if (!shell.isDisposed()) {
                shell.close();  // the pattern was refused
            }
        });
        run(view, Actions.ignore, ".idea/w.xml");
        runUntil(() -> { }, () -> proposed[0] != null);
        assertEquals("*.xml", proposed[0]);
        runUntil(() -> { }, () -> "*.xml\n".equals(read(".idea/.gitignore")));
    }

    // of t.a*b and u.aQb the dialog proposed "*.a\\*b" (a * of the name taken for a wildcard) and then refused it
    @Test
    void ignoreProposesNoPatternMatchingNotAllFiles() throws Exception {
        write("t.a*b", "t");
        write("u.aQb", "u");
        ProjectBase view = open(repo);
        String[] proposed = new String[1];
        onShell("Mark files to be ignored", shell -> {
            proposed[0] = find(shell, Text.class, null).getText();
            shell.close();
        });
        run(view, Actions.ignore, "t.a*b", "u.aQb");
        runUntil(() -> { }, () -> proposed[0] != null);
        assertEquals("", proposed[0]);
    }

    @Test
    void toggleAssumeUnchangedMarksTheIndexEntry() throws Exception {
        write("a.txt", "changed\n");
        ProjectBase view = open(repo);
        run(view, Actions.assumeUnchangedToggle, "a.txt");
        runUntil(() -> { }, () -> indexEntryIs("a.txt", DirCacheEntry::isAssumeValid));
    }

    // with an untracked file listed before it (a folder's files selected), the flag of an assume-unchanged file was set again
    @Test
    void toggleAssumeUnchangedOfAFolderWithAnUntrackedFileClearsTheFlag() throws Exception {
        new File(repo, "sub").mkdir();
        commit("sub/c.txt", "c\n");
        write("sub/a.txt", "new\n");  // listed first
        try (Git git = Git.open(repo)) {
            org.eclipse.jgit.dircache.DirCache index = git.getRepository().lockDirCache();
            index.getEntry("sub/c.txt").setAssumeValid(true);
            index.write();
            index.commit();
        }
        ProjectBase view = open(repo);
        runWhenEnabled(view, Actions.viewUnchangedAssumed);
        run(view, Actions.assumeUnchangedToggle, "sub/a.txt", "sub/c.txt");
        runUntil(() -> { }, () -> indexEntryIs("sub/c.txt", entry -> !entry.isAssumeValid()));
    }

    @Test
    void cleanDeletesTheUntrackedFilesButKeepsTheIgnored() throws Exception {
        commit("x.log", "x");  // and an ignored file removed from the Index, as Remove & Ignore leaves it (it was deleted)
        commit(".gitignore", "*.log\n");
        new File(repo, "dir").mkdir();  // also in an untracked directory (JGit's clean deleted it whole)
        write("dir/u.txt", "u");
        write("dir/i.log", "i");
        new File(repo, "empty/deeper").mkdirs();  // and an untracked directory without files (it was kept)
        try (Git git = Git.open(repo)) {
            git.rm().setCached(true).addFilepattern("x.log").call();
        }
        ProjectBase view = open(repo);
        answer("Clean", "");
        run(view, Actions.clean);
        runUntil(() -> { }, () -> !new File(repo, "dir/u.txt").exists() && !new File(repo, "empty").exists());
        assertTrue(new File(repo, "dir/i.log").exists());
        assertTrue(new File(repo, "x.log").exists());
    }

    // Clean deleted an ignored empty folder in an untracked one (d/build), which git clean -fd keeps
    @Test
    void cleanKeepsIgnoredFoldersInUntrackedOnes() throws Exception {
        commit(".gitignore", "build/\n");
        new File(repo, "d/build").mkdirs();
        ProjectBase view = open(repo);
        runWhenEnabled(view, Actions.windowOutput);
        answer("Clean", "");
        run(view, Actions.clean);
        runUntil(() -> { }, () -> Arrays.stream(display.getShells()).anyMatch(shell -> showsDiff(shell, "Clean done.")));
        assertTrue(new File(repo, "d/build").exists());
    }

    // Clean deleted the folder of a submodule not initialized (JGit lists it untracked), which git clean -fd keeps
    @Test
    void cleanKeepsTheFolderOfASubmoduleNotInitialized() throws Exception {
        addSubmodule();
        org.eclipse.jgit.util.FileUtils.delete(new File(repo, "sub"), org.eclipse.jgit.util.FileUtils.RECURSIVE);
        new File(repo, "sub").mkdir();
        write("u.txt", "u");
        ProjectBase view = open(repo);
        runWhenEnabled(view, Actions.windowOutput);
        answer("Clean", "");
        run(view, Actions.clean);
        runUntil(() -> { }, () -> Arrays.stream(display.getShells()).anyMatch(shell -> showsDiff(shell, "Clean done.")));
        assertTrue(new File(repo, "sub").exists() && !new File(repo, "u.txt").exists());
    }

    // resets with the mode chosen in the Reset Mode dialog
    private void reset(ProjectBase view, String target, String mode) {
        answer("Reset", target);
        onShell("Reset Mode", shell -> {
            Arrays.stream(shell.getChildren()).filter(Button.class::isInstance).forEach(button -> ((Button)button).setSelection(false));
            find(shell, Button.class, mode).setSelection(true);
            click(shell, "OK");
        });
        run(view, Actions.reset);
    }

    // Reset to a name git refuses (with a space) says the reset failed: JGit refuses it unchecked, and the job ended unseen
    @Test
    void resetToANameGitRefusesShowsTheFailure() {
        ProjectBase view = open(repo);
        untilShown("Reset failed.", () -> reset(view, "a b", "Mixed (keep working tree)"));
    }

    @Test
    void resetMovesTheBranchSoftMixedOrHard() throws Exception {
        ProjectBase view = open(repo);
        reset(view, "HEAD~1", "Soft (keep Index and working tree)");
        runUntil(() -> { }, () -> first.equals(head()) && status().getAdded().contains("b.txt"));
        reset(view, "HEAD", "Mixed (keep working tree)");
        runUntil(() -> { }, () -> status().getUntracked().contains("b.txt"));
        commit("a.txt", "c\n");
        write("a.txt", "d\n");
        answer("Reset (Hard)", "");
        reset(view, "HEAD", "Hard (discard all local changes)");
        runUntil(() -> { }, () -> "c\n".equals(read("a.txt")));
    }

    // Reset (Soft) during a squash merge ends it, as git reset --soft drops SQUASH_MSG (JGit's kept it: the merge went on)
    @Test
    void resetSoftDuringASquashMergeEndsIt() throws Exception {
        write(".git/SQUASH_MSG", "Squashed commit\n");
        reset(open(repo), "HEAD~1", "Soft (keep Index and working tree)");
        runUntil(() -> { }, () -> first.equals(head()) && read(".git/SQUASH_MSG") == null);
    }

    // Reset (Mixed) to an older commit dropped the skip-worktree and assume-unchanged flags of all Index entries (JGit makes
    // each entry anew); as git reset, those of the entries it leaves as they were stay
    @Test
    void resetMixedKeepsTheFlagsOfTheIndexEntriesItLeaves() throws Exception {
        assertEquals(0, new ProcessBuilder("git", "update-index", "--skip-worktree", "a.txt").directory(repo).start().waitFor());
        ProjectBase view = open(repo);
        reset(view, "HEAD~1", "Mixed (keep working tree)");
        runUntil(() -> { }, () -> first.equals(head()) && status().getUntracked().contains("b.txt") && indexEntryIs("a.txt", DirCacheEntry::isSkipWorkTree));  // once the Index is reset
    }

    // Reset (Hard) left the local changes of an assume-unchanged file (JGit takes it as unchanged); git discards them and
    // keeps the flag
    @Test
    void resetHardDiscardsTheChangesOfAnAssumeUnchangedFile() throws Exception {
        assertEquals(0, new ProcessBuilder("git", "update-index", "--assume-unchanged", "a.txt").directory(repo).start().waitFor());
        write("a.txt", "local\n");
        ProjectBase view = open(repo);
        answer("Reset (Hard)", "");
        reset(view, "HEAD", "Hard (discard all local changes)");
        runUntil(() -> { }, () -> "a\n".equals(read("a.txt")) && indexEntryIs("a.txt", DirCacheEntry::isAssumeValid));
    }

    // the commit of a resolved conflicting merge leaves out the "# Conflicts:" lines of MERGE_MSG (the commit in the
    // merge state got no prepared message to strip the comment lines by)
    @Test
    void commitOfAResolvedConflictingMergeDropsTheCommentLinesOfTheMergeMessage() throws Exception {
        try (Git git = Git.open(repo)) {
            String main = git.getRepository().getBranch();
            git.checkout().setCreateBranch(true).setName("side").call();
            commit("a.txt", "side\n");
            git.checkout().setName(main).call();
            commit("a.txt", "main\n");
            git.merge().include(git.getRepository().resolve("side")).call();
            assertTrue(git.getRepository().readMergeCommitMsg().contains("Conflicts:"));
            write("a.txt", "resolved\n");
            git.add().addFilepattern("a.txt").call();
        }
        ProjectBase view = open(repo);
        onShell("Commit", shell -> click(shell, "Commit"));
        run(view, Actions.commit);
        runUntil(() -> { }, () -> head().getParentCount() == 2);
        assertFalse(head().getFullMessage().contains("Conflicts"), head().getFullMessage());
    }

    // after Abort of a conflicting merge whose message the Commit dialog had shown, the next commit proposed the aborted
    // merge's message and committed its "# Conflicts:" lines (git drops the prepared message)
    @Test
    void abortOfAConflictingMergeDropsItsMessageFromTheNextCommit() throws Exception {
        mergeConflict();
        ProjectBase view = open(repo);
        Shell[] shown = {null};
        onShell("Commit", shell -> click(shown[0] = shell, "Cancel"));
        run(view, Actions.commit);
        runUntil(() -> { }, () -> shown[0] != null && shown[0].isDisposed());
        answer("Abort", "");
        run(view, Actions.branchAbort);
        runUntil(() -> { }, () -> status().getConflicting().isEmpty());
        write("b.txt", "changed\n");
        String message = proposed(view, "b.txt");
        assertFalse(message.contains("Conflicts"), message);
    }

    // with core.commentChar ';' the merge's "; Conflicts:" lines are its comment lines: left out (they were committed, only
    // '#' lines were taken for comments)
    @Test
    void commitOfAResolvedConflictingMergeDropsTheLinesOfTheConfiguredCommentCharacter() throws Exception {
        setConfig(repo, "core", null, "commentChar", ";");
        commitOfAResolvedConflictingMergeDropsTheCommentLinesOfTheMergeMessage();
    }

    // Ctrl+A selects the whole message in Edit Last Commit Message's field (StyledText has no Ctrl+A of its own)
    @Test
    void ctrlASelectsTheWholeMessageInEditLastCommitMessage() {
        ProjectBase view = open(repo);
        String[] selected = {null};
        onShell("Edit Last Commit Message", shell -> {
            StyledText field = find(shell, StyledText.class, null);
            Event event = new Event();
            event.keyCode = 'a';
            event.character = (char)1;
            event.stateMask = SWT.MOD1;
            field.notifyListeners(SWT.KeyDown, event);
            selected[0] = field.getSelectionText();
            shell.close();
        });
        run(view, Actions.editLastCommitMessage);
        runUntil(() -> { }, () -> selected[0] != null);
        assertEquals("b.txt", selected[0].trim());
    }

    // as git commit --amend, Edit Last Commit Message reads no commit template: a missing one failed it
    @Test
    void editLastCommitMessageWithAMissingCommitTemplate() throws Exception {
        setConfig(repo, "commit", null, "template", new File(dir, "gone").getPath());
        ProjectBase view = open(repo);
        onShell(new File(dir, "gone").getPath(), Shell::close);
        editLastCommitMessage(view, "edited");
        runUntil(() -> { }, () -> "edited".equals(head().getFullMessage().trim()));
    }

    // Edit Last Commit Message of the view, with the message given
    private void editLastCommitMessage(ProjectBase view, String message) {
        onShell("Edit Last Commit Message", shell -> {
            find(shell, StyledText.class, null).setText(message);
            click(shell, "OK");
        });
        run(view, Actions.editLastCommitMessage);
    }

    // refused as busy at a rebase stop (an added check ran before the own)
    @Test
    void editLastCommitMessageAtARebaseStopAmends() throws Exception {
        assertEquals(0, new ProcessBuilder("git", "-c", "sequence.editor=sed -i s/pick/edit/", "rebase", "-i", "HEAD~1").directory(repo).start().waitFor());
        ProjectBase view = open(repo);
        editLastCommitMessage(view, "edited");
        runUntil(() -> { }, () -> "edited".equals(head().getFullMessage().trim()));
    }

    // Rebase to HEAD there checked the branch out before JGit refused, leaving it in the rebase; refused as busy
    @Test
    void rebaseToHeadAtARebaseStopIsRefused() throws Exception {
        Git.open(repo).branchCreate().setName("side").call();
        assertEquals(0, new ProcessBuilder("git", "-c", "sequence.editor=sed -i s/pick/edit/", "rebase", "-i", "HEAD~1").directory(repo).start().waitFor());
        untilShown("The repository is busy: Interactive rebase.", () -> {
            RebaseMenuAction rebase = (RebaseMenuAction)((RepositoryPanel)open(repo).getPanel()).uiBindings.getActionLookup().getAction(Actions.rebaseHeadTo);
            runUntil(() -> { }, rebase::isEnabled);
            rebase.getSubMenu().getMenu().getItem(1).notifyListeners(SWT.Selection, new Event());
        });
    }

    // its Rebase to HEAD rebased onto a tag named as the current branch (taken by its short name), not onto HEAD
    @Test
    void rebaseToHeadOfTheRebaseMenuRebasesOntoHeadNotATagOfItsName() throws Exception {
        Git git = Git.open(repo);
        git.branchCreate().setName("side").call();
        git.tag().setName(git.getRepository().getBranch()).setObjectId(git.getRepository().parseCommit(first)).call();
        ObjectId head = commit("c.txt", "c\n");
        answer("Rebase to HEAD", "side");
        RebaseMenuAction rebase = (RebaseMenuAction)((RepositoryPanel)open(repo).getPanel()).uiBindings.getActionLookup().getAction(Actions.rebaseHeadTo);
        runUntil(() -> { }, rebase::isEnabled);
        rebase.getSubMenu().getMenu().getItem(1).notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> holds(() -> head.equals(git.getRepository().resolve("side"))));
    }

    // Ctrl+A in the Commit Message view selects the whole message, as in the Commit dialog (it did nothing)
    @Test
    void ctrlASelectsTheWholeMessageInTheCommitMessageView() {
        ProjectBase view = open(repo);
        MainWindow window = view.getContext().getProjects();
        window.getActions().getAction(Actions.windowCommitMessage).run();
        runUntil(() -> { }, () -> all(window.getShell(), StyledText.class).stream().anyMatch(text -> text.getEditable() && text.isEnabled()));
        StyledText message = all(window.getShell(), StyledText.class).stream().filter(text -> text.getEditable() && text.isEnabled()).findFirst().get();
        message.setText("fix\n\nthe details");
        Event event = new Event();
        event.keyCode = 'a';
        event.character = (char)1;
        event.stateMask = SWT.MOD1;
        message.notifyListeners(SWT.KeyDown, event);
        assertEquals("fix\n\nthe details", message.getSelectionText());
    }

    @Test
    void editSquashAndUndoRewriteTheLastCommits() throws Exception {
        commit("c.txt", "c\n");
        try (Git git = Git.open(repo)) {  // master tracks base (the first commit): b.txt and c.txt are outgoing
            git.branchCreate().setName("base").setStartPoint(first.name()).call();
            git.getRepository().getConfig().setString("branch", "master", "remote", ".");
            git.getRepository().getConfig().setString("branch", "master", "merge", "refs/heads/base");
            git.getRepository().getConfig().save();
        }
        ProjectBase view = open(repo);
        boolean[] refused = new boolean[1];
        onShell("Edit Last Commit Message", shell -> {
            find(shell, StyledText.class, null).setText(" \n ");  // only white space: refused, as by Commit
            refused[0] = !find(shell, Button.class, "OK").isEnabled() && shows(shell, "Please enter a message.");
            find(shell, StyledText.class, null).setText("edited");
            click(shell, "OK");
        });
        ObjectId tree = head().getTree();
        run(view, Actions.editLastCommitMessage);
        // the first amend already has the message (with a temporary file, which the second takes out again)
        runUntil(() -> { }, () -> "edited".equals(head().getFullMessage().trim()) && tree.equals(head().getTree()));
        assertTrue(refused[0]);
        // Squash Commits of the Journal: one selected commit is no chain to squash, both are
        MenuBuilder squash = action(view, Actions.squashCommits);
        action(view, Actions.windowJournal).run();
        Table[] outgoing = new Table[1];  // once it lists HEAD (the edit amends twice)
        runUntil(() -> { }, () -> (outgoing[0] = all(view.getContext().getProjects().getShell(), Table.class).stream()
            .filter(table -> table.getColumnCount() == 5).findFirst().orElse(null)) != null && head().name().startsWith(outgoing[0].getItem(0).getText(4)));
        outgoing[0].setSelection(0);
        outgoing[0].notifyListeners(SWT.Selection, new Event());
        assertFalse(squash.isEnabled());
        outgoing[0].setSelection(new int[] {0, 1});
        outgoing[0].notifyListeners(SWT.Selection, new Event());
        assertTrue(squash.isEnabled());
        String[] shown = new String[1];
        onShell("Squash Commits", shell -> {
            shown[0] = find(shell, StyledText.class, null).getText();
            find(shell, StyledText.class, null).setText("squashed");
            click(shell, "Squash Commits");
        });
        squash.run();
        runUntil(() -> { }, () -> "squashed".equals(head().getFullMessage().trim()));
        assertEquals("b.txt\nedited\n", shown[0]);  // the edited message ends with its line end
        assertEquals(first, head().getParent(0));
        answer("Undo Last Commit", "");
        run(view, Actions.undoLastCommit);
        runUntil(() -> { }, () -> first.equals(head()) && status().getAdded().equals(Set.of("b.txt", "c.txt")));
    }

    // with commit.cleanup=verbatim (or whitespace, scissors) git keeps a line starting with '#': Edit Last Commit Message
    // takes it as the message (it was refused as a comment, "Please enter a message.")
    @Test
    void editLastCommitMessageWithCleanupVerbatimTakesALineStartingWithTheCommentCharacter() throws Exception {
        setConfig(repo, "commit", null, "cleanup", "verbatim");
        ProjectBase view = open(repo);
        editLastCommitMessage(view, "#12 fixed");
        runUntil(() -> { }, () -> "#12 fixed".equals(head().getFullMessage().trim()));
    }

    // Edit Last Commit Message with "*.tmp" ignored left the message as it was and its temporary file in the working tree
    // (the file was not added, so neither amend took place)
    @Test
    void editLastCommitMessageWithTemporaryFilesIgnoredEditsIt() throws Exception {
        commit(".gitignore", "*.tmp\n");
        ObjectId tree = head().getTree();
        ProjectBase view = open(repo);
        editLastCommitMessage(view, "edited");
        runUntil(() -> { }, () -> "edited".equals(head().getFullMessage().trim()) && tree.equals(head().getTree()));
        assertTrue(status().getIgnoredNotInIndex().isEmpty());
    }

    @Test
    void commitNeedsAMessageAndSomethingToCommit() throws Exception {
        stage("a.txt", "changed\n");
        ProjectBase view = open(repo);
        boolean[] refused = new boolean[2];
        onShell("Commit", shell -> {
            refused[0] = !find(shell, Button.class, "Commit").isEnabled() && shows(shell, "Please enter a message.");
            find(shell, StyledText.class, null).setText("message");
            click(shell, "Commit");
        });
        run(view, Actions.commit);
        runUntil(() -> { }, () -> "message".equals(head().getFullMessage().trim()));
        assertTrue(refused[0]);
        assertTrue(status().isClean());
        onShell("There is nothing to commit.", shell -> {
            refused[1] = true;
            click(shell, "OK");
        });
        run(view, Actions.commit);
        runUntil(() -> { }, () -> refused[1]);
    }

    // with commit.cleanup=whitespace git keeps a line starting with '#': Commit takes it as the message (it was refused
    // as a comment, "Please enter a message.")
    @Test
    void commitWithCleanupWhitespaceTakesALineStartingWithTheCommentCharacter() throws Exception {
        setConfig(repo, "commit", null, "cleanup", "whitespace");
        commitChangeOfA("#12 fixed");
        runUntil(() -> { }, () -> "#12 fixed".equals(head().getFullMessage().trim()));
    }

    // with core.commentChar ';' a line starting with '#' is no comment: Commit takes it as the message (the Commit dialog
    // refused it, "Please enter a message.", taking '#' for the comment character, as Edit Last Commit Message does not);
    // with commit.cleanup strip the ';' lines are left out, as git (they were committed)
    @Test
    void commitWithAnotherCommentCharacterTakesALineStartingWithHash() throws Exception {
        setConfig(repo, "core", null, "commentChar", ";");
        setConfig(repo, "commit", null, "cleanup", "strip");
        commitChangeOfA("#12 fixed\n; c");
        runUntil(() -> { }, () -> "#12 fixed".equals(head().getFullMessage().trim()));
    }

    // with GIT_AUTHOR_NAME and GIT_AUTHOR_EMAIL set git records them as the author of a new commit: Commit recorded the
    // configured user (the committer) as its author
    @Test
    void commitRecordsTheAuthorOfTheEnvironment() throws Exception {
        SystemReader system = SystemReader.getInstance();
        SystemReader.setInstance(new SystemReader.Delegate(system) {
            @Override
            public String getenv(String variable) {
                return variable.equals("GIT_AUTHOR_NAME") ? "E" : variable.equals("GIT_AUTHOR_EMAIL") ? "e@example.org" : super.getenv(variable);
            }
        });
        try {
            commitChangeOfA("by E");
            runUntil(() -> { }, () -> "by E".equals(head().getFullMessage().trim()));
        } finally {
            SystemReader.setInstance(system);
        }
        assertEquals("E <e@example.org> / T", head().getAuthorIdent().getName() + " <" + head().getAuthorIdent().getEmailAddress() + "> / " + head().getCommitterIdent().getName());
    }

    // with core.commentChar auto (Auto too) git takes a comment character no line of the template starts with, so the template's
    // '#' lines are kept: Commit dropped them as comments of '#'
    @Test
    void commitWithAutoCommentCharacterKeepsTheTemplatesLinesStartingWithHash() throws Exception {
        Files.writeString(new File(dir, "template").toPath(), "Subject\n\n# hint\n");
        try (Git git = Git.open(repo)) {
            git.getRepository().getConfig().setString("commit", null, "template", new File(dir, "template").getPath());
            git.getRepository().getConfig().setString("core", null, "commentChar", "Auto");
            git.getRepository().getConfig().save();
        }
        write("a.txt", "changed\n");
        ProjectBase view = open(repo);
        onShell("Commit", shell -> {
            StyledText message = find(shell, StyledText.class, null);
            message.setText(message.getText().replace("Subject", "Done"));
            click(shell, "Commit");
        });
        run(view, Actions.commit, "a.txt");
        runUntil(() -> { }, () -> status().isClean());
        assertEquals("Done\n\n# hint\n", head().getFullMessage());
    }

    // the first commit of a new repository, which has no index file yet (it failed: "Index file does not exist.")
    @Test
    void theFirstCommitOfANewRepositoryCommitsItsFiles() throws Exception {
        File fresh = freshRepository();
        ProjectBase view = open(fresh);
        onShell("Commit", shell -> {
            find(shell, StyledText.class, null).setText("first");
            click(shell, "Commit");
        });
        boolean[] failed = closes("Index file does not exist.");
        runWhenEnabled(view, Actions.commit);
        runUntil(() -> { }, () -> holds(() -> {
            try (Git git = Git.open(fresh)) {
                return failed[0] || git.getRepository().resolve("HEAD") != null;
            }
        }));
        assertFalse(failed[0]);
    }

    @Test
    void commitOfAResolvedMergeDefaultsToAMergeCommitAndSimpleCommitMakesOneParent() throws Exception {
        try (Git git = Git.open(repo)) {
            git.branchCreate().setName("side").setStartPoint(first.name()).call();
            commit("a.txt", "main\n");
            git.checkout().setName("side").call();
            commit("a.txt", "side\n");
            git.checkout().setName("master").call();
            git.merge().include(git.getRepository().resolve("side")).call();
            write("a.txt", "resolved\n");
            git.add().addFilepattern("a.txt").call();
        }
        ProjectBase view = open(repo);
        boolean[] mergeByDefault = new boolean[1];
        onShell("Commit", shell -> {
            mergeByDefault[0] = find(shell, Button.class, "Merge commit (multiple parents)").getSelection();
            find(shell, Button.class, "Merge commit (multiple parents)").setSelection(false);
            find(shell, Button.class, "Simple commit (one parent, \"squash\")").setSelection(true);
            find(shell, StyledText.class, null).setText("simple");
            click(shell, "Commit");
        });
        run(view, Actions.commit);
        runUntil(() -> { }, () -> "simple".equals(head().getFullMessage().trim()));
        assertTrue(mergeByDefault[0]);
        assertEquals(1, head().getParentCount());
        assertTrue(status().isClean());
    }

    // a Simple commit of a merge refused by a pre-commit hook ended the merge, where git's refusal leaves it
    @Test
    void aSimpleCommitOfAMergeRefusedByAHookLeavesTheMerge() throws Exception {
        try (Git git = Git.open(repo)) {
            git.checkout().setCreateBranch(true).setName("side").setStartPoint(first.name()).call();
            commit("c.txt", "c\n");
            git.checkout().setName("master").call();
            git.merge().include(git.getRepository().resolve("side")).setCommit(false).call();
        }
        Files.writeString(new File(repo, ".git/hooks/pre-commit").toPath(), "#!/bin/sh\nexit 1\n");
        new File(repo, ".git/hooks/pre-commit").setExecutable(true);
        ProjectBase view = open(repo);
        boolean[] refused = {false};
        onShell("Commit", shell -> {
            find(shell, Button.class, "Merge commit (multiple parents)").setSelection(false);
            find(shell, Button.class, "Simple commit (one parent, \"squash\")").setSelection(true);
            click(shell, "Commit");
            onShell("Commit", refusal -> { refused[0] = true; refusal.close(); });
        });
        run(view, Actions.commit);
        runUntil(() -> { }, () -> refused[0]);
        assertTrue(new File(repo, ".git/MERGE_HEAD").isFile() && new File(repo, ".git/MERGE_MSG").isFile());
    }

    @Test
    void unchangedFilesAreShownAfterTogglingAndCopyPathCopiesTheirPath() {
        ProjectBase view = open(repo);
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        runWhenEnabled(view, Actions.viewUnchanged);
        runUntil(() -> { }, () -> panel.fileTable.getEntries().size() == 2);
        run(view, Actions.copyPath, "a.txt");
        assertEquals(new File(repo, "a.txt").getAbsolutePath(),
            new org.eclipse.swt.dnd.Clipboard(display).getContents(TextTransfer.getInstance()));
    }

    @Test
    void viewFiltersAreKeptForTheNextStart() throws Exception {
        ProjectBase view = open(repo);
        runWhenEnabled(view, Actions.viewUnchanged);
        services.getProjectOpener().closeAll();
        String saved = java.nio.file.Files.readString(new File(dir, "git-windows.xml").toPath());
        assertTrue(saved.contains("key=\"viewUnchangedFiles\" value=\"true\""), saved);
    }

    @Test
    void renameMovesTheFileAndStagesTheRename() throws Exception {
        write("a.txt", "changed\n");
        ProjectBase view = open(repo);
        answer("Rename", "sub/c.txt");
        run(view, Actions.rename, "a.txt");
        runUntil(() -> { }, () -> status().getAdded().contains("sub/c.txt") && status().getRemoved().contains("a.txt"));
        assertEquals("changed\n", read("sub/c.txt"));
        assertFalse(new File(repo, "a.txt").exists());
    }

    // as git mv: the file's index entry moves with it, so an untracked file is not added
    @Test
    void renameOfAnUntrackedFileLeavesItUntracked() throws Exception {
        write("new.txt", "new\n");
        ProjectBase view = open(repo);
        answer("Rename", "moved.txt");
        run(view, Actions.rename, "new.txt");
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        runUntil(() -> { }, () -> panel.fileTable.getEntries().stream()  // the view refreshed after the rename
            .anyMatch(entry -> "moved.txt".equals(((FileEntry)entry).getFile().getPath().getRelativePath())));
        assertEquals(Set.of("moved.txt"), status().getUntracked());
        assertTrue(status().getAdded().isEmpty());
    }

    // Rename of a conflicting file left the new path with only the conflict's base stage (both sides lost); it is
    // refused, as git mv refuses it
    @Test
    void renameOfAConflictingFileIsRefused() throws Exception {
        mergeConflict();
        ProjectBase view = open(repo);
        answer("Rename", "c.txt");
        untilShows("Error", "conflicted, source=a.txt, destination=c.txt", () -> run(view, Actions.rename, "a.txt"));
        assertEquals(Set.of("a.txt"), status().getConflicting());
    }

    // Rename of a file added with git add -N moved the file and lost its entry (JGit failed to write the moved entry's
    // intent-to-add flag), leaving it untracked; as git mv, it stays intent-to-add under the new path
    @Test
    void renameOfAnIntentToAddFileKeepsItsEntry() throws Exception {
        write("new.txt", "n\n");
        assertEquals(0, new ProcessBuilder("git", "add", "-N", "new.txt").directory(repo).start().waitFor());
        ProjectBase view = open(repo);
        answer("Rename", "new2.txt");
        run(view, Actions.rename, "new.txt");
        try (Git git = Git.open(repo)) {
            runUntil(() -> { }, () -> {
                try {
                    return git.getRepository().readDirCache().getEntry("new2.txt") != null;  // else timed out: left untracked
                } catch (IOException e) {
                    return false;
                }
            });
            assertTrue(git.getRepository().readDirCache().getEntry("new2.txt").isIntentToAdd());
        }
    }

    // Rename with the Index locked moved the file, then said nothing; as git mv, it names the lock and keeps the file
    @Test
    void renameWithALockedIndexShowsTheReasonAndKeepsTheFile() throws Exception {
        write("a.txt", "changed\n");
        ProjectBase view = open(repo);
        runUntil(() -> { }, () -> shown(filesOf(view)).contains("a.txt"));
        write(".git/index.lock", "");
        untilShown("Error", () -> {
            answer("Rename", "c.txt");
            run(view, Actions.rename, "a.txt");
        });
        assertEquals("changed\n", read("a.txt"));
    }

    // Ignore of a tracked file with the Index locked wrote .gitignore, then failed to untrack it; it writes nothing now
    @Test
    void ignoreOfATrackedFileWithALockedIndexWritesNoIgnoreFile() throws Exception {
        write("a.txt", "changed\n");
        ProjectBase view = open(repo);
        runUntil(() -> { }, () -> shown(filesOf(view)).contains("a.txt"));
        write(".git/index.lock", "");
        onShell("Mark files to be ignored", shell -> shell.getDefaultButton().notifyListeners(SWT.Selection, new Event()));
        untilShown("Ignore failed.", () -> run(view, Actions.ignore, "a.txt"));
        assertNull(read(".gitignore"));
    }

    // Rename of a file deleted in the working tree is refused, saying so as git mv does (the error showed only the file's path)
    @Test
    void renameOfADeletedFileSaysTheSourceIsBad() throws Exception {
        assertTrue(new File(repo, "a.txt").delete());
        ProjectBase view = open(repo);
        answer("Rename", "c.txt");
        untilShows("Error", "bad source, source=a.txt, destination=c.txt", () -> run(view, Actions.rename, "a.txt"));
    }

    // Rename onto a file that exists is refused, saying so as git mv does (the error showed only the destination's path)
    @Test
    void renameOntoAnExistingFileSaysTheDestinationExists() throws Exception {
        write("a.txt", "changed\n");
        ProjectBase view = open(repo);
        answer("Rename", "b.txt");
        untilShows("Error", "destination exists, source=a.txt, destination=b.txt", () -> run(view, Actions.rename, "a.txt"));
        assertEquals("b\n", read("b.txt"));
    }

    // Rename of a submodule moves it as git mv does: its path in .gitmodules (staged) and its work tree in .git/modules
    // follow it (only the folder and its Index entry moved: .gitmodules named the old path, the module the old folder)
    @Test
    void renameOfASubmoduleMovesItsPathInGitmodules() throws Exception {
        addSubmoduleWithNewCommits();
        ProjectBase view = open(repo);
        answer("Rename", "lib/moved");
        run(view, Actions.rename, "sub");
        runUntil(() -> { }, () -> read(".gitmodules").contains("path = lib/moved") && status().getChanged().contains(".gitmodules"));  // .gitmodules last: the status read the submodule mid-move
        try (Repository sub = SubmoduleWalk.getSubmoduleRepository(repo, "lib/moved")) {
            assertEquals(new File(repo, "lib/moved").getCanonicalFile(), sub.getWorkTree().getCanonicalFile());
        }
    }

    @Test
    void synchronizeSubmoduleWritesTheUrlOfGitmodulesIntoTheConfig() throws Exception {
        addSubmoduleWithNewCommits();  // new commits: the submodule is listed
        File sub = new File(dir, "sub");
        String moved = new File(dir, "moved").toURI().toString();
        write(".gitmodules", read(".gitmodules").replace(sub.toURI().toString(), moved));
        ProjectBase view = open(repo);
        onShell("Synchronize", shell -> click(shell, "Synchronize"));
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        action(view, Actions.windowRepositories).run();
        runUntil(() -> { }, () -> !panel.fileTable.getItems().isEmpty());
        panel.fileTable.setSelection(Set.of(panel.fileTable.getItems().get(0)));  // the repository, then its submodule
        run(view, Actions.submoduleSync, "sub");
        runUntil(() -> { }, () -> holds(() -> {
            try (Git git = Git.open(repo)) {
                return moved.equals(git.getRepository().getConfig().getString("submodule", "sub", "url"));
            }
        }));
    }

    @Test
    void reloadShowsTheChangesMadeSinceTheChangesViewWasFilled() throws Exception {
        write("a.txt", "changed\n");
        ProjectBase view = open(repo);
        run(view, Actions.previewReload);
        runUntil(() -> { }, () -> Arrays.stream(display.getShells()).anyMatch(shell -> showsDiff(shell, "+changed")));
        write("a.txt", "changed\nagain\n");
        run(view, Actions.previewReload);
        runUntil(() -> { }, () -> Arrays.stream(display.getShells()).anyMatch(shell -> showsDiff(shell, "+again")));
    }

    private static boolean showsDiff(Control control, String line) {
        return control instanceof StyledText && ((StyledText)control).getText().contains(line) || control instanceof Composite
            && Arrays.stream(((Composite)control).getChildren()).anyMatch(child -> showsDiff(child, line));
    }

    // lines 1 to 30, with line 3 and line 25 changed if asked
    private static String lines(boolean three, boolean twentyFive) {
        return java.util.stream.IntStream.rangeClosed(1, 30).mapToObj(i -> i == 3 && three ? "three" : i == 25 && twentyFive ? "twentyfive" : "" + i)
            .collect(Collectors.joining("\n", "", "\n"));
    }

    // whether the file's Index entry holds the condition (not while the Index cannot be read)
    private boolean indexEntryIs(String file, Predicate<DirCacheEntry> condition) {
        try (Git git = Git.open(repo)) {
            return condition.test(git.getRepository().readDirCache().getEntry(file));
        } catch (IOException e) {
            return false;
        }
    }

    private String indexed(String file) {
        try (Git git = Git.open(repo)) {
            return new String(git.getRepository().open(git.getRepository().readDirCache().getEntry(file).getObjectId()).getBytes());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // Stage Hunk wrote the file's lines decoded and as UTF-8: every line of a Latin-1 file changed in the index
    @Test
    void stageHunkKeepsTheOtherLinesOfALatin1File() throws Exception {
        String[] lines = java.util.stream.IntStream.rangeClosed(1, 20).mapToObj(i -> "caf\u00e9 " + i).toArray(String[]::new);
        Files.write(new File(repo, "l.txt").toPath(), (String.join("\n", lines) + "\n").getBytes(StandardCharsets.ISO_8859_1));
        try (Git git = Git.open(repo)) {
            git.add().addFilepattern("l.txt").call();
            byT(git.commit().setMessage("l"));
        }
        lines[1] = "two";
        lines[17] = "eighteen";
        Files.write(new File(repo, "l.txt").toPath(), (String.join("\n", lines) + "\n").getBytes(StandardCharsets.ISO_8859_1));
        picked("+eighteen", "Stage Hunk", "l.txt");
        lines[1] = "caf\u00e9 2";
        String expected = new String((String.join("\n", lines) + "\n").getBytes(StandardCharsets.ISO_8859_1));
        runUntil(() -> { }, () -> indexed("l.txt").contains("eighteen"));
        assertEquals(expected, indexed("l.txt"));
    }

    // opens the repository, shows the changes of the files (of all without files) and picks the item on the diff line
    private ProjectBase picked(String line, String item, String... files) {
        ProjectBase view = open(repo);
        run(view, Actions.previewCompareIndexVsWT, files);
        pickOnLine(line, item);
        return view;
    }

    // commits the files (all changes without files) with the message, given in the Commit dialog
    private void commits(ProjectBase view, String message, String... files) {
        onShell("Commit", shell -> {
            find(shell, StyledText.class, null).setText(message);
            click(shell, "Commit");
        });
        run(view, Actions.commit, files);
    }

    // the message the Commit dialog of the files (of all changes without files) proposes, closed then
    private String proposed(ProjectBase view, String... files) {
        String[] text = {null};
        onShell("Commit", shell -> {
            text[0] = find(shell, StyledText.class, null).getText();
            shell.close();
        });
        run(view, Actions.commit, files);
        runUntil(() -> { }, () -> text[0] != null);
        return text[0];
    }

    // Stage Hunk of a non-ASCII name under core.quotepath=false and gui.encoding=ISO-8859-1 read the name as shown (Latin-1) and failed
    @Test
    void stageHunkOfANonAsciiNameUnquotedInALatin1Repository() throws Exception {
        setConfig(repo, "gui", null, "encoding", "ISO-8859-1");
        setConfig(repo, "core", null, "quotepath", false);
        commit("\u00e9.txt", "one\n");
        write("\u00e9.txt", "one\ntwo\n");
        picked("+two", "Stage Hunk", "\u00e9.txt");
        runUntil(() -> { }, () -> indexed("\u00e9.txt").contains("two"));
    }

    // picks the item of the Changes view's context menu with the caret on the diff line, once the view shows it
    private void pickOnLine(String line, String item) {
        runUntil(() -> { }, () -> Arrays.stream(display.getShells()).anyMatch(shell -> pick(shell, line, item)));
    }

    private static boolean pick(Control control, String line, String item) {
        if (control instanceof StyledText && ((StyledText)control).getText().contains("\n" + line + "\n")) {
            StyledText text = (StyledText)control;
            text.setCaretOffset(text.getText().indexOf(line));
            text.getMenu().notifyListeners(SWT.Show, new Event());
            MenuItem found = Arrays.stream(text.getMenu().getItems()).filter(i -> i.getText().equals(item)).findFirst().get();
            if (found.isEnabled()) {  // a user cannot pick it while the view loads; picked once
                found.notifyListeners(SWT.Selection, new Event());
            }
            return found.isEnabled();
        }
        return control instanceof Composite
            && Arrays.stream(((Composite)control).getChildren()).anyMatch(child -> pick(child, line, item));
    }

    // Commit applies to a selected file staged as new (Added was no committable kind)
    @Test
    void commitOfASelectedAddedFileCommitsIt() throws Exception {
        write("new.txt", "new\n");
        write("b.txt", "changed\n");
        write("u.txt", "untracked\n");
        try (Git git = Git.open(repo)) {
            git.add().addFilepattern("new.txt").call();
        }
        ProjectBase view = open(repo);
        onShell("Commit", shell -> {
            find(shell, StyledText.class, null).setText("added");
            click(shell, "Commit");
        });
        runUntil(() -> { }, () -> !((RepositoryPanel)view.getPanel()).fileTable.getEntries().isEmpty());
        run(view, Actions.commit, "new.txt");
        // just the selected file: the other changes stay
        runUntil(() -> { }, () -> "added".equals(head().getFullMessage().trim()) && status().getAdded().isEmpty());
        assertEquals(Set.of("b.txt"), status().getModified());
        assertEquals(Set.of("u.txt"), status().getUntracked());
    }

    // a selected file with staged and further unstaged changes is committed alone, as it is in the working tree (git
    // commit FILE); it was refused as one of the "files marked for removal", offering all staged changes instead
    @Test
    void commitOfASelectedFileWithStagedAndUnstagedChangesCommitsItAlone() throws Exception {
        write("a.txt", "staged a\n");
        write("b.txt", "staged b\n");
        try (Git git = Git.open(repo)) {
            git.add().addFilepattern("a.txt").addFilepattern("b.txt").call();
        }
        write("b.txt", "changed b\n");
        ProjectBase view = open(repo);
        commits(view, "b alone", "b.txt");
        runUntil(() -> { }, () -> "b alone".equals(head().getFullMessage().trim()));
        assertEquals("changed b\n", indexed("b.txt"));
        assertEquals(Set.of("a.txt"), status().getChanged());
    }

    // a file removed from the Index but still on disk, selected with a changed file: Commit tells that git commits the
    // removal only with the staged changes, then commits the other file (the removal was left out without a word)
    @Test
    void commitOfAFileRemovedFromTheIndexWithAnotherFileTellsItIsLeftOut() throws Exception {
        try (Git git = Git.open(repo)) {
            git.rm().setCached(true).addFilepattern("b.txt").call();
        }
        write("a.txt", "changed\n");
        ProjectBase view = open(repo);
        boolean[] told = new boolean[1];
        onShell("Local existing files marked for removal have to be committed as staged changes from the working tree root.", shell -> {
            told[0] = true;
            click(shell, "OK");
        });
        commits(view, "a alone", "a.txt", "b.txt");
        runUntil(() -> { }, () -> "a alone".equals(head().getFullMessage().trim()));
        assertTrue(told[0]);
        assertEquals(Set.of("b.txt"), status().getRemoved());
    }

    // a file staged as new, then deleted, selected with a changed file: git commit FILES commits the other file and drops
    // it from the Index (staged first, it was gone from the Index, and the commit failed: "Entry not found by path")
    @Test
    void commitOfAStagedNewFileDeletedFromDiskWithAnotherFileDropsIt() throws Exception {
        stage("n.txt", "new\n");
        Files.delete(new File(repo, "n.txt").toPath());
        write("a.txt", "changed\n");
        closes("Entry not found by path: n.txt");  // a failure, not a hang
        commits(open(repo), "a", "a.txt", "n.txt");
        runUntil(() -> { }, () -> "a".equals(head().getFullMessage().trim()));
        assertTrue(status().isClean());
    }

    // commits a change of a.txt with the message through the Commit dialog
    private ProjectBase commitChangeOfA(String message) throws Exception {
        write("a.txt", "changed\n");
        ProjectBase view = open(repo);
        commits(view, message, "a.txt");
        return view;
    }

    // the commit after a squash merge ends it, as git commit does: SQUASH_MSG is removed (it stayed, and the log showed
    // the squash merge in progress ever after)
    @Test
    void theCommitAfterASquashMergeEndsIt() throws Exception {
        squashMergeOfSide(null);
        assertTrue(new File(repo, ".git/SQUASH_MSG").isFile());
        commitChangeOfA("squashed");
        runUntil(() -> { }, () -> "squashed".equals(head().getFullMessage().trim()) && !new File(repo, ".git/SQUASH_MSG").exists());
    }

    // the Commit dialog after a squash merge starts with the message git prepared for it, as git commit does (it was empty)
    @Test
    void theCommitAfterASquashMergeStartsWithItsMessage() throws Exception {
        squashMergeOfSide(null);
        write("a.txt", "changed\n");
        ProjectBase view = open(repo);
        String text = proposed(view, "a.txt");
        assertTrue(text.startsWith("Squashed commit of the following:"), text);
    }

    // with a commit.template set too it started with the template, where git commit takes SQUASH_MSG
    @Test
    void aSquashMergesMessageComesBeforeTheTemplate() throws Exception {
        assertTrue(proposedOverATemplate().startsWith("Squashed commit"));
    }

    // so did Commit of a file removed from the Index (all staged changes)
    @Test
    void aSquashMergesMessageComesBeforeTheTemplateForAFileRemovedFromTheIndex() throws Exception {
        onShell("Local existing files marked for removal have to be committed as staged changes from the working tree root.", shell -> click(shell, "OK"));
        assertTrue(proposedOverATemplate("b.txt").startsWith("Squashed commit"));
    }

    private String proposedOverATemplate(String... files) throws Exception {
        write("t", "T\n");
        setConfig(repo, "commit", null, "template", "t");
        squashMergeOfSide(null);
        for (String file : files) new ProcessBuilder("git", "rm", "-q", "--cached", file).directory(repo).start().waitFor();
        return proposed(open(repo), files);
    }

    // after a conflicting git merge --squash, resolved, Commit of the repository started with the conflict lines of
    // MERGE_MSG alone (no message once they are dropped); git commit puts the squash message before them
    @Test
    void theCommitOfTheRepositoryAfterAResolvedConflictingSquashMergeStartsWithItsMessage() throws Exception {
        String text = commitTextAfterAResolvedConflictingSquashMerge();
        assertTrue(text.startsWith("Squashed commit of the following:") && text.contains("# Conflicts:"), text);
    }

    // so does Commit of the resolved file (its message read apart)
    @Test
    void theCommitOfAFileAfterAResolvedConflictingSquashMergeStartsWithItsMessage() throws Exception {
        String text = commitTextAfterAResolvedConflictingSquashMerge("s.txt");
        assertTrue(text.startsWith("Squashed commit of the following:") && text.contains("# Conflicts:"), text);
    }

    // the Commit dialog's text after a git merge --squash of side, resolved (s.txt added on both sides), for the files
    // (none: the repository)
    private String commitTextAfterAResolvedConflictingSquashMerge(String... files) throws Exception {
        try (Git git = Git.open(repo)) {
            git.checkout().setCreateBranch(true).setName("side").call();
            commit("s.txt", "s");
            git.checkout().setName("master").call();
            commit("s.txt", "master");
        }
        assertEquals(1, new ProcessBuilder("git", "merge", "--squash", "side").directory(repo).start().waitFor());
        write("s.txt", "both");
        assertEquals(0, new ProcessBuilder("git", "add", "s.txt").directory(repo).start().waitFor());
        return proposed(open(repo), files);
    }

    // the commit after a conflicting squash merge is resolved takes its message away, as git commit does (it was offered
    // again for the next commit)
    @Test
    void theCommitAfterAConflictingSquashMergeEndsIt() throws Exception {
        squashMergeOfSide("master");  // conflicts in s.txt
        assertTrue(new File(repo, ".git/MERGE_MSG").isFile());
        try (Git git = Git.open(repo)) {
            git.add().addFilepattern("s.txt").call();
        }
        commitChangeOfA("resolved");
        runUntil(() -> { }, () -> "resolved".equals(head().getFullMessage().trim()) && !new File(repo, ".git/MERGE_MSG").exists());
    }

    // side, a new branch with a commit of s.txt, squash-merged into master (git merge --squash side), where s.txt was
    // then committed with the content, if given
    private void squashMergeOfSide(String onMaster) throws Exception {
        try (Git git = Git.open(repo)) {
            git.checkout().setCreateBranch(true).setName("side").call();
            commit("s.txt", "s");
            git.checkout().setName("master").call();
            if (onMaster != null) {
                commit("s.txt", onMaster);
            }
            git.merge().include(git.getRepository().findRef("side")).setSquash(true).call();
        }
    }

    // a message with a control character (the ESC of pasted terminal colours) is in the history again at the next start:
    // settings.xml kept it as a reference XML 1.0 does not allow, so the next start found the file invalid and had none
    // of its settings
    @Test
    void aCommitMessageWithAControlCharacterIsThereAgainAfterARestart() throws Exception {
        commitChangeOfA("red \u001b[31m");
        runUntil(() -> { }, () -> {
            services.getProjectOpener().saveState();
            RootSettingsSet messages = new AppStates(new HashSet(), services.getSettingsDirs(),
                FileLicenseManager.create(dir, Environment2.get()), null).getAppSettings().getQueryCache();
            return ((Set<File>)messages.getRoots()).stream()
                .anyMatch(root -> messages.getRootSettings(root).getEntry().getHistory().contains("red \u001b[31m"));
        });
    }

    // Stage Hunk of a file in a directory whose name ends with " b" (the path was read after the header's last " b/")
    @Test
    void stageHunkOfAFileInADirectoryEndingWithSpaceBStagesIt() throws Exception {
        new File(repo, "x b").mkdir();
        commit("x b/f.txt", "1\n");
        write("x b/f.txt", "1\n2\n");
        picked("+2", "Stage Hunk", "x b/f.txt");
        runUntil(() -> { }, () -> status().getChanged().contains("x b/f.txt"));
    }

    // a staged deletion is no working tree change: a merge whose only change it is does not ask about unstaged changes
    @Test
    void commitOfAMergeWithOnlyAStagedDeletionDoesNotAskAboutUnstagedChanges() throws Exception {
        try (Git git = Git.open(repo)) {
            git.branchCreate().setName("side").setStartPoint(first.name()).call();
            git.checkout().setName("side").call();
            git.rm().addFilepattern("a.txt").call();
            byT(git.commit().setMessage("rm"));
            git.checkout().setName("master").call();
            commit("b.txt", "main\n");
            git.merge().include(git.getRepository().resolve("side")).setCommit(false).setFastForward(org.eclipse.jgit.api.MergeCommand.FastForwardMode.NO_FF).call();
        }
        ProjectBase view = open(repo);
        boolean[] asked = new boolean[1];
        onShell("Do you want to commit just the staged changes of the Merge?", shell -> {
            asked[0] = true;
            click(shell, "Commit Staged Changes");
        });
        onShell("Commit", shell -> {
            find(shell, StyledText.class, null).setText("merged");
            click(shell, "Commit");
        });
        runWhenEnabled(view, Actions.commit);
        runUntil(() -> { }, () -> "merged".equals(head().getFullMessage().trim()));
        assertFalse(asked[0]);
        assertEquals(2, head().getParentCount());
    }

    // Discard of a file staged as new takes it out of the Index again (HEAD has no such file), also in a new repository
    // without a commit (it failed there: "Ref HEAD cannot be resolved")
    @Test
    void discardOfAnAddedFileUnstagesIt() throws Exception {
        write("new.txt", "new\n");
        try (Git git = Git.open(repo)) {
            git.add().addFilepattern("new.txt").call();
        }
        ProjectBase view = open(repo);
        answer("Discard", "");
        run(view, Actions.discard, "new.txt");
        runUntil(() -> { }, () -> !status().getAdded().contains("new.txt"));
        repo = new File(dir, "fresh");
        Git.init().setDirectory(repo).call().close();
        stage("new.txt", "new\n");
        view = open(repo);
        action(view, Actions.windowOutput).run();
        answer("Discard", "");
        run(view, Actions.discard, "new.txt");
        runUntil(() -> { }, () -> Arrays.stream(display.getShells()).anyMatch(shell -> showsDiff(shell, "--- Discard in fresh ---\nDiscard ")));
        assertTrue(Arrays.stream(display.getShells()).anyMatch(shell -> showsDiff(shell, "--- Discard in fresh ---\nDiscard done.")));
        assertTrue(status().getAdded().isEmpty());
    }

    // Discard of a renamed file (the one row of a staged rename) restores the file it was renamed from (its deletion
    // stayed staged)
    @Test
    void discardOfARenamedFileRestoresTheFileItWasRenamedFrom() throws Exception {
        stageRename("a.txt", "moved.txt");
        ProjectBase view = open(repo);
        answer("Discard", "");
        run(view, Actions.discard, "moved.txt");
        runUntil(() -> { }, () -> status().getAdded().isEmpty() && "a\n".equals(read("a.txt")));
        assertEquals(Set.of(), status().getRemoved());
    }

    // Discard of a selection with a file of the parent and one of its submodule restores both (all ran in the parent, where
    // the submodule's file was looked for under its own path)
    @Test
    void discardOfAParentsAndASubmodulesFileRestoresEachInItsRepository() throws Exception {
        addSubmodule();
        write("a.txt", "changed");
        write("sub/s.txt", "changed");
        ProjectBase view = open(repo);
        answer("Discard", "");
        run(view, Actions.discard, "a.txt", "s.txt");
        runUntil(() -> { }, () -> "s".equals(read("sub/s.txt")));
        assertEquals("a\n", read("a.txt"));
    }

    // Commit of a selection with a staged file of the parent and one of its submodule commits each in its repository (all
    // ran in the parent: "Entry not found by path", and nothing was committed)
    @Test
    void commitOfAParentsAndASubmodulesFileCommitsEachInItsRepository() throws Exception {
        ProjectBase view = stagedInParentAndSubmodule();
        commits(view, "both", "a.txt", "s.txt");
        runUntil(() -> { }, () -> submodule(status -> status.getChanged().isEmpty()));
        runUntil(() -> { }, () -> "both".equals(head().getFullMessage().trim()));
        try (Git sub = Git.wrap(SubmoduleWalk.getSubmoduleRepository(repo, "sub"))) {
            assertEquals("both", sub.log().setMaxCount(1).call().iterator().next().getFullMessage().trim());
        }
    }

    // its message is put into the history, as that of a commit in one repository (it was left out)
    @Test
    void theMessageOfACommitOfAParentsAndASubmodulesFileIsInTheHistory() throws Exception {
        ProjectBase view = stagedInParentAndSubmodule();
        commits(view, "both", "a.txt", "s.txt");
        action(view, Actions.windowCommitMessage).run();
        runUntil(() -> { }, () -> {
            Menu menu = new Menu(view.getContext().getProjects().getShell(), SWT.POP_UP);
            Arrays.stream(display.getShells()).forEach(shell -> historyItems(shell, menu));
            return menu.getItemCount() > 0 && "both".equals(menu.getItem(0).getMenu().getItem(0).getText());
        });
    }

    // Unstage of a selection with a file of the parent and one of its submodule unstages both (all ran in the parent)
    @Test
    void unstageOfAParentsAndASubmodulesFileUnstagesEachInItsRepository() throws Exception {
        ProjectBase view = stagedInParentAndSubmodule();
        SystemReader.setInstance(new SystemReader.Delegate(SystemReader.getInstance()) {
            public String getenv(String v) {  // .git/index of a hook in repo, which started the program
                return v.equals("GIT_INDEX_FILE") ? repo + "/.git/index" : super.getenv(v);
            }
        });
        try {
            run(view, Actions.unstage, "a.txt", "s.txt");
            runUntil(() -> { }, () -> submodule(status -> status.getModified().contains("s.txt")));
        } finally {
            SystemReader.setInstance(null);
        }
        assertTrue(status().getModified().contains("a.txt") && status().getChanged().isEmpty());
    }

    // the parent's failure (a locked Index) left the submodule's file staged too
    @Test
    void unstageWithTheParentsIndexLockedUnstagesTheSubmodulesFile() throws Exception {
        ProjectBase view = stagedInParentAndSubmodule();
        runUntil(() -> { }, () -> shown(filesOf(view)).contains("s.txt"));  // listed before the lock stops the refresh
        write(".git/index.lock", "");
        onShell(ProductInfo.getName(), Shell::close);
        run(view, Actions.unstage, "a.txt", "s.txt");
        runUntil(() -> { }, () -> submodule(status -> status.getModified().contains("s.txt")));
    }

    // Stash Selection of a parent's and a submodule's file stashes each in its repository
    @Test
    void stashSelectionOfAParentsAndASubmodulesFile() throws Exception {
        ProjectBase view = stagedInParentAndSubmodule();
        answer("Stash Selection", "");
        onShell("Save Stash", Shell::close);
        run(view, Actions.stashSaveSelection, "a.txt", "s.txt");
        runUntil(() -> { }, () -> "s".equals(read("sub/s.txt")) && "a\n".equals(read("a.txt")));
    }

    // a.txt of the parent and s.txt of its submodule changed and staged; the parent's view
    private ProjectBase stagedInParentAndSubmodule() throws Exception {
        addSubmodule();
        write("a.txt", "changed");
        write("sub/s.txt", "changed");
        try (Git git = Git.open(repo); Git sub = Git.wrap(SubmoduleWalk.getSubmoduleRepository(repo, "sub"))) {
            git.add().addFilepattern("a.txt").call();
            sub.add().addFilepattern("s.txt").call();
        }
        return open(repo);
    }

    // whether the submodule's status passes the test (not while it cannot be read)
    private boolean submodule(Predicate<Status> test) {
        try (Git sub = Git.wrap(SubmoduleWalk.getSubmoduleRepository(repo, "sub"))) {
            return test.test(sub.status().call());
        } catch (Exception e) {
            return false;
        }
    }

    // Unstage of a renamed file (the one row of a staged rename) unstages the deletion of the file it was renamed from too
    // (it stayed staged, shown as a removal)
    @Test
    void unstageOfARenamedFileUnstagesBothSidesOfTheRename() throws Exception {
        stageRename("a.txt", "moved.txt");
        ProjectBase view = open(repo);
        run(view, Actions.unstage, "moved.txt");
        runUntil(() -> { }, () -> status().getUntracked().contains("moved.txt"));
        assertEquals(Set.of(), status().getRemoved());
        assertEquals(Set.of("a.txt"), status().getMissing());
    }

    // Open Files applies to a selection with files of the parent and of its submodule (disabled: the submodule's file
    // was looked for in the parent)
    @Test
    void openFilesAppliesToAParentsAndASubmodulesFile() throws Exception {
        addSubmodule();
        write("sub/s.txt", "changed");
        write("a.txt", "changed");
        ProjectBase view = open(repo);
        RepositoryPanel panel = filesOf(view);
        MenuBuilder action = action(view, Actions.openFiles);
        runUntil(() -> { }, () -> {
            panel.fileTable.selectRows(panel.fileTable.getEntries().stream().filter(entry -> Set.of("a.txt", "s.txt").contains(((FileEntry)entry).getFile().getPath().getRelativePath())).toList());
            for (int i = 0; i < 100 && display.readAndDispatch(); i++) {
            }
            return panel.fileTable.getRoots().size() == 2 && action.isEnabled();
        });
    }

    // the Changes view of a submodule's file listed in its parent's Files view showed nothing (the diff was read in the
    // parent, on the submodule's path); it shows the file's changes, and Stage Hunk stages the hunk in the submodule
    @Test
    void stageHunkOfASubmodulesFileListedInItsParentStagesItThere() throws Exception {
        addSubmodule();
        write("sub/s.txt", "s\nchanged\nmore\n");
        picked("+changed", "Stage Hunk", "s.txt");
        runUntil(() -> { }, () -> submodule(status -> status.getChanged().contains("s.txt")));
    }

    // a submodule whose new commit is staged and with a changed file inside showed "Staged" alone in the Files view's State
    // column (its content change was dropped, where git status lists it modified too); it shows "Staged Modified"
    @Test
    void aSubmoduleStagedWithChangedContentShowsStagedModified() throws Exception {
        addSubmoduleWithNewCommits();
        try (Git git = Git.open(repo)) {
            git.add().addFilepattern("sub").call();
        }
        write("sub/s.txt", "changed");
        RepositoryPanel panel = filesOf(open(repo));
        FileEntry[] entry = new FileEntry[1];
        runUntil(() -> { }, () -> (entry[0] = (FileEntry)panel.fileTable.getEntries().stream()
            .filter(each -> ((FileEntry)each).getFile().getPath().getRelativePath().equals("sub")).findFirst().orElse(null)) != null);
        assertEquals("Staged Modified", new StateColumn(new IndexStateColumn(), new WorkingTreeStateComparator()).render(entry[0]));
    }

    // Stage Hunk on a moved submodule's "+Subproject commit" line did nothing (no diff entry was found for it): it stages
    // the submodule's new commit, as git add -p does
    @Test
    void stageHunkOfAMovedSubmoduleStagesItsCommit() throws Exception {
        addSubmoduleWithNewCommits();
        String subHead;
        try (Repository sub = SubmoduleWalk.getSubmoduleRepository(repo, "sub")) {
            subHead = sub.resolve("HEAD").name();
        }
        picked("+Subproject commit " + subHead, "Stage Hunk", "sub");
        runUntil(() -> { }, () -> holds(() -> {
            try (Git git = Git.open(repo)) {
                return subHead.equals(git.getRepository().readDirCache().getEntry("sub").getObjectId().name());
            }
        }));
    }

    // Stage Hunk of a deleted file stages the deletion (it staged an empty file)
    @Test
    void stageHunkOfADeletedFileStagesTheDeletion() throws Exception {
        assertTrue(new File(repo, "a.txt").delete());
        picked("-a", "Stage Hunk", "a.txt");
        runUntil(() -> { }, () -> status().getRemoved().contains("a.txt"));
    }

    // with diff.noprefix the diff headers had no "a/" and "b/", and the hunk actions, reading the path after them, failed
    @Test
    void stageHunkWithDiffNoPrefixStagesTheHunk() throws Exception {
        setConfig(repo, "diff", null, "noprefix", true);
        commit("h.txt", lines(false, false));
        write("h.txt", lines(true, true));
        picked("+three", "Stage Hunk");
        runUntil(() -> { }, () -> indexed("h.txt").equals(lines(true, false)));
    }

    // with diff.renames a staged rename was one diff of both paths, and Unstage Hunk, reading one path, failed; as
    // without it, the new path's addition and the old path's deletion are shown and unstaged each
    @Test
    void unstageHunkOfAStagedRenameWithDiffRenamesUnstagesTheHunk() throws Exception {
        try (Git git = Git.open(repo)) {
            git.getRepository().getConfig().setBoolean("diff", null, "renames", true);
            git.getRepository().getConfig().save();
            commit("h.txt", lines(false, false));
            assertTrue(new File(repo, "h.txt").renameTo(new File(repo, "renamed.txt")));
            write("renamed.txt", lines(true, true));
            git.rm().addFilepattern("h.txt").call();
            git.add().addFilepattern("renamed.txt").call();
        }
        ProjectBase view = open(repo);
        run(view, Actions.previewCompareHeadVsIndex);
        pickOnLine("+three", "Unstage Hunk");
        runUntil(() -> { }, () -> status().getUntracked().contains("renamed.txt"));
        assertEquals(Set.of("h.txt"), status().getRemoved());
    }

    // Compare HEAD with Working Tree showed nothing for a changed tracked file that an ignore rule matches (JGit's diff
    // against a tree leaves ignored files out), though git diff HEAD shows it, as Compare Index with Working Tree did
    @Test
    void compareHeadWithWorkingTreeShowsAChangedTrackedFileThatIsIgnored() throws Exception {
        commit("x.log", "x\n");
        commit(".gitignore", "*.log\n");
        write("x.log", "x2\n");
        ProjectBase view = open(repo);
        run(view, Actions.previewCompareAutomatic, "x.log");
        runUntil(() -> { }, () -> Arrays.stream(display.getShells()).anyMatch(shell -> showsDiff(shell, "\n+x2\n")));
    }

    // switched to Compare HEAD with Index, Unstage Hunk was enabled on the working tree's diff still shown, and unstaged
    // the staged hunk of that number (another line)
    @Test
    void unstageHunkIsDisabledUntilTheStagedDiffIsShown() throws Exception {
        commit("h.txt", lines(false, false));
        write("h.txt", lines(false, true));
        try (Git git = Git.open(repo)) {
            git.add().addFilepattern("h.txt").call();
        }
        write("h.txt", lines(true, true));
        ProjectBase view = open(repo);
        run(view, Actions.previewCompareIndexVsWT, "h.txt");
        runUntil(() -> { }, () -> Arrays.stream(display.getShells()).anyMatch(shell -> showsDiff(shell, "\n+three\n")));
        action(view, Actions.previewCompareHeadVsIndex).run();
        assertFalse(Arrays.stream(display.getShells()).anyMatch(shell -> pick(shell, "+three", "Unstage Hunk")));
    }

    // Stage Hunk of a file added with intent (git add -N, as for git add -p) wrote its content into the entry, which kept
    // its intent-to-add flag: git still took the file for unstaged
    @Test
    void stageHunkOfAFileAddedWithIntentStagesIt() throws Exception {
        addWithIntent("n.txt");
        picked("+new", "Stage Hunk");
        runUntil(() -> { }, () -> intentCleared("n.txt"));
        assertEquals("new\n", indexed("n.txt"));
    }

    // Discard Hunk of a file added with intent (git add -N) left it empty; git checkout -p deletes it, as an untracked one
    @Test
    void discardHunkOfAFileAddedWithIntentDeletesIt() throws Exception {
        addWithIntent("n.txt");
        picked("+new", "Discard Hunk");
        runUntil(() -> { }, () -> !new File(repo, "n.txt").exists());
    }

    // Undo Last Change after Stage Hunk of a file added with intent staged it empty (as a new empty file); it is added with intent again
    @Test
    void undoLastChangeAfterStageHunkOfAFileAddedWithIntentAddsItWithIntentAgain() throws Exception {
        addWithIntent("n.txt");
        ProjectBase view = picked("+new", "Stage Hunk");
        runUntil(() -> { }, () -> intentCleared("n.txt") && "new\n".equals(indexed("n.txt")));
        run(view, Actions.previewUndo);
        runUntil(() -> { }, () -> !intentCleared("n.txt"));
    }

    // Stage Hunk of an executable file added with intent staged it as a plain file (100644), so it stayed modified
    @Test
    void stageHunkOfAnExecutableFileAddedWithIntentKeepsItsMode() throws Exception {
        write("n.sh", "new\n");
        assertTrue(new File(repo, "n.sh").setExecutable(true));
        assertEquals(0, new ProcessBuilder("git", "add", "-N", "n.sh").directory(repo).start().waitFor());
        picked("+new", "Stage Hunk");
        runUntil(() -> { }, () -> intentCleared("n.sh"));
        assertEquals(Set.of(), status().getModified());
    }

    @Test
    void stageHunkStagesOnlyTheHunkAtTheCaret() throws Exception {
        commit("h.txt", lines(false, false));
        write("h.txt", lines(true, true));
        picked("+three", "Stage Hunk");
        runUntil(() -> { }, () -> indexed("h.txt").equals(lines(true, false)));
        assertEquals(lines(true, true), read("h.txt"));
    }

    // with core.autocrlf the index holds LF lines and the working tree CRLF ones: Stage Hunk put CR into the index,
    // and Discard Hunk wrote LF lines into the file
    @Test
    void hunkActionsWithAutoCrlfKeepTheLineEndsOfTheIndexAndTheFile() throws Exception {
        setConfig(repo, "core", null, "autocrlf", "true");
        commit("h.txt", lines(false, false).replace("\n", "\r\n"));
        write("h.txt", lines(true, true).replace("\n", "\r\n"));
        picked("+three", "Stage Hunk");
        runUntil(() -> { }, () -> indexed("h.txt").contains("three"));
        assertEquals(lines(true, false), indexed("h.txt"));
        runUntil(() -> { }, () -> Arrays.stream(display.getShells()).noneMatch(shell -> showsDiff(shell, "\n+three\n")));
        pickOnLine("+twentyfive", "Discard Hunk");
        String expected = lines(true, false).replace("\n", "\r\n");
        runUntil(() -> { }, () -> expected.equals(read("h.txt")));  // not while it is written: else timed out
        assertEquals(expected, read("h.txt"));
    }

    // with core.filemode false git takes no executable bit from the working tree: the Changes view showed a file made
    // executable with "old mode 100644, new mode 100755", and one made executable alone as changed
    @Test
    void withFileModeFalseTheChangesViewShowsNoExecutableBitChange() throws Exception {
        fileModeOff();
        write("a.txt", "a\nchanged\n");
        assertTrue(new File(repo, "a.txt").setExecutable(true) && new File(repo, "b.txt").setExecutable(true));
        ProjectBase view = open(repo);
        run(view, Actions.previewCompareIndexVsWT);
        String diff = changesText("+changed").getText();
        assertFalse(diff.contains(" mode ") || diff.contains("b.txt"), diff);
    }

    // commits a symbolic link "link" to a.txt
    private Path commitLink() throws Exception {
        Path link = new File(repo, "link").toPath();
        Files.createSymbolicLink(link, Path.of("a.txt"));
        try (Git git = Git.open(repo)) {
            git.add().addFilepattern("link").call();
            byT(git.commit().setMessage("link"));
        }
        return link;
    }

    // the hunk of a symbolic link is its target: Stage Hunk staged the content of the file it points to, and Discard
    // Hunk wrote the staged target's name into the file the link points to
    @Test
    void hunkActionsOnASymbolicLinkChangeItsTargetAndLeaveTheFiles() throws Exception {
        Path link = commitLink();
        Files.delete(link);
        Files.createSymbolicLink(link, Path.of("b.txt"));
        ProjectBase view = picked("+b.txt", "Stage Hunk", "link");
        runUntil(() -> { }, () -> !indexed("link").equals("a.txt"));
        assertEquals("b.txt", indexed("link"));
        Files.delete(link);
        Files.createSymbolicLink(link, Path.of("a.txt"));
        run(view, Actions.previewCompareIndexVsWT, "link");
        pickOnLine("+a.txt", "Discard Hunk");
        runUntil(() -> { }, () -> !"a\n".equals(read("a.txt")) || "b.txt".equals(target(link)));
        assertEquals("a\n", read("a.txt"));
    }

    // a link replaced by a file is two diffs of its path, deleted and added: Stage Hunk on the added lines staged the deletion
    @Test
    void stageHunkOfAFileThatReplacedASymbolicLinkStagesTheFile() throws Exception {
        Path link = commitLink();
        Files.delete(link);
        write("link", "file\n");
        picked("+file", "Stage Hunk", "link");
        runUntil(() -> { }, () -> !status().getChanged().isEmpty() || !status().getRemoved().isEmpty());
        assertEquals("file\n", indexed("link"));
        assertEquals(Set.of(), status().getModified());
    }

    // Stage Hunk of an untracked executable file staged it as a plain file (100644), so it stayed modified
    @Test
    void stageHunkOfAnUntrackedExecutableFileStagesItExecutable() throws Exception {
        stageHunkOfAnUntrackedExecutableFile();
        assertEquals(Set.of(), status().getModified());
    }

    // with core.filemode false the same Stage Hunk stages it as a plain file, as git add does then
    @Test
    void stageHunkOfAnUntrackedExecutableFileWithFileModeFalseStagesItPlain() throws Exception {
        fileModeOff();
        stageHunkOfAnUntrackedExecutableFile();
        try (Git git = Git.open(repo)) {
            assertEquals(FileMode.REGULAR_FILE, git.getRepository().readDirCache().getEntry("e.sh").getFileMode());
        }
    }

    // with core.filemode false Stage of a new executable file staged it 100755 (JGit's add takes the bit), git add 100644
    @Test
    void stageOfANewExecutableFileWithFileModeFalseStagesItPlain() throws Exception {
        fileModeOff();
        write("e.sh", "echo\n");
        assertTrue(new File(repo, "e.sh").setExecutable(true));
        run(open(repo), Actions.stage, "e.sh");
        runUntil(() -> { }, () -> status().getAdded().contains("e.sh"));
        try (Git git = Git.open(repo)) {
            assertEquals(FileMode.REGULAR_FILE, git.getRepository().readDirCache().getEntry("e.sh").getFileMode());
        }
    }

    // stages the only hunk of a new executable file e.sh in the Changes view
    private void stageHunkOfAnUntrackedExecutableFile() throws Exception {
        write("e.sh", "echo\n");
        assertTrue(new File(repo, "e.sh").setExecutable(true));
        picked("+echo", "Stage Hunk", "e.sh");
        runUntil(() -> { }, () -> status().getAdded().contains("e.sh"));
    }

    // Undo Last Change after Discard Hunk of an untracked executable file (which deleted it) wrote it back not executable
    @Test
    void undoLastChangeAfterDiscardHunkOfAnUntrackedExecutableFileWritesItExecutable() throws Exception {
        write("e.sh", "echo\n");
        assertTrue(new File(repo, "e.sh").setExecutable(true));
        ProjectBase view = picked("+echo", "Discard Hunk", "e.sh");
        runUntil(() -> { }, () -> !new File(repo, "e.sh").exists());
        run(view, Actions.previewUndo);
        runUntil(() -> { }, () -> "echo\n".equals(read("e.sh")) && new File(repo, "e.sh").canExecute());  // its bit is set after its content
    }

    // Undo Last Change after Discard Hunk and a Discard of the file (whose dialog says the changes cannot be restored)
    // wrote the file back as before the Discard Hunk: the Discard drops what Undo would put back
    @Test
    void undoLastChangeIsNotOfferedAfterADiscardOfTheFile() throws Exception {
        commit("h.txt", lines(false, false));
        write("h.txt", lines(true, true));
        ProjectBase view = picked("+three", "Discard Hunk", "h.txt");
        runUntil(() -> { }, () -> lines(false, true).equals(read("h.txt")));
        answer("Discard", "");
        run(view, Actions.discard, "h.txt");
        MenuBuilder undo = action(view, Actions.previewUndo);
        runUntil(() -> { }, () -> lines(false, false).equals(read("h.txt")) && !undo.isEnabled());
    }

    // Undo Last Change after Discard Hunk and a Reset (Hard) in the Log window wrote the changes back over the reset
    @Test
    void undoLastChangeIsNotOfferedAfterAResetHardInTheLog() throws Exception {
        commit("h.txt", lines(false, false));
        write("h.txt", lines(true, true));
        ProjectBase view = picked("+three", "Discard Hunk", "h.txt");
        runUntil(() -> { }, () -> lines(false, true).equals(read("h.txt")));
        run(view, Actions.logRepository);
        runUntil(() -> { }, () -> TabModel.APPLICATION.getTabs().stream().anyMatch(LogTab.class::isInstance));
        LogTab log = (LogTab)TabModel.APPLICATION.getTabs().stream().filter(LogTab.class::isInstance).findFirst().orElseThrow();
        MenuBuilder reset = log.logController.getActionLookup().getAction(ViewActions.reset);
        runUntil(() -> { }, () -> {
            log.graph.getCommits().stream().filter(row -> "h.txt".equals(((CommitItem)row).getSummary())).forEach(row -> log.graph.select((CommitItem)row));
            return reset.isEnabled();
        });
        onShell("Reset Mode", shell -> {
            find(shell, Button.class, "Hard (discard all local changes)").setSelection(true);  // the last chosen counts
            click(shell, "OK");
        });
        onShell("Reset (Hard)", shell -> click(shell, "Reset"));
        reset.run();
        MenuBuilder undo = action(view, Actions.previewUndo);
        runUntil(() -> { }, () -> lines(false, false).equals(read("h.txt")) && !undo.isEnabled());
    }

    // with core.autocrlf input Undo Last Change after Discard Hunk wrote the CRLF file back with LF lines (as git add
    // reads it): it is put back byte for byte
    @Test
    void undoLastChangeAfterDiscardHunkPutsBackTheLineEndsOfTheFile() throws Exception {
        setConfig(repo, "core", null, "autocrlf", "input");
        commit("h.txt", lines(false, false));
        String crlf = lines(true, false).replace("\n", "\r\n");
        write("h.txt", crlf);
        ProjectBase view = picked("+three", "Discard Hunk");
        runUntil(() -> { }, () -> lines(false, false).equals(read("h.txt")));
        run(view, Actions.previewUndo);
        runUntil(() -> { }, () -> crlf.equals(read("h.txt")));  // not while it is written: else timed out
    }

    // with core.autocrlf true Undo Last Change after Discard Hunk of a file with LF lines wrote it back with CRLF lines
    // (the raw bytes went through autocrlf's checkout conversion): it is put back byte for byte
    @Test
    void undoLastChangeAfterDiscardHunkUnderAutocrlfTrueKeepsTheFilesLfLines() throws Exception {
        setConfig(repo, "core", null, "autocrlf", "true");
        commit("h.txt", lines(false, false));
        write("h.txt", lines(true, false));
        ProjectBase view = picked("+three", "Discard Hunk");
        runUntil(() -> { }, () -> lines(false, false).replace("\n", "\r\n").equals(read("h.txt")));
        run(view, Actions.previewUndo);
        runUntil(() -> { }, () -> lines(true, false).equals(read("h.txt")));  // not while it is written: else timed out
    }

    // Discard Hunk of a deleted link wrote its target's name into a plain file
    @Test
    void discardHunkOfADeletedSymbolicLinkRestoresTheLink() throws Exception {
        Path link = commitLink();
        Files.delete(link);
        picked("-a.txt", "Discard Hunk", "link");
        runUntil(() -> { }, () -> Files.exists(link, java.nio.file.LinkOption.NOFOLLOW_LINKS));
        assertEquals("a.txt", target(link));
    }

    // Show Changes of a changed link compared its old target with the content of the file it points to now (editable,
    // so Save wrote into that file); its side is the link's target, as git diff shows it
    @Test
    void showChangesOfAChangedSymbolicLinkComparesItsTargets() throws Exception {
        Path link = commitLink();
        Files.delete(link);
        Files.createSymbolicLink(link, Path.of("b.txt"));
        ProjectBase view = open(repo);
        run(view, Actions.showChanges, "link");
        runUntil(() -> { }, () -> Arrays.stream(display.getShells()).anyMatch(shell -> shell.isVisible() && "link".equals(shell.getText())
            && all(shell, StyledText.class).stream().anyMatch(text -> text.getText().equals("b.txt") && !text.getEditable())));
    }

    private static String target(Path link) {
        try {
            return Files.readSymbolicLink(link).toString();
        } catch (IOException e) {
            return null;
        }
    }

    @Test
    void discardHunkRevertsOnlyTheHunkAtTheCaretInTheFile() throws Exception {
        commit("h.txt", lines(false, false));
        write("h.txt", lines(true, true));
        picked("+twentyfive", "Discard Hunk");
        runUntil(() -> { }, () -> lines(true, false).equals(read("h.txt")));
        assertEquals(lines(false, false), indexed("h.txt"));
    }

    // Discard Hunk of a file deleted with its folder failed (NoSuchFileException) and left it deleted
    @Test
    void discardHunkOfAFileDeletedWithItsFolderRestoresIt() throws Exception {
        assertTrue(new File(repo, "d").mkdir());
        commit("d/x.txt", "x\n");
        Files.delete(new File(repo, "d/x.txt").toPath());
        Files.delete(new File(repo, "d").toPath());
        picked("-x", "Discard Hunk");
        runUntil(() -> { }, () -> "x\n".equals(read("d/x.txt")));
    }

    @Test
    void undoLastChangePutsBackWhatUnstageHunkReplaced() throws Exception {
        commit("h.txt", lines(false, false));
        write("h.txt", lines(true, true));
        try (Git git = Git.open(repo)) {
            git.add().addFilepattern("h.txt").call();
        }
        ProjectBase view = open(repo);
        run(view, Actions.previewCompareHeadVsIndex);
        pickOnLine("+three", "Unstage Hunk");
        runUntil(() -> { }, () -> indexed("h.txt").equals(lines(false, true)));
        run(view, Actions.previewUndo);
        runUntil(() -> { }, () -> indexed("h.txt").equals(lines(true, true)));
    }

    // Undo Last Change after Stage Hunk of a deleted executable file put its entry back as a plain file (a staged mode change)
    @Test
    void undoLastChangeAfterStageHunkOfADeletedExecutableFileKeepsItsMode() throws Exception {
        assertTrue(new File(repo, "a.txt").setExecutable(true));
        commit("a.txt", "a\n");
        assertTrue(new File(repo, "a.txt").delete());
        ProjectBase view = picked("-a", "Stage Hunk", "a.txt");
        runUntil(() -> { }, () -> status().getRemoved().contains("a.txt"));
        run(view, Actions.previewUndo);
        runUntil(() -> { }, () -> status().getMissing().contains("a.txt"));
        assertTrue(status().getChanged().isEmpty());
    }

    @Test
    void showStagedAndShowUnversionedFilesHideTheirFilesWhenTurnedOff() throws Exception {
        write("a.txt", "changed\n");
        try (Git git = Git.open(repo)) {
            git.add().addFilepattern("a.txt").call();
        }
        write("new.txt", "new\n");
        ProjectBase view = open(repo);
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        action(view, Actions.windowFiles).run();
        runUntil(() -> { }, () -> panel.fileTable.getEntries().size() == 2);
        runWhenEnabled(view, Actions.viewStaged);
        runUntil(() -> { }, () -> panel.fileTable.getEntries().size() == 1);
        runWhenEnabled(view, Actions.viewUnversioned);
        runUntil(() -> { }, () -> panel.fileTable.getEntries().isEmpty());
    }

    // a staged removal (git rm) has the working tree state Removed, which the State column shows (it was Unchanged),
    // and the Commit dialog's Local Changes list shows it as Removed (it showed it as missing), a.txt as modified (in
    // Turkish: modıfıed)
    @Test
    void aStagedRemovalIsShownAsRemoved() throws Exception {
        try (Git git = Git.open(repo)) {
            git.rm().addFilepattern("b.txt").call();
        }
        write("a.txt", "changed\n");
        ProjectBase view = open(repo);
        RepositoryPanel panel = filesOf(view);
        runUntil(() -> { }, () -> shown(panel).contains("b.txt"));
        assertEquals(WorktreeState.REMOVED, ((java.util.List<FileEntry>)panel.fileTable.getEntries()).stream()
            .filter(entry -> "b.txt".equals(entry.getFile().getPath().getRelativePath())).findFirst().orElseThrow().getWorktreeState());
        turkish();
        assertTrue(localChanges(view).containsAll(java.util.List.of("a.txt (modified)", "b.txt (Removed)")));
    }

    // a removed and an added file of one line each were taken for a rename (the empty text after the last line end
    // counted as a common line: 50%), so the Commit dialog left the removed one out; git status shows both
    @Test
    void aRemovedAndAnAddedOneLineFileAreNoRename() throws Exception {
        write("z.txt", "z\n");
        write("y.txt", "a\nb\nc\n");  // 2 of 6 bytes: git scores 33%
        try (Git git = Git.open(repo)) {
            git.rm().addFilepattern("a.txt").call();
            git.add().addFilepattern("z.txt").addFilepattern("y.txt").call();
        }
        write("b.txt", "changed\n");
        assertTrue(localChanges(open(repo)).contains("a.txt (Removed)"));
    }

    // an added file was paired with the first removed file like it, not the most like it (git status: D c.txt, R a.txt -> n.txt)
    @Test
    void anAddedFileIsTheRenameOfTheRemovedFileMostLikeIt() throws Exception {
        commit("a.txt", "1\n2\n3\n4\n5\n6\n7\n8\n9\n0\n");
        commit("c.txt", "1\n2\n3\n4\n5\n6\nc\nc\nc\nc\n");
        stage("n.txt", "1\n2\n3\n4\n5\n6\n7\n8\n9\nn\n");
        Git.open(repo).rm().addFilepattern("a.txt").addFilepattern("c.txt").call();
        write("b.txt", "changed\n");
        assertTrue(localChanges(open(repo)).contains("c.txt (Removed)"));
    }

    // the top rows of the Commit dialog's Local Changes list
    private java.util.List<String> localChanges(ProjectBase view) {
        java.util.List<String> listed = new ArrayList<>();
        onShell("Commit", shell -> {
            all(shell, org.eclipse.swt.widgets.Tree.class).forEach(tree -> Arrays.stream(tree.getItems()).forEach(item -> listed.add(item.getText())));
            shell.close();
        });
        run(view, Actions.commit);
        runUntil(() -> { }, () -> !listed.isEmpty());
        return listed;
    }

    // a file replaced by a symbolic link is listed as type changed, as git status names it (it was listed as modified,
    // as JGit's status counts it)
    @Test
    void aFileReplacedByASymbolicLinkIsShownAsTypeChanged() throws Exception {
        Files.delete(new File(repo, "a.txt").toPath());
        Files.createSymbolicLink(new File(repo, "a.txt").toPath(), Path.of("b.txt"));
        RepositoryPanel panel = filesOf(open(repo));
        runUntil(() -> { }, () -> shown(panel).contains("a.txt"));
        assertEquals("Type Changed", new WorkingTreeStateComparator().getText((FileEntry)panel.fileTable.getEntries().get(0)));
    }

    // with core.symlinks false a link is checked out as a file: changed, it was listed as type changed (git: modified)
    @Test
    void aChangedLinkCheckedOutAsAFileWithoutSymlinksIsShownAsModified() throws Exception {
        commitLink();
        Files.delete(new File(repo, "link").toPath());
        write("link", "b.txt");
        assertEquals(0, new ProcessBuilder("git", "config", "core.symlinks", "false").directory(repo).start().waitFor());
        RepositoryPanel panel = filesOf(open(repo));
        runUntil(() -> { }, () -> shown(panel).contains("link"));
        assertEquals("Modified", new WorkingTreeStateComparator().getText((FileEntry)panel.fileTable.getEntries().get(0)));
    }

    // Commit of a file replaced by a symbolic link was disabled (a type change was no committable kind; with other files
    // selected it was left out): the link is committed, as git commit does
    @Test
    void commitOfAFileReplacedByASymbolicLinkCommitsTheLink() throws Exception {
        Files.delete(new File(repo, "a.txt").toPath());
        Files.createSymbolicLink(new File(repo, "a.txt").toPath(), Path.of("b.txt"));
        ProjectBase view = open(repo);
        commits(view, "link", "a.txt");
        runUntil(() -> { }, () -> "link".equals(head().getFullMessage().trim()));
        try (Git git = Git.open(repo); TreeWalk walk = TreeWalk.forPath(git.getRepository(), "a.txt", head().getTree())) {
            assertEquals(FileMode.SYMLINK, walk.getFileMode(0));
        }
    }

    // the relative paths of the files the Files view shows
    private static Set<String> shown(RepositoryPanel panel) {
        return ((java.util.List<FileEntry>)panel.fileTable.getEntries()).stream().map(entry -> entry.getFile().getPath().getRelativePath()).collect(Collectors.toSet());
    }

    private RepositoryPanel filesOf(ProjectBase view) {
        action(view, Actions.windowFiles).run();
        return (RepositoryPanel)view.getPanel();
    }

    @Test
    void showRenameSourceFilesListsTheSourceOfAStagedRename() throws Exception {
        stageRename("a.txt", "c.txt");
        ProjectBase view = open(repo);
        RepositoryPanel panel = filesOf(view);
        runUntil(() -> { }, () -> shown(panel).equals(Set.of("c.txt")));
        assertFalse(((FileEntry)panel.fileTable.getEntries().get(0)).getRename().isSource());
        runWhenEnabled(view, Actions.viewRenameSource);
        runUntil(() -> { }, () -> shown(panel).equals(Set.of("a.txt", "c.txt")));
    }

    // Commit & Push refused by a pre-push hook lost the hook's standard output: it is in the Output view, as Push's;
    // so is what the remote's pre-receive hook wrote, as git's "remote:" lines
    @org.junit.jupiter.params.ParameterizedTest
    @org.junit.jupiter.params.provider.ValueSource(strings = {".git/hooks/pre-push", "../r.git/hooks/pre-receive"})
    void commitAndPushRefusedByAPrePushHookShowsTheHooksOutput(String hook) throws Exception {
        Git.init().setBare(true).setDirectory(new File(dir, "r.git")).call().close();
        Files.writeString(new File(repo, ".git/config").toPath(), "[remote \"origin\"]\nurl = " + dir + "/r.git\nreceivepack = $(git --exec-path)/git-receive-pack\n[branch \"master\"]\nremote = origin\nmerge = refs/heads/master\n", StandardOpenOption.APPEND);
        Files.writeString(new File(repo, hook).toPath(), "#!/bin/sh\necho 'tests failed'\nexit 1\n");
        new File(repo, hook).setExecutable(true);
        stage("a.txt", "changed\n");
        ProjectBase view = open(repo);
        boolean[] refused = {false};
        onShell("Commit", shell -> {
            find(shell, StyledText.class, null).setText("pushed");
            clickInBox(view, 71, 38, () -> refused[0]);  // Yes of the "Push HEAD?" box
            click(shell, "Commit  Push");
            onShell("Commit", refusal -> { refused[0] = true; refusal.close(); });
        });
        run(view, Actions.commit);
        action(view, Actions.windowOutput).run();
        runUntil(() -> { }, () -> refused[0] && Arrays.stream(display.getShells()).anyMatch(shell -> showsDiff(shell, "tests failed")));
    }

    // with a second remote, origin, beside the tracked one: Commit & Push pushes to the tracked remote, as Push does
    // (it pushed to origin, before the commit and after it)
    @Test
    void commitAndPushPushesToTheTrackedRemoteOfTwo() throws Exception {
        File upstream = new File(dir, "upstream.git");
        File origin = new File(dir, "origin.git");
        Git.init().setBare(true).setDirectory(upstream).call().close();
        Git.init().setBare(true).setDirectory(origin).call().close();
        try (Git git = Git.open(repo)) {
            git.remoteAdd().setName("origin").setUri(new URIish(origin.getPath())).call();
            git.remoteAdd().setName("upstream").setUri(new URIish(upstream.getPath())).call();
            git.getRepository().getConfig().setString("branch", "master", "remote", "upstream");
            git.getRepository().getConfig().setString("branch", "master", "merge", "refs/heads/master");
            git.getRepository().getConfig().save();
            git.push().setRemote("upstream").call();
        }
        commitAndPushPushed();
        runUntil(() -> { }, () -> holds(() -> {
            try (Git git = Git.open(upstream)) {
                return "pushed".equals(head().getFullMessage().trim()) && head().equals(git.getRepository().resolve("master"));
            }
        }));
        assertNull(Git.open(origin).getRepository().resolve("master"));
    }

    // of a branch tracking a remote branch of another name (master tracking main): to that one, as Push (it made a
    // remote branch master)
    @Test
    void commitAndPushPushesToTheTrackedBranchOfAnotherName() throws Exception {
        File origin = new File(dir, "origin.git");
        Git.init().setBare(true).setDirectory(origin).call().close();
        try (Git git = Git.open(repo)) {
            git.remoteAdd().setName("origin").setUri(new URIish(origin.getPath())).call();
            git.getRepository().getConfig().setString("branch", "master", "remote", "origin");
            git.getRepository().getConfig().setString("branch", "master", "merge", "refs/heads/main");
            git.getRepository().getConfig().save();
            git.push().setRemote("origin").add("master:main").call();
        }
        commitAndPushPushed();
        runUntil(() -> { }, () -> holds(() -> {
            try (Git git = Git.open(origin)) {
                return "pushed".equals(head().getFullMessage().trim()) && (head().equals(git.getRepository().resolve("main")) || git.getRepository().resolve("master") != null);
            }
        }));
        assertNull(Git.open(origin).getRepository().resolve("master"));
        assertEquals(head(), Git.open(origin).getRepository().resolve("main"));
    }

    // Commit & Push of a.txt changed and staged, with the message "pushed", Yes answered to the "Push HEAD?" box
    private void commitAndPushPushed() throws Exception {
        stage("a.txt", "changed\n");
        ProjectBase view = open(repo);
        onShell("Commit", shell -> {
            find(shell, StyledText.class, null).setText("pushed");
            clickInBox(view, 71, 38, () -> "pushed".equals(head().getFullMessage().trim()));  // Yes of the "Push HEAD?" box
            click(shell, "Commit  Push");  // its label "Commit && Push" shows one &
        });
        run(view, Actions.commit);
    }

    // clicks at the offset from the main window's centre, where the native message box (not an SWT shell) about to
    // open is centred, each second until done (or the window is closed)
    private void clickInBox(ProjectBase view, int dx, int dy, java.util.function.BooleanSupplier done) {
        Shell window = view.getContext().getProjects().getShell();
        Rectangle main = window.getBounds();
        display.timerExec(1000, new Runnable() {
            @Override
            public void run() {
                if (closed || window.isDisposed() || done.getAsBoolean()) {
                    return;
                }
                for (int type : new int[] {SWT.MouseMove, SWT.MouseDown, SWT.MouseUp}) {
                    Event mouse = new Event();
                    mouse.type = type;
                    mouse.x = main.x + main.width / 2 + dx;
                    mouse.y = main.y + main.height / 2 + dy;
                    mouse.button = 1;
                    display.post(mouse);
                }
                display.timerExec(1000, this);
            }
        });
    }

    // a.txt in conflict: "main" against "side"
    private void mergeConflict() throws Exception {
        try (Git git = Git.open(repo)) {
            git.checkout().setCreateBranch(true).setName("side").setStartPoint(first.name()).call();
            commit("a.txt", "side\n");
            git.checkout().setName("master").call();
            commit("a.txt", "main\n");
            git.merge().include(git.getRepository().resolve("side")).call();
        }
    }

    // Undo Last Change after Stage Hunk of a conflicting file left it resolved with our side staged; the conflict is back
    @Test
    void undoLastChangeAfterStageHunkOfAConflictingFilePutsTheConflictBack() throws Exception {
        mergeConflict();
        ProjectBase view = picked("+=======", "Stage Hunk", "a.txt");
        runUntil(() -> { }, () -> status().getConflicting().isEmpty());
        run(view, Actions.previewUndo);
        runUntil(() -> { }, () -> status().getConflicting().contains("a.txt"));
    }

    // Resolve of a conflicting file selected with an untracked one added the untracked file too; only the conflict is
    // resolved
    @Test
    void resolveLeavesASelectedFileWithoutConflictAsItIs() throws Exception {
        mergeConflict();
        write("new.txt", "new\n");
        ProjectBase view = open(repo);
        run(view, Actions.resolve, "a.txt", "new.txt");
        runUntil(() -> { }, () -> status().getConflicting().isEmpty());
        assertEquals(Set.of("new.txt"), status().getUntracked());
    }

    // Resolve of conflicting files of the parent and of its submodule resolves both (all ran in the parent)
    @Test
    void resolveOfAParentsAndASubmodulesConflictResolvesEachInItsRepository() throws Exception {
        addSubmodule();
        mergeConflict();
        try (Git sub = Git.wrap(SubmoduleWalk.getSubmoduleRepository(repo, "sub"))) {
            sub.checkout().setCreateBranch(true).setName("side").call();
            write("sub/s.txt", "side\n");
            byT(sub.commit().setAll(true).setMessage("side"));
            sub.checkout().setName("master").call();
            write("sub/s.txt", "main\n");
            byT(sub.commit().setAll(true).setMessage("main"));
            sub.merge().include(sub.getRepository().resolve("side")).call();
        }
        ProjectBase view = open(repo);
        run(view, Actions.resolve, "a.txt", "s.txt");
        runUntil(() -> { }, () -> submodule(status -> status.getConflicting().isEmpty()));
        assertTrue(status().getConflicting().isEmpty());
    }

    @Test
    void conflictSolverTakesTheIncomingVersionAndStagesIt() throws Exception {
        mergeConflict();
        ProjectBase view = open(repo);
        clickInBox(view, 0, 55, () -> status().getConflicting().isEmpty());  // No: take the incoming version (theirs)
        run(view, Actions.conflictSolver, "a.txt");
        runUntil(() -> { }, () -> status().getConflicting().isEmpty() && "side\n".equals(indexed("a.txt")));
        assertEquals("side\n", read("a.txt"));
    }

    // the Conflict Solver on a submodule moved to different commits on both sides failed with JGit's "Checkout conflict
    // with file: sub, Missing unknown <id>" (it checked the commit out as a file); the incoming commit is staged
    @Test
    void conflictSolverTakesTheIncomingCommitOfAConflictingSubmodule() throws Exception {
        addSubmodule();
        ObjectId theirs;
        try (Git git = Git.open(repo); Git sub = Git.wrap(SubmoduleWalk.getSubmoduleRepository(repo, "sub"))) {
            ObjectId base = sub.getRepository().resolve("HEAD");
            theirs = byT(sub.commit().setAllowEmpty(true).setMessage("theirs"));
            git.checkout().setCreateBranch(true).setName("side").call();
            git.add().addFilepattern("sub").call();
            byT(git.commit().setMessage("sub"));
            git.checkout().setName("master").call();
            sub.checkout().setName(base.name()).call();
            byT(sub.commit().setAllowEmpty(true).setMessage("ours"));
            git.add().addFilepattern("sub").call();
            byT(git.commit().setMessage("sub"));
            git.merge().include(git.getRepository().resolve("side")).call();
        }
        assertEquals(Set.of("sub"), status().getConflicting());
        ProjectBase view = open(repo);
        boolean[] failed = new boolean[1];
        onShell("Conflict Solver failed.", shell -> { failed[0] = true; shell.close(); });
        clickInBox(view, 0, 55, () -> failed[0] || status().getConflicting().isEmpty());  // No: take the incoming version (theirs)
        run(view, Actions.conflictSolver, "sub");
        runUntil(() -> { }, () -> failed[0] || status().getConflicting().isEmpty());
        assertFalse(failed[0]);
        try (Git git = Git.open(repo)) {
            assertEquals(theirs, git.getRepository().readDirCache().getEntry("sub").getObjectId());
        }
    }

    // the Conflict Solver applies to a conflicting file only (on a modified file it asked which side to take, then failed)
    @Test
    void conflictSolverDoesNotApplyToAFileWithoutConflict() throws Exception {
        ActionLookup actions = changedFileSelected(Actions.indexEditor);
        assertFalse(actions.getAction(Actions.conflictSolver).isEnabled());
    }

    // the main window's actions with a.txt changed and selected in the Files view, once the given action applies
    private ActionLookup changedFileSelected(ActionKey applies) throws Exception {
        write("a.txt", "changed\n");
        ProjectBase view = open(repo);
        RepositoryPanel panel = filesOf(view);
        ActionLookup actions = view.getContext().getProjects().getActions();
        runUntil(() -> { }, () -> {
            panel.fileTable.selectRows(panel.fileTable.getEntries());  // a.txt, the only changed file
            for (int i = 0; i < 100 && display.readAndDispatch(); i++) {
            }
            return actions.getAction(applies).isEnabled();
        });
        return actions;
    }

    // the Files view names the kind of the conflict and takes no staged deletion for a rename into the conflicting file
    // (c.txt, with the content of a.txt's stage of HEAD: the diff of the index lists each stage)
    @Test
    void conflictSolverTakingTheIncomingDeletionDeletesTheFile() throws Exception {
        commit("c.txt", "main\n");
        try (Git git = Git.open(repo)) {
            git.checkout().setCreateBranch(true).setName("side").call();
            git.rm().addFilepattern("a.txt").addFilepattern("c.txt").call();
            byT(git.commit().setMessage("deleted"));
            git.checkout().setName("master").call();
            commit("a.txt", "main\n");
            git.merge().include(git.getRepository().resolve("side")).call();
        }
        ProjectBase view = open(repo);
        RepositoryPanel panel = filesOf(view);
        FileEntry[] entry = new FileEntry[1];
        runUntil(() -> { }, () -> (entry[0] = (FileEntry)panel.fileTable.getEntries().stream()
            .filter(each -> ((FileEntry)each).getFile().getPath().getRelativePath().equals("a.txt")).findFirst().orElse(null)) != null);
        assertEquals("Conflict (deleted by them)", new IndexStateColumn().render(entry[0]));
        assertNull(entry[0].getRename());
        clickInBox(view, 0, 55, () -> status().getConflicting().isEmpty());  // No: take the incoming version (theirs)
        run(view, Actions.conflictSolver, "a.txt");
        runUntil(() -> { }, () -> status().getConflicting().isEmpty());
        assertFalse(new File(repo, "a.txt").exists());
    }

    // the commit of a resolved revert that stages a rename, from the Staged Changes list (the rename's source file was
    // made without its repository, and the commit stopped on it), with the message the revert prepared, its comment
    // lines left out (the dialog proposed the path of the Git directory)
    @Test
    void commitOfAResolvedRevertCommitsTheStagedRename() throws Exception {
        String lines = "1\n2\n3\n4\n5\n6\n7\n8\n9\n";
        commit("a.txt", lines);
        ObjectId reverted;
        try (Git git = Git.open(repo)) {
            git.rm().addFilepattern("a.txt").call();
            reverted = commit("moved.txt", lines);
            commit("moved.txt", lines + "10\n");
            git.revert().include(reverted).call();
            git.rm().addFilepattern("moved.txt").call();  // the reverted side: moved.txt back to a.txt
        }
        ProjectBase view = open(repo);
        onShell("Commit", shell -> {
            find(shell, Button.class, "Local Changes").setSelection(false);
            find(shell, Button.class, "Staged Changes").setSelection(true);
            find(shell, Button.class, "Staged Changes").notifyListeners(SWT.Selection, new Event());
            click(shell, "Commit");
        });
        run(view, Actions.commit);
        runUntil(() -> { }, () -> !reverted.equals(head().getParent(0)));
        assertEquals("Revert \"moved.txt\"\n\nThis reverts commit " + reverted.name() + ".", head().getFullMessage().trim());
    }

    // the Commit dialog's Staged Changes list had check boxes, but a staged file unchecked there was committed all the
    // same (the staged changes are committed as the Index holds them; only the Local Changes' are chosen); it has none
    @Test
    void theCommitDialogsStagedChangesListHasNoCheckBoxes() throws Exception {
        stage("a.txt", "staged\n");
        ProjectBase view = open(repo);
        Table[] list = new Table[1];
        onShell("Commit", shell -> {
            list[0] = all(shell, Table.class).stream().filter(table -> table.isVisible()).findFirst().orElseThrow();
            assertEquals("a.txt", list[0].getItem(0).getText());
            assertEquals(0, list[0].getStyle() & SWT.CHECK);
            click(shell, "Cancel");
        });
        run(view, Actions.commit);
        runUntil(() -> { }, () -> list[0] != null && list[0].isDisposed());
        assertEquals(Set.of("a.txt"), status().getChanged());
    }

    // the Commit dialog's file count below the lists counted the list shown first also after switching to the other one
    @Test
    void theCommitDialogsFileCountIsThatOfTheListShown() throws Exception {
        commit("b.txt", "b\n");
        stage("a.txt", "staged\n");
        write("b.txt", "changed\n");
        ProjectBase view = open(repo);
        java.util.List<String> counts = new ArrayList<>();
        onShell("Commit", shell -> {
            assertTrue(find(shell, Button.class, "Local Changes").getSelection());
            find(shell, Button.class, "Local Changes").setSelection(false);
            for (int i = 0; i < 2; i++) {
                all(shell, Label.class).stream().map(Label::getText).filter(text -> text.matches("\\d+ files? \\(.*")).forEach(counts::add);
                find(shell, Button.class, "Staged Changes").setSelection(true);
                find(shell, Button.class, "Staged Changes").notifyListeners(SWT.Selection, new Event());
            }
            click(shell, "Cancel");
        });
        run(view, Actions.commit);
        runUntil(() -> { }, () -> counts.size() == 2);
        assertEquals(Arrays.asList("2 files (~2)", "1 file (~1)"), counts);
    }

    // the Commit dialog named each file changed only in the Index "modified"; it names it by its Index state, as git status does
    @Test
    void theCommitDialogNamesAStagedFileByItsIndexState() throws Exception {
        commit("b.txt", "b\n");
        commit("c.txt", "c\n");
        stage("n.txt", "n\n");
        Git.open(repo).rm().addFilepattern("b.txt").call();
        stageRename("c.txt", "d.txt");
        ProjectBase view = open(repo);
        Set<String> states = new HashSet<>();
        onShell("Commit", shell -> {
            for (var item : all(shell, Table.class).stream().filter(Table::isVisible).findFirst().orElseThrow().getItems()) {
                states.add(item.getText() + " " + item.getText(1));
            }
            click(shell, "Cancel");
        });
        run(view, Actions.commit);
        runUntil(() -> { }, () -> !states.isEmpty());
        assertEquals(Set.of("n.txt Added", "b.txt Removed", "d.txt Renamed"), states);
    }

    // the Index Editor of a file added with intent (git add -N) wrote the content into the entry, which kept its
    // intent-to-add flag: git still took the file for unstaged
    @Test
    void indexEditorOfAFileAddedWithIntentStagesTheContent() throws Exception {
        addWithIntent("n.txt");
        ProjectBase view = open(repo);
        onShell("Index Editor - n.txt", shell -> {
            find(shell, Text.class, null).setText("indexed\n");
            click(shell, "Save to Index");
        });
        run(view, Actions.indexEditor, "n.txt");
        runUntil(() -> { }, () -> "indexed\n".equals(indexed("n.txt")));
        try (Git git = Git.open(repo)) {
            assertFalse(git.getRepository().readDirCache().getEntry("n.txt").isIntentToAdd());
        }
    }

    // the Index Editor of an unchanged file, to content of the same size: the file stays modified against the index (the
    // entry kept the file's time and got the new content's size, so git took the unchanged file for the new content)
    @Test
    void indexEditorOfAnUnchangedFileLeavesTheFileModifiedAgainstTheIndex() throws Exception {
        write("a.txt", "abc\n");
        new File(repo, "a.txt").setLastModified(System.currentTimeMillis() - 3600000);  // not racily clean
        try (Git git = Git.open(repo)) {
            byT(git.commit().setAll(true).setMessage("abc"));
        }
        ProjectBase view = open(repo);
        runWhenEnabled(view, Actions.viewUnchanged);
        onShell("Index Editor - a.txt", shell -> {
            find(shell, Text.class, null).setText("xyz\n");
            click(shell, "Save to Index");
        });
        run(view, Actions.indexEditor, "a.txt");
        runUntil(() -> { }, () -> "xyz\n".equals(indexed("a.txt")));
        assertEquals(Set.of("a.txt"), status().getModified());
    }

    // the Index Editor reads and writes in the repository's encoding (gui.encoding): saving a Latin-1 file, unedited,
    // changed its non-ASCII characters in the index (it read and wrote UTF-8); an unedited binary file keeps its content
    // (it was cut at its first NUL), and a file with CRLF and LF lines keeps each line's own end (all became CRLF)
    @Test
    void indexEditorKeepsTheContentOfAFileInTheRepositorysEncoding() throws Exception {
        try (Git git = Git.open(repo)) {
            git.getRepository().getConfig().setString("gui", null, "encoding", "ISO-8859-1");
            git.getRepository().getConfig().save();
            Files.write(new File(repo, "l.txt").toPath(), "caf\u00e9\n".getBytes(StandardCharsets.ISO_8859_1));
            Files.write(new File(repo, "p.bin").toPath(), new byte[] {'P', 'N', 'G', 0, 1, (byte)0xff, '\n'});
            write("m.txt", "1\r\n2\n");
            new File(repo, "m.txt").setLastModified(System.currentTimeMillis() - 3600000);
            new File(repo, "l.txt").setLastModified(System.currentTimeMillis() - 3600000);  // not racily clean
            new File(repo, "p.bin").setLastModified(System.currentTimeMillis() - 3600000);
            git.add().addFilepattern("l.txt").addFilepattern("p.bin").addFilepattern("m.txt").call();
        }
        ProjectBase view = open(repo);
        for (String file : new String[] {"l.txt", "p.bin", "m.txt"}) {
            Supplier<ObjectId> blob = () -> {
                try (Git git = Git.open(repo)) {
                    return git.getRepository().readDirCache().getEntry(file).getObjectId();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            };
            ObjectId before = blob.get();
            long[] saved = {0};
            onShell("Index Editor - " + file, shell -> {
                click(shell, "Save to Index");
                saved[0] = System.currentTimeMillis();
            });
            run(view, Actions.indexEditor, file);
            runUntil(() -> { }, () -> !before.equals(blob.get()) || saved[0] > 0 && System.currentTimeMillis() > saved[0] + 3000);  // the write is done
            assertEquals(before, blob.get(), file);
        }
    }

    @Test
    void toggleSkipWorktreeMarksTheIndexEntry() throws Exception {
        ProcessBuilder git = new ProcessBuilder("git");
        git.environment().put("GIT_DIR", "x");  // the program started by a hook of another worktree: git ran there
        assertFalse(GitExecutable.setupProcess(git).environment().containsKey("GIT_DIR"));
        write("a.txt", "changed\n");
        ProjectBase view = open(repo);
        run(view, Actions.skipWorkTree, "a.txt");
        runUntil(() -> { }, () -> indexEntryIs("a.txt", DirCacheEntry::isSkipWorkTree));
    }

    // of a folder's files, an untracked one among them: git refused them all ("Unable to mark file sub/a.txt"); and that
    // file, listed first, decided the direction, so the flag of a skipped file was set again
    @Test
    void toggleSkipWorktreeOfAFolderWithAnUntrackedFileClearsTheFlagOfItsTrackedFile() throws Exception {
        new File(repo, "sub").mkdir();
        commit("sub/c.txt", "c\n");
        write("sub/a.txt", "new\n");
        assertEquals(0, new ProcessBuilder("git", "update-index", "--skip-worktree", "sub/c.txt").directory(repo).start().waitFor());
        ProjectBase view = open(repo);
        runWhenEnabled(view, Actions.viewSkipped);
        onShell("Skip Work Tree", Shell::close);  // the error of a refused toggle, which waits for its OK
        run(view, Actions.skipWorkTree, "sub/a.txt", "sub/c.txt");
        runUntil(() -> { }, () -> indexEntryIs("sub/c.txt", entry -> !entry.isSkipWorkTree()));
    }

    // with only an untracked and an ignored file selected, the actions on Index entries are disabled (enabled, they did
    // nothing and said nothing, where git refuses such files)
    @Test
    void indexFlagTogglesAndRemoveAreDisabledForUntrackedAndIgnoredFiles() throws Exception {
        write("u.txt", "u\n");
        write("i.txt", "i\n");
        new File(repo, ".git/info").mkdirs();
        write(".git/info/exclude", "i.txt\n");
        ProjectBase view = open(repo);
        runWhenEnabled(view, Actions.viewIgnored);
        onShell("Mark files to be ignored", Shell::close);
        run(view, Actions.ignore, "u.txt", "i.txt");
        for (ActionKey key : java.util.List.of(Actions.assumeUnchangedToggle, Actions.skipWorkTree, Actions.remove)) {
            assertFalse(action(view, key).isEnabled(), key.toString());
        }
    }

    @Test
    void removeUntracksTheFileAndDeleteDeletesIt() throws Exception {
        write("a.txt", "changed\n");
        write("new.txt", "new\n");
        ProjectBase view = open(repo);
        answer("Remove", "");
        run(view, Actions.remove, "a.txt");
        runUntil(() -> { }, () -> status().getRemoved().contains("a.txt"));
        assertEquals("changed\n", read("a.txt"));
        // and an ignored directory, one row, with its content (it failed: "Delete failed.")
        new File(repo, "build/sub").mkdirs();
        new File(repo, ".git/info").mkdirs();
        write("build/sub/o.bin", "o");
        write(".git/info/exclude", "build/\n");
        runWhenEnabled(view, Actions.viewIgnored);
        RepositoryPanel panel = filesOf(view);
        runUntil(() -> { }, () -> shown(panel).containsAll(java.util.List.of("new.txt", "build")));
        answer("Delete", "");
        run(view, Actions.delete, "new.txt", "build");
        display.timerExec(10000, new Runnable() {  // Escape closes the error box of a failed Delete (a native dialog)
            @Override
            public void run() {
                if (!closed && new File(repo, "build").exists()) {
                    for (int type : new int[] {SWT.KeyDown, SWT.KeyUp}) {
                        Event key = new Event();
                        key.type = type;
                        key.keyCode = SWT.ESC;
                        display.post(key);
                    }
                    display.timerExec(1000, this);
                }
            }
        });
        runUntil(() -> { }, () -> !new File(repo, "new.txt").exists() && !new File(repo, "build").exists());
        stage("a.txt", "s\n");
        write("a.txt", "x\n");
        answer("Remove", "", "");
        run(view, Actions.remove, "a.txt");
        runUntil(() -> { }, () -> answered.size() == 4 && status().getChanged().contains("a.txt"));
    }

    // Commit of a staged rename and a modified file lists the rename once (its target was listed twice, its source
    // beside it) and commits both sides of the rename
    @Test
    void commitListsAStagedRenameOnceAndCommitsBothSides() throws Exception {
        stageRename("a.txt", "moved.txt");
        write("b.txt", "b2\n");
        ProjectBase view = open(repo);
        boolean[] listed = new boolean[1];
        onShell("Commit", shell -> {
            listed[0] = shows(shell, "2 files (+1 ~1)");
            find(shell, StyledText.class, null).setText("renamed");
            click(shell, "Commit");
        });
        run(view, Actions.commit);
        runUntil(() -> { }, () -> "renamed".equals(head().getFullMessage().trim()));
        assertTrue(listed[0]);
        assertTrue(status().isClean());
    }

    @Test
    void copyNameAndCopyRelativePathCopyThePartsOfThePath() throws Exception {
        new File(repo, "sub").mkdir();
        write("sub/c.txt", "c");
        ProjectBase view = open(repo);
        org.eclipse.swt.dnd.Clipboard clipboard = new org.eclipse.swt.dnd.Clipboard(display);
        run(view, Actions.copyName, "sub/c.txt");
        assertEquals("c.txt", clipboard.getContents(TextTransfer.getInstance()));
        run(view, Actions.copyRelativePath, "sub/c.txt");
        assertEquals("sub/c.txt", clipboard.getContents(TextTransfer.getInstance()));
    }

    @Test
    void commitWithAmendReplacesTheLastCommit() throws Exception {
        stage("a.txt", "changed\n");
        ProjectBase view = open(repo);
        onShell("Commit", shell -> {
            Button amend = find(shell, Button.class, "Amend last commit");
            amend.setSelection(true);
            amend.notifyListeners(SWT.Selection, new Event());
            find(shell, StyledText.class, null).setText("amended");
            click(shell, "Commit");
        });
        run(view, Actions.commit);
        runUntil(() -> { }, () -> "amended".equals(head().getFullMessage().trim()));
        assertEquals(first, head().getParent(0));
        assertTrue(status().isClean());
    }

    @Test
    void selectCommittableFilesDirectoryAndRootSelectTheirRows() throws Exception {
        write("a.txt", "changed\n");
        new File(repo, "sub").mkdir();
        write("sub/c.txt", "c");
        write("sub/d.txt", "d");
        ProjectBase view = open(repo);
        RepositoryPanel panel = filesOf(view);
        runUntil(() -> { }, () -> shown(panel).size() == 3);
        runWhenEnabled(view, Actions.selectCommittableFiles);
        assertEquals(3, panel.fileTable.getRoots().size());
        run(view, Actions.selectDirectory, "sub/c.txt");
        assertEquals(Set.of("sub/c.txt", "sub/d.txt"), ((java.util.List<FileEntry>)panel.fileTable.getRoots()).stream()
            .map(entry -> entry.getFile().getPath().getRelativePath()).collect(Collectors.toSet()));
        panel.fileTable.setSelection(Set.of());
        runWhenEnabled(view, Actions.selectRoot);
        assertEquals(Set.of(panel.fileTable.getItems().get(0)), panel.fileTable.getSelection());
    }

    @Test
    void recursiveListingAndTheIndexAndWorkingTreeStylesLimitTheFiles() throws Exception {
        write("a.txt", "changed\n");
        stage("b.txt", "staged\n");
        new File(repo, "sub").mkdir();
        write("sub/c.txt", "c");
        ProjectBase view = open(repo);
        RepositoryPanel panel = filesOf(view);
        runUntil(() -> { }, () -> shown(panel).size() == 3);
        runWhenEnabled(view, Actions.viewRecursive);
        runUntil(() -> { }, () -> shown(panel).equals(Set.of("a.txt", "b.txt")));
        runWhenEnabled(view, Actions.viewStyleIndex);
        runUntil(() -> { }, () -> shown(panel).equals(Set.of("b.txt")));
        runWhenEnabled(view, Actions.viewStyleWorkingTree);
        runUntil(() -> { }, () -> shown(panel).equals(Set.of("a.txt")));
    }

    // without Files from Subdirectories a submodule's files, in its subdirectory, were listed beside the root's
    @Test
    void withoutRecursiveListingNoFileOfASubmoduleIsListed() throws Exception {
        addSubmodule();
        write("sub/s.txt", "changed");
        write("c.txt", "c");
        ProjectBase view = open(repo);
        RepositoryPanel panel = filesOf(view);
        runUntil(() -> { }, () -> shown(panel).contains("s.txt"));
        runWhenEnabled(view, Actions.viewRecursive);
        runUntil(() -> { }, () -> shown(panel).equals(Set.of("sub", "c.txt")));
    }

    // the Index style listed an assume-unchanged file, which has no change in the Index, once Show Assume-Unchanged Files was on
    @Test
    void theIndexStyleListsNoAssumeUnchangedFile() throws Exception {
        assertEquals(0, new ProcessBuilder("git", "update-index", "--assume-unchanged", "a.txt").directory(repo).start().waitFor());
        stage("b.txt", "staged\n");
        ProjectBase view = open(repo);
        RepositoryPanel panel = filesOf(view);
        runWhenEnabled(view, Actions.viewUnchangedAssumed);
        runUntil(() -> { }, () -> shown(panel).equals(Set.of("a.txt", "b.txt")));
        runWhenEnabled(view, Actions.viewStyleIndex);
        runUntil(() -> { }, () -> shown(panel).equals(Set.of("b.txt")));
    }

    // the Index style listed a staged rename's source once Show Rename Source Files, disabled there, was on
    @Test
    void theIndexStyleListsNoRenameSource() throws Exception {
        stageRename("a.txt", "c.txt");
        ProjectBase view = open(repo);
        RepositoryPanel panel = filesOf(view);
        runWhenEnabled(view, Actions.viewRenameSource);
        runUntil(() -> { }, () -> shown(panel).equals(Set.of("a.txt", "c.txt")));
        runWhenEnabled(view, Actions.viewStyleIndex);
        runUntil(() -> { }, () -> shown(panel).equals(Set.of("c.txt")));
    }

    // a file removed from the Index and kept on disk (Remove, git rm --cached) is a staged deletion, as git diff --cached
    // has it: the Index style left it out (its row was taken for an untracked file)
    @Test
    void theIndexStyleListsAFileRemovedFromTheIndexAndKeptOnDisk() throws Exception {
        assertEquals(0, new ProcessBuilder("git", "rm", "-q", "--cached", "a.txt").directory(repo).start().waitFor());
        write("b.txt", "staged\n");
        write("u.txt", "u\n");
        Git.open(repo).add().addFilepattern("b.txt").call();
        ProjectBase view = open(repo);
        RepositoryPanel panel = filesOf(view);
        runWhenEnabled(view, Actions.viewStyleIndex);
        runUntil(() -> { }, () -> shown(panel).equals(Set.of("a.txt", "b.txt")));
    }

    // Show Unchanged, Ignored and Assume-Unchanged Files stayed enabled in the Index style, which lists none of them
    @Test
    void theIndexStyleDisablesTheFiltersOfFilesItDoesNotList() {
        ProjectBase view = open(repo);
        runWhenEnabled(view, Actions.viewStyleIndex);
        ActionLookup actions = view.getContext().getProjects().getActions();
        runUntil(() -> { }, () -> !actions.getAction(Actions.viewSkipped).isEnabled());
        for (ActionKey key : new ActionKey[] {Actions.viewUnchanged, Actions.viewIgnored, Actions.viewUnchangedAssumed})
            assertFalse(actions.getAction(key).isEnabled(), key.toString());
    }

    // the Index style, kept for the next window, compared HEAD with the working tree there: a file staged and changed
    // again showed its unstaged change
    @Test
    void theIndexStyleKeptForTheNextWindowShowsTheStagedChange() throws Exception {
        stage("a.txt", "staged\n");
        write("a.txt", "staged\nthen changed\n");
        runWhenEnabled(open(repo), Actions.viewStyleIndex);
        services.getProjectOpener().closeAll();
        run(open(repo), Actions.previewReload, "a.txt");
        assertFalse(changesText("+staged").getText().contains("then changed"));
    }

    // the history, full at its 10 messages (commit.notes.maxHistoryCount), keeps them all when one of them is committed again
    @Test
    void theCommitMessageHistoryOffersACommittedMessageForTheNextCommit() throws Exception {
        ProjectBase view = open(repo);
        for (int i = 9; i >= 0; i--) {
            String message = i == 5 ? "remembered" : "m" + i;
            write("a.txt", message);
            onShell("Commit", shell -> {
                find(shell, StyledText.class, null).setText(message);
                click(shell, "Commit");
            });
            run(view, Actions.commit, "a.txt");
            runUntil(() -> { }, () -> message.equals(head().getFullMessage().trim()) && status().isClean());
        }
        action(view, Actions.windowCommitMessage).run();
        // the Commit Message view's "Commit Message History" menu lists the message; choosing it puts it into the view
        MenuItem[] chosen = new MenuItem[1];
        java.util.List<String> listed = new ArrayList<>();
        java.util.function.BooleanSupplier history = () -> {
            Menu menu = new Menu(view.getContext().getProjects().getShell(), SWT.POP_UP);
            Arrays.stream(display.getShells()).forEach(shell -> historyItems(shell, menu));
            listed.clear();
            Arrays.stream(menu.getItems()).flatMap(item -> Arrays.stream(item.getMenu().getItems())).forEach(item -> listed.add(item.getText()));
            chosen[0] = Arrays.stream(menu.getItems()).flatMap(item -> Arrays.stream(item.getMenu().getItems()))
                .filter(item -> "remembered".equals(item.getText())).findFirst().orElse(null);
            return chosen[0] != null;
        };
        runUntil(() -> { }, history);
        chosen[0].notifyListeners(SWT.Selection, new Event());
        StyledText field = Arrays.stream(display.getShells()).flatMap(shell -> all(shell, StyledText.class).stream())
            .filter(text -> "remembered".equals(text.getText())).findFirst().orElseThrow();
        write("a.txt", "again");
        onShell("Commit", shell -> click(shell, "Commit"));
        run(view, Actions.commit, "a.txt");
        runUntil(() -> { }, () -> field.getText().isEmpty() && status().isClean());  // committed, its message put into the history
        assertEquals("remembered", head().getFullMessage().trim());
        history.getAsBoolean();
        assertEquals(Arrays.asList("remembered", "m0", "m1", "m2", "m3", "m4", "m6", "m7", "m8", "m9"), listed.subList(0, 10));
    }

    // the Commit Message view's history menu names a message by its first line, its '&' shown as such (the menu took it
    // for a mnemonic: "Fix A & B" was shown as "Fix A _B")
    @Test
    void theCommitMessageHistoryMenuShowsTheAmpersandOfAMessage() throws Exception {
        ProjectBase view = commitChangeOfA("Fix A & B\n\nwith a body");
        runUntil(() -> { }, () -> head().getFullMessage().startsWith("Fix A & B") && status().isClean());
        assertEquals("Fix A && B", firstHistoryItem(view));
    }

    // a message typed with blank lines first was listed as an empty item (its first line); git's subject skips them
    @Test
    void theCommitMessageHistoryMenuNamesAMessageWithBlankLinesFirstByItsFirstText() throws Exception {
        ProjectBase view = commitChangeOfA("\n \nSummary\n\nbody");
        runUntil(() -> { }, () -> status().isClean());
        assertEquals("Summary", firstHistoryItem(view));
    }

    // the text of the first item of the Commit Message view's history menu
    private String firstHistoryItem(ProjectBase view) {
        action(view, Actions.windowCommitMessage).run();
        MenuItem[] first = new MenuItem[1];
        runUntil(() -> { }, () -> {
            Menu menu = new Menu(view.getContext().getProjects().getShell(), SWT.POP_UP);
            Arrays.stream(display.getShells()).forEach(shell -> historyItems(shell, menu));
            first[0] = menu.getItemCount() > 0 ? menu.getItem(0).getMenu().getItem(0) : null;
            return first[0] != null && first[0].isEnabled();  // not "<no entry>"
        });
        return first[0].getText();
    }

    // the file list's context menu (the FilesViewTargetAction) logs the selected file; the Repositories
    // tree keeps its own menu
    @Test
    void theFileListsContextMenuLogsTheSelectedFile() throws Exception {
        write("a.txt", "changed\n");
        ProjectBase view = open(repo);
        RepositoryPanel panel = filesOf(view);
        Menu menu = panel.fileTable.getMenuControl().getMenu();
        assertEquals("Move to Group", panel.fileTable.tree.getMenu().getItems()[0].getText());
        MenuItem[] log = new MenuItem[1];
        runUntil(() -> { }, () -> {
            panel.fileTable.selectRows(panel.fileTable.getEntries());  // a.txt, the only changed file
            menu.notifyListeners(SWT.Show, new Event());
            log[0] = Arrays.stream(menu.getItems()).filter(item -> "Log".equals(item.getText())).findFirst().orElse(null);
            return log[0] != null && log[0].isEnabled();
        });
        log[0].notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> TabModel.APPLICATION.getTabs().stream().anyMatch(tab -> tab instanceof LogTab && ((LogTab)tab).graph.getCommits().size() == 1));
    }

    // F2 is the key of Local > Rename, Rename Stash and Branch > Rename; with a file selected only the file's Rename applies
    @Test
    void withAFileSelectedF2OnlyRenamesTheFile() throws Exception {
        ActionLookup actions = changedFileSelected(Actions.rename);
        Set<Object> f2 = new HashSet<>();
        for (Object key : actions.getActionIds()) {
            MenuBuilder action = actions.getAction((ActionKey)key);
            if (action.isEnabled() && action.getKeyStroke() != null && action.getKeyStroke().getKeyMask() == SWT.F2 && action.getKeyStroke().getModifierMask() == 0) {
                f2.add(key);
            }
        }
        assertEquals(Set.of(Actions.rename), f2);
    }

    // Ctrl+click on a second row of the Files table adds it to the selection; Copy Relative Path copies both
    @Test
    void twoFilesSelectedInTheFilesTableAreCopiedTogether() throws Exception {
        new File(repo, "sub").mkdir();
        write("sub/c d.txt", "c");
        write("e.txt", "e");
        ProjectBase view = open(repo);
        RepositoryPanel panel = filesOf(view);
        runUntil(() -> { }, () -> shown(panel).size() == 2);
        Table table = (Table)panel.fileTable.getMenuControl();
        table.setSelection(new int[]{0, 1});
        table.notifyListeners(SWT.Selection, new Event());
        assertEquals(2, panel.fileTable.getRoots().size());
        MenuBuilder copy = action(view, Actions.copyRelativePath);
        runUntil(() -> { }, copy::isEnabled);
        copy.run();
        assertEquals(Set.of("sub/c d.txt", "e.txt"), Set.of(((String)new org.eclipse.swt.dnd.Clipboard(display)
            .getContents(TextTransfer.getInstance())).split("\n")));
    }

    // the Options check boxes of the Repositories view and the View menu show the same filters, each after the other changed
    @Test
    void theOptionsCheckBoxesAndTheViewMenuFollowEachOther() throws Exception {
        ProjectBase view = open(repo);
        MainWindow window = view.getContext().getProjects();
        window.getActions().getAction(Actions.windowRepositories).run();
        Shell shell = window.getTabFolder().getShell();
        Button ignored = find(shell, Button.class, "Show Ignored Files");
        ignored.setSelection(true);
        ignored.notifyListeners(SWT.Selection, new Event());
        Menu menu = Arrays.stream(shell.getMenuBar().getItems())
            .filter(item -> "View".equals(item.getText().replace("&", ""))).findFirst().orElseThrow().getMenu();
        menu.notifyListeners(SWT.Show, new Event());
        assertTrue(Arrays.stream(menu.getItems()).filter(item -> item.getText().startsWith("Show Ignored Files")).findFirst().orElseThrow().getSelection());

        window.getActions().getAction(Actions.viewUnchanged).run();
        Button unchanged = find(shell, Button.class, "Show Unchanged Files");
        runUntil(() -> { }, () -> {
            unchanged.redraw();
            return unchanged.getSelection();
        });
    }

    // adds the "Commit Message History" items of the tool bars below the control to the menu
    private static void historyItems(Control control, Menu menu) {
        if (control instanceof ToolbarComposite) {
            ((java.util.List<ToolbarItem>)((ToolbarComposite)control).items).stream()
                .filter(item -> "Commit Message History".equals(item.getTooltip())).forEach(item -> item.addToMenu(menu));
        } else if (control instanceof Composite) {
            Arrays.stream(((Composite)control).getChildren()).forEach(child -> historyItems(child, menu));
        }
    }

    private static final String DETACHED = "Do you want to commit to a detached HEAD?";

    // changes to a.txt and b.txt on a detached HEAD
    private void detach() throws Exception {
        try (Git git = Git.open(repo)) {
            git.checkout().setName(git.getRepository().resolve("HEAD").name()).call();
        }
        write("a.txt", "changed\n");
        write("b.txt", "changed\n");
    }

    // whether the commit dialog is open (it is not answered, so that no prompt handler outlives the test)
    private boolean committing() {
        return Arrays.stream(display.getShells()).anyMatch(shell -> shell.isVisible() && "Commit".equals(shell.getText())
            && find(shell, StyledText.class, null) != null);
    }

    // Commit with files selected in the Files view asks first on a detached HEAD, as Commit of the repository does
    // (its repositories were taken from the Repositories view's selection, empty while files are selected)
    @Test
    void commitOfSelectedFilesOnADetachedHeadAsksFirst() throws Exception {
        detach();
        ProjectBase view = open(repo);
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        MainWindow window = view.getContext().getProjects();
        MenuBuilder commit = window.getActions().getAction(Actions.commit);
        runUntil(() -> { }, () -> {
            for (int i = 0; i < 100 && display.readAndDispatch(); i++) {
            }
            window.getActions().getAction(Actions.windowFiles).run();
            panel.fileTable.selectRows(panel.fileTable.getEntries());
            return commit.isEnabled() && panel.fileTable.getRoots().size() == 2;  // both selected: no single file's diff shown
        });
        boolean[] asked = new boolean[1];
        onShell(DETACHED, shell -> {
            asked[0] = true;
            click(shell, "Cancel");
        });
        commit.run();
        runUntil(() -> { }, () -> asked[0] || committing());
        assertTrue(asked[0]);
    }

    // Commit on a detached HEAD asks once (the detached HEAD was checked twice, the Git-Flow master check never)
    @Test
    void commitOnADetachedHeadAsksOnce() throws Exception {
        detach();
        ProjectBase view = open(repo);
        boolean[] asked = new boolean[1];
        onShell(DETACHED, shell -> {
            asked[0] = true;
            click(shell, "Commit Anyway");
        });
        runWhenEnabled(view, Actions.commit);
        boolean[] again = new boolean[1];
        runUntil(() -> { }, () -> {
            again[0] = asked[0] && Arrays.stream(display.getShells()).anyMatch(shell -> shell.isVisible() && shows(shell, DETACHED));
            return again[0] || committing();
        });
        assertFalse(again[0]);
    }

    // Commit All Changes, asked when a merge is committed with unstaged changes, commits them with the merge
    // (its choice was taken for none: the dialog stayed open, nothing was committed, nor pushed with Commit & Push)
    @Test
    void commitAllChangesOfAMergeCommitsTheUnstagedChangesToo() throws Exception {
        String main;
        try (Git git = Git.open(repo)) {
            main = git.getRepository().getBranch();
            git.checkout().setCreateBranch(true).setName("side").call();
        }
        commit("c.txt", "c\n");
        try (Git git = Git.open(repo)) {
            git.checkout().setName(main).call();
            git.merge().include(git.getRepository().resolve("side")).setCommit(false).setFastForward(org.eclipse.jgit.api.MergeCommand.FastForwardMode.NO_FF).call();
        }
        write("b.txt", "b2\n");
        ProjectBase view = open(repo);
        onShell("Commit", shell -> {
            find(shell, StyledText.class, null).setText("merged");
            click(shell, "Commit");
        });
        onShell("Do you want to commit just the staged changes of the Merge?", shell -> click(shell, "Commit All Changes"));
        runWhenEnabled(view, Actions.commit);
        runUntil(() -> { }, () -> holds(() -> {
            try (Git git = Git.open(repo)) {
                RevCommit head = git.log().setMaxCount(1).call().iterator().next();
                return "merged".equals(head.getFullMessage().trim()) && git.status().call().isClean();
            }
        }));
        try (Git git = Git.open(repo)) {
            assertEquals(2, git.log().setMaxCount(1).call().iterator().next().getParentCount());
        }
    }

    // Stage Hunk of a conflicting file applies the hunk, as the Changes view shows it, to our side (stage 2) and stages
    // the result, resolving the conflict (it counted the hunks against the base and wrote the result into all three stages)
    @Test
    void stageHunkOfAConflictingFileStagesOurSideWithTheHunk() throws Exception {
        commit("h.txt", lines(false, false));
        try (Git git = Git.open(repo)) {
            git.checkout().setCreateBranch(true).setName("side").call();
            commit("h.txt", lines(false, false).replace("\n15\n", "\ntheirs\n"));
            git.checkout().setName("master").call();
            commit("h.txt", lines(true, false).replace("\n15\n", "\nours\n"));
            git.merge().include(git.getRepository().resolve("side")).call();
        }
        write("h.txt", lines(true, true).replace("\n15\n", "\nresolved\n"));
        picked("+resolved", "Stage Hunk", "h.txt");
        runUntil(() -> { }, () -> status().getConflicting().isEmpty());
        assertEquals(lines(true, false).replace("\n15\n", "\nresolved\n"), indexed("h.txt"));
    }

    // the Commit dialog's message field offers the earlier messages that Commit gathers for it (the history, as the
    // Commit Message view's menu lists it) in its context menu; choosing one puts it into the field
    @Test
    void theCommitDialogsMessageFieldOffersAnEarlierMessage() throws Exception {
        ProjectBase view = commitChangeOfA("remembered");
        runUntil(() -> { }, () -> "remembered".equals(head().getFullMessage().trim()) && status().isClean());
        write("a.txt", "again\n");
        onShell("Commit", shell -> {
            Menu menu = find(shell, StyledText.class, null).getMenu();
            menu.notifyListeners(SWT.Show, new Event());
            Arrays.stream(menu.getItems()).filter(item -> "remembered".equals(item.getText())).findFirst().orElseThrow()
                .notifyListeners(SWT.Selection, new Event());
            click(shell, "Commit");
        });
        run(view, Actions.commit, "a.txt");
        runUntil(() -> { }, () -> status().isClean());
        assertEquals("remembered", head().getFullMessage().trim());
    }

    // the Index Editor of a conflicting file shows our side (stage 2, as the Changes view compares it) and saves the
    // content as the file's one entry, resolving it (it showed the base and wrote into the base's stage only)
    @Test
    void indexEditorOfAConflictingFileEditsOurSideAndResolvesIt() throws Exception {
        mergeConflict();
        ProjectBase view = open(repo);
        String[] shown = {null};
        onShell("Index Editor - a.txt", shell -> {
            shown[0] = find(shell, Text.class, null).getText();
            find(shell, Text.class, null).setText("edited\n");
            click(shell, "Save to Index");
        });
        run(view, Actions.indexEditor, "a.txt");
        runUntil(() -> { }, () -> status().getConflicting().isEmpty());
        assertEquals("main\n", shown[0]);
        assertEquals("edited\n", indexed("a.txt"));
    }

    // the Index Editor of a conflicting file whose executable bit our side set saved the content with the base's mode
    // (the first stage's): it keeps our side's mode, whose content it shows
    @Test
    void indexEditorOfAConflictingFileKeepsTheModeOfOurSide() throws Exception {
        ProjectBase view = executableConflict();
        onShell("Index Editor - a.txt", shell -> {
            find(shell, Text.class, null).setText("edited\n");
            click(shell, "Save to Index");
        });
        run(view, Actions.indexEditor, "a.txt");
        runUntil(() -> { }, () -> status().getConflicting().isEmpty());
        try (Git git = Git.open(repo)) {
            assertEquals(FileMode.EXECUTABLE_FILE, git.getRepository().readDirCache().getEntry("a.txt").getFileMode());
        }
    }

    // a.txt in conflict after a merge, our side having set its executable bit
    private ProjectBase executableConflict() throws Exception {
        try (Git git = Git.open(repo)) {
            git.checkout().setCreateBranch(true).setName("side").setStartPoint(first.name()).call();
            commit("a.txt", "side\n");
            git.checkout().setName("master").call();
            write("a.txt", "main\n");
            assertTrue(new File(repo, "a.txt").setExecutable(true));
            commit("a.txt", "main\n");
            git.merge().include(git.getRepository().resolve("side")).call();
        }
        ProjectBase view = open(repo);
        return view;
    }

    // Stage Hunk of a conflicting file whose executable bit our side set staged it with the base's mode (the first
    // stage's): it keeps our side's mode, as the Index Editor does
    @Test
    void stageHunkOfAConflictingFileKeepsTheModeOfOurSide() throws Exception {
        ProjectBase view = executableConflict();
        run(view, Actions.previewCompareIndexVsWT, "a.txt");
        pickOnLine("+=======", "Stage Hunk");
        runUntil(() -> { }, () -> status().getConflicting().isEmpty());
        try (Git git = Git.open(repo)) {
            assertEquals(FileMode.EXECUTABLE_FILE, git.getRepository().readDirCache().getEntry("a.txt").getFileMode());
        }
    }

    // Changes > Show Line Numbers (on by default, as in the compare windows) numbered no line of the diff text: its
    // lines start in the numbers' margin, and turning the option off takes the margin away
    @Test
    void showLineNumbersNumbersTheLinesOfTheChangesView() throws Exception {
        write("a.txt", "changed\n");
        ProjectBase view = open(repo);
        run(view, Actions.previewReload, "a.txt");
        StyledText diff = changesText("+changed");
        runUntil(() -> { }, () -> diff.getLocationAtOffset(0).x > 8);
        action(view, CompareActions.showLineNumbers).run();
        runUntil(() -> { }, () -> diff.getLocationAtOffset(0).x < 8);
    }

    // Changes > Show Whitespace drew nothing (the option was read by nothing): a space of the diff shows a mark, the text stays
    @Test
    void showWhitespaceMarksTheSpacesOfTheChangesView() throws Exception {
        write("a.txt", "a b\n");
        ProjectBase view = open(repo);
        run(view, Actions.previewReload, "a.txt");
        StyledText diff = changesText("+a b");
        Supplier<String> space = () -> {
            Rectangle r = diff.getTextBounds(diff.getText().indexOf("+a b") + 2, diff.getText().indexOf("+a b") + 2);
            Image image = new Image(display, diff.getSize().x, diff.getSize().y);
            GC gc = new GC(image);
            Event paint = new Event();
            paint.gc = gc;
            paint.width = r.x + r.width;
            paint.height = r.y + r.height;
            diff.notifyListeners(SWT.Paint, paint);
            gc.dispose();
            int[] row = new int[r.width];
            image.getImageData().getPixels(r.x, r.y + r.height / 2, r.width, row, 0);
            image.dispose();
            return Arrays.toString(row);
        };
        String before = space.get();
        action(view, CompareActions.showWhitespace).run();
        runUntil(() -> { }, () -> diff.getText().contains("+a b") && !space.get().equals(before));
    }

    // Changes > Show Current Line shows the caret's line on the highlight background: the option was read by nothing
    @Test
    void showCurrentLineHighlightsTheCaretsLineOfTheChangesView() throws Exception {
        write("a.txt", "changed\n");
        ProjectBase view = open(repo);
        run(view, Actions.previewReload, "a.txt");
        StyledText diff = changesText("+changed");
        action(view, DiffActions.showCurrentLine).run();
        runUntil(() -> { }, () -> diff.getText().contains("+changed"));
        diff.setCaretOffset(diff.getText().indexOf("+changed"));
        int line = diff.getLineAtOffset(diff.getCaretOffset());
        assertEquals(new StyleKey(ThemeColors.HIGHLIGHT).getColor(diff), diff.getLineBackground(line));
        assertNull(diff.getLineBackground(0));
    }

    // Changes > Ignore Case left a change of case in the diff: the diff now compares the lines in lower case
    @Test
    void ignoreCaseLeavesChangesOfCaseOutOfTheDiff() throws Exception {
        write("a.txt", "A\nnew\n");
        ProjectBase view = open(repo);
        run(view, Actions.previewReload, "a.txt");
        StyledText diff = changesText("+A\n");
        action(view, DiffActions.ignoreCaseChanges).run();
        runUntil(() -> { }, () -> diff.getText().contains("+new") && !diff.getText().contains("+A"));
    }

    // with core.hooksPath in the home directory (~/...) no hook ran: JGit looked for "~" in the working tree
    @Test
    void aHooksPathInTheHomeDirectoryIsRun() throws Exception {
        Files.writeString(new File(dir, "commit-msg").toPath(), "#!/bin/sh\necho 'Signed-off-by: H' >> \"$1\"\n");
        new File(dir, "commit-msg").setExecutable(true);
        String home = org.eclipse.jgit.util.FS.DETECTED.userHome().toPath().relativize(dir.toPath()).toString();
        Files.writeString(new File(repo, ".git/config").toPath(), "[core]\nhooksPath = ~/" + home + "\n", StandardOpenOption.APPEND);
        commitChangeOfA("subject");
        runUntil(() -> { }, () -> status().isClean());
        assertEquals("subject\nSigned-off-by: H\n", head().getFullMessage());
    }

    // a commit refused by a pre-commit hook showed only what the hook wrote to its error output; what it wrote to its
    // standard output (git shows both) was dropped with the refusal: it is written to the Output view
    @Test
    void aPreCommitHooksRefusalShowsItsStandardOutput() throws Exception {
        File hook = new File(repo, ".git/hooks/pre-commit");
        hook.getParentFile().mkdirs();
        Files.writeString(hook.toPath(), "#!/bin/sh\necho 'style: a.txt line 1'\necho 'refused' >&2\nexit 1\n");
        hook.setExecutable(true);
        write("a.txt", "changed\n");
        ProjectBase view = open(repo);
        onShell("Commit", shell -> {
            find(shell, StyledText.class, null).setText("subject");
            click(shell, "Commit");
            onShell("Commit", Shell::close);  // the refusal
        });
        run(view, Actions.commit, "a.txt");
        action(view, Actions.windowOutput).run();
        runUntil(() -> { }, () -> Arrays.stream(display.getShells()).anyMatch(shell -> showsDiff(shell, "style: a.txt line 1")));
    }

    // blank lines between the paragraphs of a message are one, as git's cleanup leaves them (all were committed)
    @Test
    void commitLeavesOneBlankLineBetweenParagraphs() throws Exception {
        commitChangeOfA("\nsubject\n\n\n\nbody");
        runUntil(() -> { }, () -> status().isClean());
        assertEquals("subject\n\nbody\n", head().getFullMessage());
    }

    // Edit Last Commit Message with a commit-msg hook that appends a line: the line follows the message (it joined the last line)
    @Test
    void aLineThatTheCommitMsgHookAppendsFollowsTheEditedMessage() throws Exception {
        File hook = new File(repo, ".git/hooks/commit-msg");
        hook.getParentFile().mkdirs();
        Files.writeString(hook.toPath(), "#!/bin/sh\necho 'Signed-off-by: H' >> \"$1\"\n");
        hook.setExecutable(true);
        ProjectBase view = open(repo);
        editLastCommitMessage(view, "edited");
        runUntil(() -> { }, () -> head().getFullMessage().startsWith("edited") && status().isClean());
        assertEquals("edited\nSigned-off-by: H\n", head().getFullMessage());
    }

    // a file made executable outside (chmod +x: neither its time nor its size change) was not seen by the watch, which
    // git status reports as a change; it is listed without a Refresh, as an edit made outside is
    @Test
    void aFileMadeExecutableOutsideIsListedWithoutARefresh() throws Exception {
        ProjectBase view = open(repo);
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        write("b.txt", "changed\n");  // an editor outside: the watch runs
        runUntil(() -> { }, () -> panel.fileTable.getEntries().size() == 1);
        assertTrue(new File(repo, "a.txt").setExecutable(true));
        runUntil(() -> { }, () -> panel.fileTable.getEntries().size() == 2);
    }

    // Discard Hunk wrote the line ends of core.autocrlf alone, not those a checkout writes by the file's attributes:
    // the lines of a "-text" file got CRLF
    @Test
    void discardHunkWritesTheLineEndsOfTheFilesAttributes() throws Exception {
        setConfig(repo, "core", null, "autocrlf", "true");
        commit(".gitattributes", "h.txt -text\n");
        commit("h.txt", lines(false, false));
        write("h.txt", lines(false, true));
        picked("+twentyfive", "Discard Hunk");
        runUntil(() -> { }, () -> lines(false, false).equals(read("h.txt")));  // else timed out
    }

    // Discard Hunk of a file with a filter attribute wrote its lines as the index holds them (clean-filtered), where git
    // checkout -p writes them through the filter's smudge command
    @Test
    void discardHunkWritesTheFileThroughItsSmudgeFilter() throws Exception {
        try (Git git = Git.open(repo)) {
            git.getRepository().getConfig().setString("filter", "upper", "clean", "tr a-z A-Z");
            git.getRepository().getConfig().setString("filter", "upper", "smudge", "tr A-Z a-z");
            git.getRepository().getConfig().save();
        }
        commit(".gitattributes", "*.up filter=upper\n");
        commit("h.up", "hello\n");
        write("h.up", "hello\nworld\n");
        picked("+WORLD", "Discard Hunk");
        runUntil(() -> { }, () -> "hello\n".equals(read("h.up")));  // else timed out ("HELLO\n")
    }

    // Branch > Abort, answered, of what git stopped at; until its file in the repository (state) is gone
    private void abortUntilGone(String state) {
        ProjectBase view = open(repo);
        answer("Abort", "");
        runWhenEnabled(view, Actions.branchAbort);
        runUntil(() -> { }, () -> !new File(repo, state).exists());
    }

    // the same of a merge stopped at a conflict of a.txt, until a.txt is master's again too
    private void abortMerge() {
        abortUntilGone(".git/MERGE_HEAD");
        runUntil(() -> { }, () -> "main\n".equals(read("a.txt")));
    }

    // Branch > Abort of a conflicting merge keeps a change made since in a file the merge did not touch, as git merge
    // --abort keeps it (a hard reset discarded it), and takes back the merge's own changes
    @Test
    void abortOfAMergeKeepsAnUnrelatedChange() throws Exception {
        mergeConflict();
        write("b.txt", "mine\n");
        abortMerge();
        assertEquals("mine\n", read("b.txt"));
        assertEquals(Set.of("b.txt"), status().getModified());
    }

    // Merge with a submodule checked out at another commit than the recorded one was refused ("has uncommitted changes",
    // which Stash cannot save), where git merge goes on: the check leaves submodules out, as git's before a rebase
    @Test
    void mergeWithASubmoduleAtAnotherCommitMerges() throws Exception {
        addSubmoduleWithNewCommits();
        try (Git git = Git.open(repo)) {
            git.checkout().setCreateBranch(true).setName("side").call();
            commit("c.txt", "c\n");
            git.checkout().setName("master").call();
        }
        ProjectBase view = open(repo);
        answer("Merge", "side", "");  // without a refusal
        run(view, Actions.merge);
        runUntil(() -> { }, () -> read("c.txt") != null);
    }

    // Branch > Merge stopped by a conflict in a file the other side made executable wrote the file without the bit, so
    // Resolve staged it without; git writes it with the mode the merge gives
    @Test
    void aConflictingMergeWritesTheExecutableBitOfTheOtherSide() throws Exception {
        try (Git git = Git.open(repo)) {
            git.checkout().setCreateBranch(true).setName("side").setStartPoint(first.name()).call();
            write("a.txt", "side\n");
            new File(repo, "a.txt").setExecutable(true);
            git.add().addFilepattern("a.txt").call();
            byT(git.commit().setMessage("x"));
            git.checkout().setName("master").call();
            commit("a.txt", "main\n");
        }
        ProjectBase view = open(repo);
        answer("Merge", "side", "");  // its failure too
        run(view, Actions.merge);
        runUntil(() -> { }, () -> answered.size() == 2);
        assertTrue(status().getConflicting().contains("a.txt") && new File(repo, "a.txt").canExecute());
    }

    // Branch > Abort of a conflicting merge that brought a file in new folders deleted the file but left its folders,
    // empty; git merge --abort removes them
    @Test
    void abortOfAMergeRemovesTheFoldersOfTheFilesItBrought() throws Exception {
        try (Git git = Git.open(repo)) {
            git.checkout().setCreateBranch(true).setName("side").setStartPoint(first.name()).call();
            new File(repo, "d/e").mkdirs();
            commit("d/e/n.txt", "n\n");
            commit("a.txt", "side\n");
            git.checkout().setName("master").call();
            commit("a.txt", "main\n");
            git.merge().include(git.getRepository().resolve("side")).call();
        }
        abortMerge();
        assertFalse(new File(repo, "d").exists());
    }

    // Branch > Abort of a conflicting merge dropped the skip-worktree flag of a file the merge did not touch (JGit's mixed
    // reset makes each entry anew); git merge --abort keeps it
    @Test
    void abortOfAMergeKeepsTheSkipWorktreeFlag() throws Exception {
        mergeConflict();
        assertEquals(0, new ProcessBuilder("git", "update-index", "--skip-worktree", "b.txt").directory(repo).start().waitFor());
        abortMerge();
        try (Git git = Git.open(repo)) {
            assertTrue(git.getRepository().readDirCache().getEntry("b.txt").isSkipWorkTree());
        }
    }

    // git with rerere on, stopped at a conflict of a.txt by a merge or a rebase (verb) of a side branch into master
    private String stopAtAConflict(String verb) throws Exception {
        String git = "git -c rerere.enabled=true -c user.name=T -c user.email=t@example.org ";
        assertEquals(1, new ProcessBuilder("sh", "-c", git + "checkout -q -b side HEAD~1 && echo side > a.txt && " + git + "commit -qam side && "
            + git + "checkout -q master && echo main > a.txt && " + git + "commit -qam main && " + git + verb + " side").directory(repo).start().waitFor());
        return git;
    }

    // with rerere.enabled, Branch > Abort of a merge git stopped at a conflict left its .git/MERGE_RR, so the next git commit
    // recorded HEAD's side as the conflict's resolution and the same merge again wrote it in place of the conflict's
    // markers (git merge --abort clears rerere's state)
    @Test
    void abortOfAMergeWithRerereLeavesNoResolutionForGitToRecord() throws Exception {
        String git = stopAtAConflict("merge");
        abortMerge();
        assertEquals(1, new ProcessBuilder("sh", "-c", git + "commit -q --allow-empty -m next && " + git + "merge side").directory(repo).start().waitFor());
        assertTrue(read("a.txt").contains("<<<<<<<"), read("a.txt"));
    }

    // likewise Commit of such a merge, resolved, left MERGE_RR, so the next git commit recorded a later change of the file as
    // the resolution, which the same merge again wrote (git commit records the resolution)
    @Test
    void commitOfAMergeWithRerereRecordsItsResolution() throws Exception {
        String git = stopAtAConflict("merge");
        stage("a.txt", "resolved\n");
        ProjectBase view = open(repo);
        onShell("Commit", shell -> click(shell, "Commit"));
        run(view, Actions.commit);
        runUntil(() -> { }, () -> new File(repo, ".git/MERGE_RR").length() == 0);  // recorded
        write("a.txt", "later\n");
        assertEquals(1, new ProcessBuilder("sh", "-c", git + "commit -qam later && " + git + "reset -q --hard HEAD~2 && " + git + "merge side").directory(repo).start().waitFor());
        assertEquals("resolved\n", read("a.txt"));
    }

    // likewise Abort Rebase of a rebase git had stopped at a conflict (git rebase --abort clears rerere's state)
    @Test
    void abortRebaseWithRerereLeavesNoResolutionForGitToRecord() throws Exception {
        String git = stopAtAConflict("rebase");
        ProjectBase view = open(repo);
        answer("Abort Rebase", "");
        runWhenEnabled(view, Actions.rebaseAbort);
        runUntil(() -> { }, () -> !new File(repo, ".git/rebase-merge").exists() && "main\n".equals(read("a.txt")));
        assertEquals(1, new ProcessBuilder("sh", "-c", git + "commit -q --allow-empty -m next && " + git + "rebase side").directory(repo).start().waitFor());
        assertTrue(read("a.txt").contains("<<<<<<<"), read("a.txt"));
    }

    // Branch > Abort of a git cherry-pick of several commits stopped at a conflict took back the stopped pick only and left
    // git's .git/sequencer, so git still had the cherry-pick in progress; as git cherry-pick --abort, it goes back to the start
    @Test
    void abortOfAGitCherryPickOfSeveralCommitsGoesBackToWhereItStarted() throws Exception {
        ObjectId start = commit("a.txt", "main\n");
        String git = "git -c user.name=T -c user.email=t@example.org ";
        assertEquals(1, new ProcessBuilder("sh", "-c", "git checkout -q -b side " + first.name() + " && echo c > c.txt && git add c.txt && " + git + "commit -qm c && echo side > a.txt && "
            + git + "commit -qam side && git checkout -q master && " + git + "cherry-pick master..side").directory(repo).start().waitFor());
        abortUntilGone(".git/sequencer");
        assertEquals(start, head());
    }

    // likewise Branch > Abort of a git am stopped at a patch that does not apply left .git/rebase-apply (the am stayed in progress)
    @Test
    void abortOfAGitAmEndsIt() throws Exception {
        ObjectId start = commit("a.txt", "main\n");
        String git = "git -c user.name=T -c user.email=t@example.org ";
        assertEquals(128, new ProcessBuilder("sh", "-c", "git checkout -q -b side " + first.name() + " && echo side > a.txt && " + git + "commit -qam side && "
            + "git format-patch -1 -o ../p && git checkout -q master && " + git + "am ../p/*").directory(repo).start().waitFor());
        abortUntilGone(".git/rebase-apply");
        assertEquals(start, head());
    }

    // Delete Branch of the branch a stopped rebase rebases here deleted it (HEAD is detached), so git rebase --continue failed
    @Test
    void deleteOfTheRebasedBranchIsRefused() throws Exception {
        new ProcessBuilder("git", "-c", "sequence.editor=sed -i 1s/^pick/edit/", "rebase", "-i", "HEAD~1").directory(repo).start().waitFor();
        answer("Delete Branch", "master", null, null);  // the refusal too
        runWhenEnabled(open(repo), Actions.branchDelete);
        runUntil(() -> { }, () -> answered.size() == 3);
    }

    // Branch > Abort with no merge, rebase, cherry-pick or revert in progress does not apply (its OK unstaged the staged
    // changes and deleted a staged new file)
    @Test
    void abortDoesNotApplyWithNoOperationInProgress() throws Exception {
        write("new.txt", "new\n");
        try (Git git = Git.open(repo)) {
            git.add().addFilepattern("new.txt").call();
        }
        ProjectBase view = open(repo);
        ActionLookup actions = view.getContext().getProjects().getActions();
        runUntil(() -> { }, () -> actions.getAction(Actions.commit).isEnabled());
        assertFalse(actions.getAction(Actions.branchAbort).isEnabled());
    }

    // Undo Last Commit in the middle of a merge is refused as git reset --soft refuses it (the branch moved back under
    // the merge, whose commit then took the undone commit's changes)
    @Test
    void undoLastCommitInTheMiddleOfAMergeIsRefused() throws Exception {
        refusedInTheMiddleOfAMerge(view -> {
            onShell("Undo the last commit? Its changes are kept in the Index (staged).", Shell::close);  // (not asked while refused)
            runWhenEnabled(view, Actions.undoLastCommit);
        });
    }

    // the job, started in the middle of a conflicting merge, is refused as busy and leaves the branch where it was
    private void refusedInTheMiddleOfAMerge(java.util.function.Consumer<ProjectBase> start) throws Exception {
        mergeConflict();
        ObjectId before = head();
        ProjectBase view = open(repo);
        untilShown("The repository is busy: Conflicts.", () -> start.accept(view));
        assertEquals(before, head());
    }

    // Reset Soft in the middle of a merge is refused as git reset --soft refuses it, as Undo Last Commit is (the branch moved
    // back under the merge, whose commit then took the reset commit's changes)
    @Test
    void resetSoftInTheMiddleOfAMergeIsRefused() throws Exception {
        refusedInTheMiddleOfAMerge(view -> reset(view, "HEAD~1", "Soft (keep Index and working tree)"));
    }

    // Rebase > Continue after a conflict resolved to HEAD's content (the commit left without changes) failed with
    // NOTHING_TO_COMMIT and the rebase stayed stopped; as git rebase --continue, the commit is dropped and the rebase goes on
    @Test
    void continueOfARebaseWhoseConflictWasResolvedToHeadDropsTheCommit() throws Exception {
        try (Git git = Git.open(repo)) {
            git.checkout().setCreateBranch(true).setName("side").call();
            commit("a.txt", "side\n");
            commit("c.txt", "c\n");
            git.checkout().setName("master").call();
            ObjectId main = commit("a.txt", "main\n");
            git.checkout().setName("side").call();
            assertEquals(org.eclipse.jgit.api.RebaseResult.Status.STOPPED, git.rebase().setUpstream("master").call().getStatus());
            write("a.txt", "main\n");
            git.add().addFilepattern("a.txt").call();
            ProjectBase view = open(repo);
            answer("Continue Rebase", "");  // the error, closed
            runWhenEnabled(view, Actions.rebaseContinue);
            runUntil(() -> { }, () -> git.getRepository().getRepositoryState() == org.eclipse.jgit.lib.RepositoryState.SAFE && "c.txt".equals(head().getFullMessage()));
            assertEquals(main, head().getParent(0));
        }
    }

    // Rebase > Continue at the "break" stop of a git rebase -i run in a terminal, with a file changed but not staged, threw
    // the change away and ended the rebase (nothing to commit, so the step was skipped); git rebase --continue refuses it
    @Test
    void continueOfARebaseStoppedAtABreakWithAnUnstagedChangeKeepsTheChange() throws Exception {
        assertEquals(0, new ProcessBuilder("git", "-c", "sequence.editor=sed -i '1a break'", "rebase", "-i", "HEAD~1").directory(repo).start().waitFor());
        write("a.txt", "mine\n");
        ProjectBase view = open(repo);
        answer("Continue Rebase", "");  // the refusal, closed
        runWhenEnabled(view, Actions.rebaseContinue);
        runUntil(() -> { }, () -> answered.contains("Continue Rebase") || !new File(repo, ".git/rebase-merge").exists());
        assertEquals("mine\n", read("a.txt"));
        assertTrue(new File(repo, ".git/rebase-merge").isDirectory());
    }

    // Rebase > Continue of a git rebase -i stopped at a failing "exec" step did nothing and said nothing (JGit refuses the
    // step it does not know unchecked): the refusal is shown
    @Test
    void continueOfARebaseStoppedAtAFailedExecSaysWhyItCannot() throws Exception {
        assertEquals(1, new ProcessBuilder("git", "-c", "sequence.editor=sed -i '1a exec false'", "rebase", "-i", "HEAD~1").directory(repo).start().waitFor());
        ProjectBase view = open(repo);
        answer("Continue Rebase", "");  // the refusal, closed
        runWhenEnabled(view, Actions.rebaseContinue);
        runUntil(() -> { }, () -> answered.contains("Continue Rebase"));
    }

    // Rebase > Continue of a git rebase -i stopped at a conflicting "squash" step amended the resolution into the commit
    // with that commit's message alone; as git rebase --continue, it gets the joined messages git prepared
    @Test
    void continueOfARebaseStoppedAtAConflictingSquashKeepsBothMessages() throws Exception {
        commit("a.txt", "a2\n");
        commit("a.txt", "a3\n");
        new ProcessBuilder("git", "-c", "sequence.editor=sed -i -e 2d -e 3s/^pick/squash/", "rebase", "-i", "HEAD~3").directory(repo).start().waitFor();
        write("a.txt", "a3\n");
        assertEquals(0, new ProcessBuilder("git", "add", "a.txt").directory(repo).start().waitFor());
        ProjectBase view = open(repo);
        runWhenEnabled(view, Actions.rebaseContinue);
        runUntil(() -> { }, () -> !new File(repo, ".git/rebase-merge").exists());
        assertEquals("b.txt\n\na.txt", head().getFullMessage().trim());
    }

    // Continue Rebase at an "edit" stop with staged changes ran the pre-commit hook (it refused), where git rebase --continue runs none
    @Test
    void continueOfARebaseStoppedForEditRunsNoPreCommitHook() throws Exception {
        new ProcessBuilder("git", "-c", "sequence.editor=sed -i 1s/^pick/edit/", "rebase", "-i", "HEAD~1").directory(repo).start().waitFor();
        write("a.txt", "a2\n");
        new ProcessBuilder("git", "add", "a.txt").directory(repo).start().waitFor();
        Files.writeString(new File(repo, ".git/hooks/pre-commit").toPath(), "#!/bin/sh\nexit 1\n");
        new File(repo, ".git/hooks/pre-commit").setExecutable(true);
        answer("Continue Rebase", "");  // a refusal, closed
        runWhenEnabled(open(repo), Actions.rebaseContinue);
        runUntil(() -> { }, () -> answered.contains("Continue Rebase") || !new File(repo, ".git/rebase-merge").exists());
        assertTrue(status().isClean());
    }




}
