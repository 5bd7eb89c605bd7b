package norterex;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

// Compare (Show Changes, the Compare preferences) and Reset from the Branches and Outgoing views, on a repository with
// committed files a.txt and b.txt.
class CompareAndResetJobsTest extends WindowTestBase {
    private ObjectId first;

    @BeforeEach
    void commitFiles() throws Exception {
        first = commit(repo, "a.txt", "a\n");
        commit(repo, "b.txt", "b\n");
    }

    private static ObjectId commit(File repository, String file, String content) throws Exception {
        try (Git git = Git.open(repository)) {
            Files.writeString(new File(repository, file).toPath(), content);
            git.add().addFilepattern(file).call();
            // the author in another zone than the machine's (UTC here): the rewrites of Edit Author and Edit Commit Message keep it
            return git.commit().setMessage(file).setCommitter("T", "t@example.org")
                .setAuthor(new org.eclipse.jgit.lib.PersonIdent("T", "t@example.org", new java.util.Date(), java.util.TimeZone.getTimeZone("GMT+02:00"))).call();
        }
    }

    private static ObjectId head(File repository) {
        try (Git git = Git.open(repository)) {
            return git.getRepository().resolve("HEAD");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean untracked(File repository, String file) {
        try (Git git = Git.open(repository)) {
            return git.status().call().getUntracked().contains(file);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // selects the files in the Files view (re-selecting until the action applies) and runs the action
    private void run(ProjectBase view, ActionKey key, String... files) {
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        MainWindow window = view.getContext().getProjects();
        MenuBuilder action = window.getActions().getAction(key);
        window.getActions().getAction(Actions.windowFiles).run();
        runUntil(() -> { }, () -> {
            for (int i = 0; i < 100 && display.readAndDispatch(); i++) {
            }
            if (!action.isEnabled()) {
                panel.fileTable.selectRows(panel.fileTable.getEntries().stream()
                    .filter(entry -> Arrays.asList(files).contains(((FileEntry)entry).getFile().getPath().getRelativePath())).toList());
            }
            return action.isEnabled();
        });
        action.run();
    }

    // runs the action once the selection made by select applies to it, choosing the mode in the Reset Mode dialog
    private void reset(MenuBuilder action, String mode, Runnable select) {
        runUntil(() -> { }, () -> {
            for (int i = 0; i < 100 && display.readAndDispatch(); i++) {
            }
            if (!action.isEnabled()) {
                select.run();
            }
            return action.isEnabled();
        });
        onShell("Reset", Shell::close);  // a Mixed or Hard choice offered instead fails the test, not blocks it
        onShell("Reset Mode", shell -> {
            Arrays.stream(shell.getChildren()).filter(Button.class::isInstance).forEach(button -> ((Button)button).setSelection(false));
            find(shell, Button.class, mode).setSelection(true);
            click(shell, "OK");
        });
        action.run();
    }

    @Test
    void resetOfABranchInTheBranchesViewMovesTheCurrentBranchToIt() throws Exception {
        try (Git git = Git.open(repo)) {
            git.branchCreate().setName("old").setStartPoint(first.name()).call();
        }
        Files.writeString(new File(repo, "a.txt").toPath(), "changed\n");
        ProjectBase view = open(repo);
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        var running = holdQueue(view);  // a command runs: Stage, Reset wait
        run(view, Actions.stage, "a.txt");
        viewAction(view, Actions.windowBranches).run();
        // (re)selects the branch until it is selected alone: the first load of the view selects the current branch
        runUntil(() -> { }, () -> {
            for (int i = 0; i < 100 && display.readAndDispatch(); i++) {
            }
            BranchListEntry selected = panel.branchesPanel.getRefState().getPrimaryEntry();
            if (selected == null || !"refs/heads/old".equals(selected.getRefEntry().getRef().getFullName())) {
                panel.branchesPanel.select(CommitTree.LOCAL_BRANCHES, "old");
                return false;
            }
            return true;
        });
        reset(panel.uiBindings.getActionLookup().getAction(Actions.reset), "Mixed (keep working tree)", () -> { });
        running.countDown();
        runUntil(() -> { }, () -> first.equals(head(repo)) && untracked(repo, "b.txt"));
        idle(view.getContext().getProjects());
        assertEquals("[a.txt]", Git.open(repo).status().call().getModified().toString());  // as git add, git reset
    }

    @Test
    void resetOfAnOutgoingCommitMovesTheBranchToIt() throws Exception {
        File work = cloneOfRepo();
        ObjectId c = commit(work, "c.txt", "c\n");
        commit(work, "d.txt", "d\n");
        ProjectBase view = open(work);
        Table outgoing = outgoingOf(view);
        // Soft too, as to a commit the reset offers it (only Mixed and Hard were)
        reset(((RepositoryPanel)view.getPanel()).uiBindings.getCommitLookup().getAction(Actions.reset), "Soft (keep Index and working tree)", () -> {
            outgoing.setSelection(1);
            outgoing.notifyListeners(SWT.Selection, new Event());
        });
        runUntil(() -> { }, () -> holds(() -> {
            try (Git git = Git.open(work)) {
                return c.equals(head(work)) && git.status().call().getAdded().contains("d.txt");
            }
        }));
    }

    // Reset of the menu bar (Ctrl+R) with a commit selected in the focused Journal proposes that commit, as the Journal's
    // Reset, which shows that shortcut, takes it (it proposed HEAD)
    @Test
    void resetOfTheMenuBarInTheJournalProposesTheSelectedCommit() throws Exception {
        File work = cloneOfRepo();
        ObjectId c = commit(work, "c.txt", "c\n");
        commit(work, "d.txt", "d\n");
        ProjectBase view = open(work);
        Table outgoing = outgoingOf(view);
        outgoing.setSelection(1);
        outgoing.notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> ((RepositoryPanel)view.getPanel()).uiBindings.getCommitLookup().getAction(Actions.reset).isEnabled());
        answer("Reset", (String)null);
        onShell("Reset Mode", shell -> click(shell, "OK"));
        viewAction(view, Actions.reset).run();
        runUntil(() -> { }, () -> c.equals(head(work)));
    }

    // the Outgoing table of the Journal of view, once it lists the two outgoing commits
    private Table outgoingOf(ProjectBase view) {
        viewAction(view, Actions.windowJournal).run();
        return outgoing(view, 2);
    }

    @Test
    void showChangesOfTwoSelectedFilesComparesThemWithEachOther() throws Exception {
        Files.writeString(new File(repo, "a.txt").toPath(), "changed a\n");
        Files.writeString(new File(repo, "b.txt").toPath(), "changed b\n");
        ProjectBase view = open(repo);
        run(view, Actions.showChanges, "a.txt", "b.txt");
        runUntil(() -> { }, () -> compareShows("[a.txt] - [b.txt]", "b.txt") || compareShows("[b.txt] - [a.txt]", "a.txt"));
    }

    // Show Changes of two files, one a symbolic link in a folder, failed ("Invalid prefix or suffix"): the link's target
    // went to a temporary file named after the link's path, with its '/'
    @Test
    void showChangesOfTwoSelectedFilesTakesALinkInAFolder() throws Exception {
        Files.writeString(new File(repo, "a.txt").toPath(), "changed a\n");
        Files.createDirectory(new File(repo, "d").toPath());
        Files.createSymbolicLink(new File(repo, "d/link").toPath(), java.nio.file.Path.of("x"));
        run(open(repo), Actions.showChanges, "a.txt", "d/link");
        runUntil(() -> { }, () -> compareShows("[a.txt] - [link]", "link") || compareShows("[link] - [a.txt]", "link"));
    }

    // the compare window's keyboard shortcuts reach its actions: F6 is Next Difference (the shortcuts were registered
    // but attached to nothing, so F6 did nothing)
    @Test
    void theCompareWindowsNextDifferenceHasItsShortcut() throws Exception {
        Shell compare = compareOf("changed a\n");
        assertTrue(Arrays.stream(compare.getMenuBar().getItems()).flatMap(item -> Arrays.stream(item.getMenu().getItems()))
            .anyMatch(item -> item.getAccelerator() == SWT.F6 && item.getText().startsWith("Next Difference")));
    }

    @Test
    void compareWithWorkingTreeSettingComparesAStagedFileAsInTheWorkingTreeWithHead() throws Exception {
        Files.writeString(new File(repo, "b.txt").toPath(), "staged\n");
        try (Git git = Git.open(repo)) {
            git.add().addFilepattern("b.txt").call();
        }
        launcherHooks();
        ProjectBase view = open(repo);
        preferences(view, shell -> {
            org.eclipse.swt.widgets.TabItem page = Arrays.stream(find(shell, org.eclipse.swt.widgets.TabFolder.class, null).getItems())
                .filter(item -> item.getText().equals("Compare")).findFirst().orElseThrow();
            find((Composite)page.getControl(), Button.class, "Compare with working tree, even if all changes are staged").setSelection(true);
        });
        runUntil(() -> { }, () -> services.getAppStates().getAppSettings().getCompareSettings().isCompareWithWorkingTree());
        run(view, Actions.showChanges, "b.txt");
        runUntil(() -> { }, () -> compareShows("b.txt", "b.txt (Working Tree)") && compareShows("b.txt", "b.txt (HEAD)"));
    }

    @Test
    void theChangesViewDropsTheDiffOfAChangeCommittedOutside() throws Exception {
        Files.writeString(new File(repo, "a.txt").toPath(), "changed a\n");
        ProjectBase view = open(repo);
        viewAction(view, Actions.windowChanges).run();
        runUntil(() -> { }, () -> diffShows(view.getContext().getProjects().getShell(), "+changed a"));
        commit(repo, "a.txt", "changed a\n");
        runUntil(() -> { }, () -> !diffShows(view.getContext().getProjects().getShell(), "+changed a"));
    }

    // a file differing from HEAD only by CRLF, read as LF by its text attribute: git diff shows nothing for it, the
    // Changes view no diff header either (it showed one with no hunks)
    @Test
    void theChangesViewLeavesOutAFileDifferingOnlyByItsLineEnds() throws Exception {
        commit(repo, ".gitattributes", "a.txt text\n");
        Files.writeString(new File(repo, "a.txt").toPath(), "a\r\n");
        Files.writeString(new File(repo, "b.txt").toPath(), "changed b\n");
        ProjectBase view = open(repo);
        viewAction(view, Actions.windowChanges).run();
        runUntil(() -> { }, () -> diffShows(view.getContext().getProjects().getShell(), "+changed b"));
        assertFalse(diffShows(view.getContext().getProjects().getShell(), "a.txt"));
    }

    // whether a read-only text of the window (the Changes view) shows the line
    private static boolean diffShows(Composite parent, String line) {
        return Arrays.stream(parent.getChildren()).anyMatch(child -> child instanceof StyledText text
            && !text.getEditable() && text.getText().contains(line)
            || child instanceof Composite composite && diffShows(composite, line));
    }

    private static org.eclipse.jgit.revwalk.RevCommit commitAt(File repository, String revision) {
        try (Git git = Git.open(repository)) {
            return git.getRepository().parseCommit(git.getRepository().resolve(revision));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // a clone with the outgoing commits c.txt and d.txt and a local change of a.txt; runs the action of the Outgoing
    // view's context menu on the older commit (c.txt), answering its dialog
    private File editOlderOutgoingCommit(ActionKey key, String dialog, Consumer<Shell> answer) throws Exception {
        File work = cloneOfRepo();
        commit(work, "c.txt", "c\n");
        return editOlderOutgoingCommit(work, key, dialog, answer);
    }

    // Edit Commit Message of the older outgoing commit as editOlderOutgoingCommit, its dialog set to "c edited" after the step
    private File editOlderMessage(Consumer<Shell> first) throws Exception {
        return editOlderOutgoingCommit(Actions.editCommitMessage, "Edit Commit Message", shell -> {
            first.accept(shell);
            find(shell, StyledText.class, null).setText("c edited");
            click(shell, "Set Message");
        });
    }

    // the same on a clone whose older outgoing commit is given
    private File editOlderOutgoingCommit(File work, ActionKey key, String dialog, Consumer<Shell> answer) throws Exception {
        commit(work, "d.txt", "d\n");
        Files.writeString(new File(work, "a.txt").toPath(), "local\n");
        ProjectBase view = open(work);
        Table outgoing = outgoingOf(view);
        MenuBuilder action = ((RepositoryPanel)view.getPanel()).uiBindings.getCommitLookup().getAction(key);
        runUntil(() -> { }, () -> {
            for (int i = 0; i < 100 && display.readAndDispatch(); i++) {
            }
            if (!action.isEnabled()) {
                outgoing.setSelection(1);
                outgoing.notifyListeners(SWT.Selection, new Event());
            }
            return action.isEnabled();
        });
        onShell(dialog, answer);
        action.run();
        return work;
    }

    // Squash Commits keeps the authorship of the oldest commit, as git's squash does (the Authorship list started with
    // none chosen, and the squashed commit got the committer as its author, at the time of the squash)
    @Test
    void squashCommitsKeepsTheAuthorOfTheOldestCommit() throws Exception {
        File work = cloneOfRepo();
        try (Git git = Git.open(work)) {
            for (String author : List.of("Old", "New")) {
                Files.writeString(new File(work, author).toPath(), author);
                git.add().addFilepattern(author).call();
                git.commit().setMessage(author).setAuthor(author, "a@example.org").setCommitter("T", "t@example.org").call();
            }
        }
        ProjectBase view = open(work);
        Table outgoing = outgoingOf(view);
        onShell("Squash Commits", shell -> click(shell, "Squash Commits"));
        MenuBuilder squash = viewAction(view, Actions.squashCommits);
        runUntil(() -> { }, () -> {
            outgoing.setSelection(new int[] {0, 1});
            outgoing.notifyListeners(SWT.Selection, new Event());
            return squash.isEnabled();
        });
        squash.run();
        runUntil(() -> { }, () -> commitAt(work, "HEAD").getFullMessage().startsWith("Old\nNew"));
        assertEquals("Old", commitAt(work, "HEAD").getAuthorIdent().getName());
    }

    @Test
    void editAuthorOfAnEarlierOutgoingCommitKeepsItsMessageAndTheLocalChanges() throws Exception {
        File work = editOlderOutgoingCommit(Actions.editCommitAuthor, "Edit Author", shell -> {
            find(shell, Text.class, null).setText("Ann");
            click(shell, "Set Author");
        });
        runUntil(() -> { }, () -> "Ann".equals(commitAt(work, "HEAD~1").getAuthorIdent().getName()) && new File(work, "d.txt").exists());
        assertEquals("c.txt", commitAt(work, "HEAD~1").getFullMessage());
        assertEquals("d.txt", commitAt(work, "HEAD").getFullMessage());
        assertEquals(120, commitAt(work, "HEAD~1").getAuthorIdent().getTimeZoneOffset());
        runUntil(() -> { }, () -> "local\n".equals(read(new File(work, "a.txt"))));
    }

    // Edit Author with a commit.gpgSign JGit cannot read (git commit refuses it too: bad boolean) says so (JGit's unchecked
    // refusal ended the task outside TaskExecutor.runTask's catch, unseen) and leaves the branch as it was (the rewrite
    // went back only on its own errors: the later commit was off the branch)
    @Test
    void editAuthorWithAnInvalidCommitGpgSignSaysSoAndKeepsTheBranch() throws Exception {
        editOlderOutgoingCommit(Actions.editCommitAuthor, "Edit Author", shell -> {
            try (Git git = Git.open(new File(dir, "work"))) {
                git.getRepository().getConfig().setString("commit", null, "gpgSign", "bogus");
                git.getRepository().getConfig().save();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            find(shell, Text.class, null).setText("Ann");
            click(shell, "Set Author");
        });
        String[] shown = {null};
        onShell("Edit Author failed.", shell -> {
            shown[0] = String.join("\n", all(shell, Label.class).stream().map(Label::getText).toList());
            shell.close();
        });
        runUntil(() -> { }, () -> shown[0] != null);
        assertTrue(shown[0].contains("commit.gpgSign=bogus"), shown[0]);
        assertEquals("d.txt", commitAt(new File(dir, "work"), "HEAD").getFullMessage());
    }

    // Edit Author of an earlier commit lost the local content of a skip-worktree file and its flag (JGit's stash and reset
    // took it for a change); as git, the file keeps both
    @Test
    void editAuthorOfAnEarlierOutgoingCommitKeepsASkipWorktreeFile() throws Exception {
        File work = editOlderOutgoingCommit(Actions.editCommitAuthor, "Edit Author", shell -> {
            try {  // the local change of a.txt made a skip-worktree one
                assertEquals(0, new ProcessBuilder("git", "update-index", "--skip-worktree", "a.txt").directory(new File(dir, "work")).start().waitFor());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            find(shell, Text.class, null).setText("Ann");
            click(shell, "Set Author");
        });
        runUntil(() -> { }, () -> holds(() -> {
            try (Git git = Git.open(work)) {
                return "Ann".equals(commitAt(work, "HEAD~1").getAuthorIdent().getName()) && "local\n".equals(read(new File(work, "a.txt")))
                    && git.getRepository().readDirCache().getEntry("a.txt").isSkipWorkTree();
            }
        }));
    }

    // Edit Commit Message of an earlier commit staged a file added with intent (git add -N) empty (JGit's stash of the
    // local changes); it stays added with intent
    @Test
    void editCommitMessageOfAnEarlierOutgoingCommitKeepsAFileAddedWithIntent() throws Exception {
        File work = editOlderMessage(shell -> {
            try {
                Files.writeString(new File(dir, "work/n.txt").toPath(), "n\n");
                assertEquals(0, new ProcessBuilder("git", "add", "-N", "n.txt").directory(new File(dir, "work")).start().waitFor());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        runUntil(() -> { }, () -> holds(() -> {
            try (Git git = Git.open(work)) {
                org.eclipse.jgit.dircache.DirCacheEntry entry = git.getRepository().readDirCache().getEntry("n.txt");
                return commitAt(work, "HEAD~1").getFullMessage().startsWith("c edited") && entry != null && entry.isIntentToAdd();
            }
        }));
    }

    // in a sparse checkout it wrote the files outside it, unflagged; git rebase leaves them out
    @Test
    void editCommitMessageLeavesTheFilesOutsideASparseCheckoutOut() throws Exception {
        File work = editOlderMessage(shell -> holds(() -> new ProcessBuilder("sh", "-c", "git update-index -q --refresh; git sparse-checkout set --no-cone /a.txt").directory(new File(dir, "work")).start().waitFor() == 0));
        runUntil(() -> { }, () -> holds(() -> commitAt(work, "HEAD~1").getFullMessage().startsWith("c edited") && !new File(work, "b.txt").exists()
            && Git.open(work).getRepository().readDirCache().getEntry("c.txt").isSkipWorkTree()));
    }

    @Test
    void editCommitMessageOfAnEarlierOutgoingCommitRewritesThatCommit() throws Exception {
        File work = editOlderMessage(shell -> { });
        runUntil(() -> { }, () -> commitAt(work, "HEAD~1").getFullMessage().startsWith("c edited") && new File(work, "d.txt").exists());
        assertEquals("d.txt", commitAt(work, "HEAD").getFullMessage());
        assertEquals(120, commitAt(work, "HEAD").getAuthorIdent().getTimeZoneOffset());  // the replayed commit's author
        runUntil(() -> { }, () -> "local\n".equals(read(new File(work, "a.txt"))));
    }

    // Edit Commit Message of an earlier commit (the Journal) with a lock file of the Index left said nothing (JGit's stash,
    // before the rewrite's reset and picks, threw its lock failure unchecked); the reason is shown, as git names the lock
    @Test
    void editCommitMessageOfAnEarlierOutgoingCommitWithALockedIndexShowsTheReason() throws Exception {
        File work = editOlderMessage(shell -> {
            try {  // left once the dialog is open
                Files.writeString(new File(dir, "work/.git/index.lock").toPath(), "");
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        });
        untilShown("Cannot lock " + new File(work, ".git/index") + ". Ensure that no other process has an open file handle on the lock file "
            + new File(work, ".git/index.lock") + ", then you may delete the lock file and retry.", () -> { });
    }

    // as with HEAD locked: it said nothing
    @Test
    void editCommitMessageOfAnEarlierOutgoingCommitWithALockedBranchShowsTheReason() throws Exception {
        editOlderMessage(shell -> {
            new File(dir, "work/.git/refs/heads/master.lock").mkdir();  // left once the dialog is open
        });
        untilShows("Edit Commit Message failed.", "Cannot lock HEAD. Ensure that no other process has an open file handle on the lock file HEAD.lock, then you may delete the lock file and retry.", () -> { });
    }

    // a later commit that changes nothing (git commit --allow-empty) failed Edit Commit Message of an earlier one ("No
    // changes"): it is picked again as it is, as git rebase keeps it
    @Test
    void editCommitMessageOfAnEarlierOutgoingCommitKeepsALaterEmptyCommit() throws Exception {
        boolean[] failed = closes("Edit Commit Message failed.");
        File work = editOlderMessage(shell -> {
            try (Git git = Git.open(new File(dir, "work"))) {
                git.commit().setMessage("empty").setAllowEmpty(true).call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        runUntil(() -> { }, () -> failed[0] || commitAt(work, "HEAD~2").getFullMessage().startsWith("c edited"));
        assertFalse(failed[0]);
        assertEquals("empty", commitAt(work, "HEAD").getFullMessage());
    }

    // during git merge --no-commit: it dropped MERGE_HEAD
    @Test
    void editCommitMessageDuringAMergeIsRefusedAndKeepsTheMerge() throws Exception {
        boolean[] shown = closes("The repository is busy: Merged.");
        File work = editOlderMessage(shell -> holds(() -> new ProcessBuilder("sh", "-c", "git merge --no-commit --no-ff $(git commit-tree @~2^{tree} -p @~2 -m s)").directory(new File(dir, "work")).start().waitFor() == 0));
        runUntil(() -> { }, () -> shown[0]);
        assertTrue(new File(work, ".git/MERGE_HEAD").isFile() && commitAt(work, "HEAD~1").getFullMessage().equals("c.txt"));
    }

    // Edit Commit Message refused by a commit-msg hook writes the hook's lines to the Output view (the Journal's rewrites
    // wrote nothing there), and the branch stays as it was
    @Test
    void editCommitMessageRefusedByAHookWritesItsLinesToTheOutputView() throws Exception {
        boolean[] failed = closes("Edit Commit Message failed.");
        File work = editOlderMessage(shell -> {
            try {
                File hook = new File(dir, "work/.git/hooks/commit-msg");
                hook.getParentFile().mkdirs();
                Files.writeString(hook.toPath(), "#!/bin/sh\necho 'no subject' >&2\necho 'see the rules' >&2\nexit 1\n");
                hook.setExecutable(true);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
        runUntil(() -> { }, () -> failed[0]);
        assertEquals("c.txt", commitAt(work, "HEAD~1").getFullMessage());
        ProjectBase view = viewWith(work);
        viewAction(view, Actions.windowOutput).run();
        runUntil(() -> { }, () -> all(view.getContext().getProjects().getTabFolder(), StyledText.class).stream()
            .anyMatch(text -> text.getText().contains("no subject\nsee the rules")));
    }

    @Test
    void editCommitMessageStartsWithTheCommitsMessage() throws Exception {
        String[] shown = new String[1];
        File work = editOlderOutgoingCommit(Actions.editCommitMessage, "Edit Commit Message", shell -> {
            StyledText text = find(shell, StyledText.class, null);
            shown[0] = text.getText();
            text.setText(shown[0] + " edited");
            click(shell, "Set Message");
        });
        runUntil(() -> { }, () -> commitAt(work, "HEAD~1").getFullMessage().startsWith("c.txt edited"));
        assertEquals("c.txt", shown[0]);
        assertEquals("c.txt edited", commitAt(work, "HEAD~1").getFullMessage().trim());
    }

    // a commit made by git's command line ends its message with a line end: Edit Commit Message showed it, so the text
    // typed after the message went to a line of its own; the dialog shows the message as git does, without it
    @Test
    void editCommitMessageOfACommitMadeByGitShowsItsMessageWithoutTheFinalLineEnd() throws Exception {
        File work = cloneOfRepo();
        Files.writeString(new File(work, "c.txt").toPath(), "c\n");
        assertEquals(0, new ProcessBuilder("git", "add", "c.txt").directory(work).start().waitFor() + new ProcessBuilder("git", "-c", "user.name=T",
            "-c", "user.email=t@example.org", "commit", "-q", "-m", "café one").directory(work).start().waitFor());
        String[] shown = new String[1];
        editOlderOutgoingCommit(work, Actions.editCommitMessage, "Edit Commit Message", shell -> {
            StyledText text = find(shell, StyledText.class, null);
            shown[0] = text.getText();
            text.setText(shown[0] + " édité");
            click(shell, "Set Message");
        });
        runUntil(() -> { }, () -> commitAt(work, "HEAD~1").getFullMessage().contains("édité"));
        assertEquals("café one", shown[0]);
        assertEquals("café one édité", commitAt(work, "HEAD~1").getFullMessage().trim());
    }

    private static String read(File file) {
        try {
            return Files.readString(file.toPath());
        } catch (java.io.IOException e) {
            return null;
        }
    }

    @Test
    void commitWithSignOffAddsTheSignedOffByLine() throws Exception {
        Files.writeString(new File(repo, "a.txt").toPath(), "changed\n");
        try (Git git = Git.open(repo)) {
            git.add().addFilepattern("a.txt").call();
        }
        ProjectBase view = open(repo);
        onShell("Commit", shell -> commitSignedOff(shell, "signed"));
        runWhenEnabled(view, Actions.commit);
        runUntil(() -> { }, () -> commitAt(repo, "HEAD").getFullMessage().startsWith("signed"));
        assertEquals("signed\n\nSigned-off-by: T <t@example.org>", commitAt(repo, "HEAD").getFullMessage().trim());
    }

    // as git commit -s: the line joins a last paragraph of trailers, and is not added again when it is the last line (it
    // was added after a blank line each time, twice when the message, e.g. the amended commit's, had it); also below
    // git cherry-pick -x's line and "Key:v" (it was after a blank line there), not "Key_x: v"
    @Test
    void commitWithSignOffJoinsTheTrailersAndAddsNoSecondSignedOffByLine() throws Exception {
        ProjectBase view = open(repo);
        for (String message : Arrays.asList("picked\n\n(cherry picked from commit 1234567)\nFixes:#1", "reviewed\n\nReviewed-by: R <r@example.org>", "keyed\n\nKey_x: v", "signed\n\nSigned-off-by: T <t@example.org>")) {
            Files.writeString(new File(repo, "a.txt").toPath(), message);
            onShell("Commit", shell -> commitSignedOff(shell, message));
            run(view, Actions.commit, "a.txt");
            runUntil(() -> { }, () -> commitAt(repo, "HEAD").getFullMessage().startsWith(message.substring(0, 6)));
        }
        assertEquals("picked\n\n(cherry picked from commit 1234567)\nFixes:#1\nSigned-off-by: T <t@example.org>", commitAt(repo, "HEAD~3").getFullMessage().trim());
        assertEquals("reviewed\n\nReviewed-by: R <r@example.org>\nSigned-off-by: T <t@example.org>", commitAt(repo, "HEAD~2").getFullMessage().trim());
        assertEquals("keyed\n\nKey_x: v\n\nSigned-off-by: T <t@example.org>", commitAt(repo, "HEAD~1").getFullMessage().trim());
        assertEquals("signed\n\nSigned-off-by: T <t@example.org>", commitAt(repo, "HEAD").getFullMessage().trim());
    }

    // as git commit -s, the message's first line keeps its indent (it was dropped)
    @Test
    void commitWithSignOffKeepsTheIndentOfTheFirstLine() throws Exception {
        Files.writeString(new File(repo, "a.txt").toPath(), "changed\n");
        ProjectBase view = open(repo);
        onShell("Commit", shell -> commitSignedOff(shell, "  signed"));
        run(view, Actions.commit, "a.txt");
        runUntil(() -> { }, () -> commitAt(repo, "HEAD").getFullMessage().contains("signed"));
        assertEquals("  signed\n\nSigned-off-by: T <t@example.org>\n", commitAt(repo, "HEAD").getFullMessage());
    }

    // gives the Commit dialog the message, ticks Sign-off and commits
    private static void commitSignedOff(Shell shell, String message) {
        find(shell, StyledText.class, null).setText(message);
        Button signOff = find(shell, Button.class, "Add 'Signed-off-by' signature");
        signOff.setSelection(true);
        signOff.notifyListeners(SWT.Selection, new Event());
        click(shell, "Commit");
    }

    @Test
    void openFilesOpensTheSelectedFileWithTheProgramOfItsType() throws Exception {
        Files.writeString(new File(repo, "a.txt").toPath(), "changed\n");
        ProjectBase view = open(repo);
        boolean[] shown = new boolean[1];
        onShell("Open", shell -> {
            shown[0] = shows(shell, "No program is associated with a.txt.");  // none here
            click(shell, "OK");
        });
        run(view, Actions.openFiles, "a.txt");
        runUntil(() -> { }, () -> shown[0]);
    }

    // also of a file whose name git quotes in the diff, not being ASCII (the path was read with the quotes)
    @Test
    void stageHunkOfAnUntrackedFileAddsItToTheIndex() throws Exception {
        Files.writeString(new File(repo, "\u00e4.txt").toPath(), "new\n");
        ProjectBase view = open(repo);
        runWhenEnabled(view, Actions.previewCompareIndexVsWT);
        runUntil(() -> { }, () -> pickHunk(view.getContext().getProjects().getShell(), "+new", "Stage Hunk"));
        runUntil(() -> { }, () -> {
            try (Git git = Git.open(repo)) {
                return git.status().call().getAdded().contains("\u00e4.txt");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    // Squash Commits of the Journal's menu on both outgoing commits, the older one's authorship chosen; ORIG_HEAD is the
    // branch's commit before
    @Test
    void squashCommitsWithAnUntrackedFileSquashesAndLeavesTheFile() throws Exception {
        File work = cloneOfRepo();
        commit(work, "c.txt", "c\n");
        ObjectId d = commit(work, "d.txt", "d\n");
        Files.writeString(new File(work, "u.txt").toPath(), "u\n");
        ProjectBase view = open(work);
        Table outgoing = outgoingOf(view);
        MenuBuilder action = ((RepositoryPanel)view.getPanel()).uiBindings.getCommitLookup().getAction(Actions.squashCommits);
        outgoing.setSelection(new int[] {0, 1});
        outgoing.notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, action::isEnabled);
        onShell("Squash Commits", shell -> {
            find(shell, StyledText.class, null).setText("squashed");
            Combo authorship = find(shell, Combo.class, null);
            authorship.select(0);
            authorship.notifyListeners(SWT.Selection, new Event());
            click(shell, "Squash Commits");
        });
        action.run();
        runUntil(() -> { }, () -> "squashed".equals(commitAt(work, "HEAD").getFullMessage().trim()));
        assertEquals(commitAt(work, "origin/master"), commitAt(work, "HEAD~1"));
        assertEquals(120, commitAt(work, "HEAD").getAuthorIdent().getTimeZoneOffset());  // c.txt's author
        assertTrue(new File(work, "c.txt").isFile() && new File(work, "d.txt").isFile() && untracked(work, "u.txt"));
        assertEquals(d, commitAt(work, "ORIG_HEAD"));  // as after git rebase (it was a temporary commit of the squash)
    }

    @Test
    void undoOfStageHunkOfAnUntrackedFileLeavesItUntracked() throws Exception {
        ProjectBase view = untrackedFileComparedIndexVsWorkingTree();
        runUntil(() -> { }, () -> pickHunk(view.getContext().getProjects().getShell(), "+new", "Stage Hunk"));
        runUntil(() -> { }, () -> !untracked(repo, "u.txt"));
        runWhenEnabled(view, Actions.previewUndo);
        runUntil(() -> { }, () -> untracked(repo, "u.txt"));
    }

    // the repository opened with an untracked u.txt ("new"), the Changes view comparing Index with Working Tree
    private ProjectBase untrackedFileComparedIndexVsWorkingTree() throws Exception {
        Files.writeString(new File(repo, "u.txt").toPath(), "new\n");
        ProjectBase view = open(repo);
        runWhenEnabled(view, Actions.previewCompareIndexVsWT);
        return view;
    }

    // the Changes view's tool bar was empty (built before the view got its actions): its Undo undoes Stage Hunk
    @Test
    void theChangesViewsToolBarUndoesStageHunk() throws Exception {
        ProjectBase view = untrackedFileComparedIndexVsWorkingTree();
        runUntil(() -> { }, () -> pickHunk(view.getContext().getProjects().getShell(), "+new", "Stage Hunk"));
        tool(view, Actions.previewUndo, "Undo the last change made in the file preview.");
        runUntil(() -> { }, () -> untracked(repo, "u.txt"));
    }

    // the Changes view's tool bar left out Previous/Next Difference (no icons): Next Difference goes to the hunk
    @Test
    void theChangesViewsToolBarGoesToTheNextDifference() throws Exception {
        ProjectBase view = untrackedFileComparedIndexVsWorkingTree();
        runUntil(() -> { }, () -> diffShows(view.getContext().getProjects().getShell(), "+new"));
        tool(view, DiffActions.gotoNextDiff, "Go to the next difference.");
        var text = all(view.getContext().getProjects().getShell(), StyledText.class).stream().filter(t -> t.getText().contains("+new")).findFirst().get();
        assertTrue(text.getLine(text.getLineAtOffset(text.getCaretOffset())).startsWith("@@ "));
    }

    // presses the item of the window's view tool bars with the tooltip once its action (key) is enabled
    private void tool(ProjectBase view, ActionKey key, String tooltip) {
        runUntil(() -> { }, () -> viewAction(view, key).isEnabled());
        all(view.getContext().getProjects().getShell(), ToolbarComposite.class).stream().flatMap(bar -> ((List<ToolbarItem>) bar.items).stream())
            .filter(item -> tooltip.equals(item.getTooltip())).findFirst().orElseThrow().click(0, 0);
    }

    // Unstage Hunk of a new staged file takes it out of the index again (it staged the file empty instead), also in a new
    // repository without a commit (whose staged changes showed "Cannot read tree {0}", and whose hunk stayed staged)
    @Test
    void unstageHunkOfAnAddedFileLeavesItUntracked() throws Exception {
        File fresh = new File(dir, "fresh");
        Git.init().setDirectory(fresh).call().close();
        for (File repository : new File[] {repo, fresh}) {
            Files.writeString(new File(repository, "n.txt").toPath(), "new\n");
            try (Git git = Git.open(repository)) {
                git.add().addFilepattern("n.txt").call();
            }
            ProjectBase view = open(repository);
            runWhenEnabled(view, Actions.previewCompareHeadVsIndex);
            runUntil(() -> { }, () -> pickHunk(view.getContext().getProjects().getShell(), "+new", "Unstage Hunk"));
            runUntil(() -> { }, () -> untracked(repository, "n.txt"));
        }
    }

    // Compare HEAD with Working Tree in a new repository without a commit shows a staged new file too (it compared the
    // working tree with the index, leaving the staged file out)
    @Test
    void compareHeadWithWorkingTreeInANewRepositoryShowsAStagedFile() throws Exception {
        File fresh = freshRepository();
        Files.writeString(new File(fresh, "n.txt").toPath(), "new\n");
        try (Git git = Git.open(fresh)) {
            git.add().addFilepattern("n.txt").call();
        }
        ProjectBase view = open(fresh);
        runWhenEnabled(view, Actions.previewCompareAutomatic);
        viewAction(view, Actions.windowChanges).run();
        runUntil(() -> { }, () -> diffShows(view.getContext().getProjects().getShell(), "+x"));  // the untracked x.txt
        assertTrue(diffShows(view.getContext().getProjects().getShell(), "+new"));
    }

    @Test
    void discardHunkOfADeletedFileRestoresIt() throws Exception {
        new File(repo, "a.txt").delete();
        ProjectBase view = open(repo);
        runWhenEnabled(view, Actions.previewCompareIndexVsWT);
        runUntil(() -> { }, () -> pickHunk(view.getContext().getProjects().getShell(), "-a", "Discard Hunk"));
        runUntil(() -> { }, () -> "a\n".equals(read(new File(repo, "a.txt"))));
    }

    // Discard Hunk of an untracked file's only hunk left the file there, empty; it is deleted, as git restore -p does
    @Test
    void discardHunkOfAnUntrackedFileDeletesIt() throws Exception {
        ProjectBase view = untrackedFileComparedIndexVsWorkingTree();
        runUntil(() -> { }, () -> pickHunk(view.getContext().getProjects().getShell(), "+new", "Discard Hunk"));
        runUntil(() -> { }, () -> !new File(repo, "u.txt").exists());
    }

    // Discard Hunk of the only hunk of a new file in new folders deleted the file but left its folders, empty; git restore -p
    // removes them
    @Test
    void discardHunkOfANewFileRemovesTheFoldersItLeavesEmpty() throws Exception {
        new File(repo, "d/e").mkdirs();
        Files.writeString(new File(repo, "d/e/u.txt").toPath(), "new\n");
        ProjectBase view = open(repo);
        runWhenEnabled(view, Actions.previewCompareIndexVsWT);
        runUntil(() -> { }, () -> pickHunk(view.getContext().getProjects().getShell(), "+new", "Discard Hunk"));
        runUntil(() -> { }, () -> !new File(repo, "d").exists());
    }

    // picks the item of the Changes view's context menu with the caret on the diff line, once the view shows it
    private static boolean pickHunk(Composite parent, String line, String name) {
        return Arrays.stream(parent.getChildren()).anyMatch(child -> {
            if (child instanceof StyledText text && !text.getEditable() && text.getText().contains("\n" + line + "\n")) {
                text.setCaretOffset(text.getText().indexOf("\n" + line + "\n") + 1);
                text.getMenu().notifyListeners(SWT.Show, new Event());
                MenuItem item = Arrays.stream(text.getMenu().getItems()).filter(i -> i.getText().equals(name)).findFirst().orElseThrow();
                item.notifyListeners(SWT.Selection, new Event());
                return item.isEnabled();
            }
            return child instanceof Composite composite && pickHunk(composite, line, name);
        });
    }

    private boolean compareShows(String title, String pane) {
        return Arrays.stream(display.getShells()).anyMatch(shell -> shell.isVisible() && title.equals(shell.getText()) && shows(shell, pane));
    }

    // the diff of a file in the repository's encoding (gui.encoding) shows its characters, as the compare window does
    @Test
    void theChangesViewShowsAFileInTheRepositorysEncoding() throws Exception {
        setConfig(repo, "gui", null, "encoding", "ISO-8859-1");
        Files.write(new File(repo, "a.txt").toPath(), "caf\u00e9\n".getBytes(StandardCharsets.ISO_8859_1));
        ProjectBase view = open(repo);
        viewAction(view, Actions.windowChanges).run();
        runUntil(() -> { }, () -> diffShows(view.getContext().getProjects().getShell(), "+caf\u00e9"));
    }

    // the unstaged changes of a conflicting file: our side against the file with the markers, not a diff per stage
    @Test
    void theChangesViewShowsAConflictingFileOnceAgainstOurSide() throws Exception {
        try (Git git = Git.open(repo)) {
            git.branchCreate().setName("side").call();
            commit(repo, "a.txt", "master\n");
            git.checkout().setName("side").call();
            commit(repo, "a.txt", "side\n");
            git.checkout().setName("master").call();
            git.merge().include(git.getRepository().resolve("side")).call();
            Files.writeString(new File(repo, "b.txt").toPath(), "staged\n");
            git.add().addFilepattern("b.txt").call();
            Files.writeString(new File(repo, "b.txt").toPath(), "b\n");  // shown only as unstaged: the mode's diff is loaded
        }
        ProjectBase view = open(repo);
        runWhenEnabled(view, Actions.previewCompareIndexVsWT);
        runUntil(() -> { }, () -> diffShows(view.getContext().getProjects().getShell(), "-staged"));
        assertTrue(diffShows(view.getContext().getProjects().getShell(), "+side"));
        assertFalse(diffShows(view.getContext().getProjects().getShell(), "-side"));
    }

    // in a repository without commits the Commit dialog offers no amend, saying why (it was offered, and the commit then
    // failed: "Amending is not possible on initial commit.")
    @Test
    void commitInARepositoryWithoutCommitsOffersNoAmend() throws Exception {
        File fresh = freshRepository();
        ProjectBase view = open(fresh);
        String[] reason = new String[1];
        onShell("Commit", shell -> {
            reason[0] = find(shell, Button.class, "Amend last commit").isEnabled() ? "enabled" : all(shell, Label.class).stream()
                .filter(Label::getVisible).map(Label::getToolTipText).filter(java.util.Objects::nonNull).toList().toString();
            shell.close();
        });
        runWhenEnabled(view, Actions.commit);
        runUntil(() -> { }, () -> reason[0] != null);
        assertTrue(reason[0].contains("Can't amend first commit."), reason[0]);
    }

    // the action of the main window of the view
    private static MenuBuilder viewAction(ProjectBase view, ActionKey key) {
        return view.getContext().getProjects().getActions().getAction(key);
    }

    // the compare window of Show Changes of a.txt, changed to the text
    private Shell compareOf(String changed) throws Exception {
        Files.writeString(new File(repo, "a.txt").toPath(), changed);
        run(open(repo), Actions.showChanges, "a.txt");
        return compareWindow("a.txt");
    }

    // the compare window of the file, once shown
    private Shell compareWindow(String title) {
        Shell[] compare = new Shell[1];
        runUntil(() -> { }, () -> (compare[0] = Arrays.stream(display.getShells()).filter(shell -> shell.isVisible() && title.equals(shell.getText())).findFirst().orElse(null)) != null);
        return compare[0];
    }

    // picks the item of the window's menu bar, checking it if it is a toggle (unchecked before)
    private static void pick(Shell shell, String name) {
        MenuItem item = Arrays.stream(shell.getMenuBar().getItems()).flatMap(menu -> Arrays.stream(menu.getMenu().getItems()))
            .filter(i -> i.getText().split("\t")[0].equals(name)).findFirst().orElseThrow(() -> new AssertionError("no item " + name));
        item.setSelection(true);
        item.notifyListeners(SWT.Selection, new Event());
    }

    // the compare window's View menu has the layout its perspective registers (it had no View menu: the layout, the
    // ignore whitespace/case options could not be chosen there)
    @Test
    void leftOverRightInTheCompareWindowStacksItsSides() throws Exception {
        Shell compare = compareOf("changed a\n");
        pick(compare, "Left Over Right");
        assertEquals(SWT.VERTICAL, find(compare, org.eclipse.swt.custom.SashForm.class, null).getOrientation());
    }

    // View > Ignore Case Changes drops a change of case from the compare window's differences (its blocks were computed
    // with the whitespace mode only)
    @Test
    void ignoreCaseChangesInTheCompareWindowDropsAChangeOfCase() throws Exception {
        Shell compare = compareOf("A\n");
        java.util.function.BooleanSupplier marked = () -> all(compare, StyledText.class).stream().anyMatch(text -> text.getLineBackground(0) != null);
        runUntil(() -> { }, marked);
        pick(compare, "Ignore Case Changes");
        runUntil(() -> { }, () -> !marked.getAsBoolean());
    }

    // View > Synchronize Scrolling unticked: the compare window's sides still scrolled together (nothing read the option)
    @Test
    void withoutSynchronizeScrollingTheCompareWindowsSidesScrollAlone() throws Exception {
        commit(repo, "a.txt", "a\n".repeat(200));
        Shell compare = compareOf("b\n" + "a\n".repeat(199));
        pick(compare, "Synchronize Scrolling");
        List<StyledText> sides = all(compare, StyledText.class);
        sides.get(0).setTopIndex(100);
        sides.get(0).getVerticalBar().notifyListeners(SWT.Selection, new Event());
        assertEquals(0, sides.get(1).getTopIndex());
    }

    // Take Left of a block of a file with CRLF, then Save on closing: the file keeps its CRLF (the line taken was written
    // with LF) and, the block being the last line, its final line end (it was dropped)
    @Test
    void takeLeftAndSaveInTheCompareWindowKeepsTheCrlfOfTheFile() throws Exception {
        takeLeftOfTheThirdLineAndSave("1\r\n2\r\n3\r\n", "1\r\n2\r\nX\r\n");
        runUntil(() -> { }, () -> "1\r\n2\r\n3\r\n".equals(read(new File(repo, "a.txt"))));  // the whole file, once saved
        takeLeftOfTheThirdLineAndSave("1\r\n2", "1\r\n2\r\nX");  // it threw
        assertEquals("1\r\n2", read(new File(repo, "a.txt")));
    }

    // Take Left and Save of a file with both CRLF and LF lines: each line keeps its own end (the LF lines were written
    // with CRLF, every one of them changed for git)
    @Test
    void takeLeftAndSaveInTheCompareWindowKeepsTheMixedLineEndsOfTheFile() throws Exception {
        takeLeftOfTheThirdLineAndSave("1\r\n2\n3\n", "1\r\n2\nX\n");
        assertEquals("1\r\n2\n3\n", read(new File(repo, "a.txt")));
    }

    // Take Left of a last line without line end into the empty last line of a side ending in one: it takes its place (the
    // line end was put before it, a blank line more than the left side)
    @Test
    void takeLeftAndSaveInTheCompareWindowOfALastLineWithoutLineEndAddsNoBlankLine() throws Exception {
        takeLeftOfTheThirdLineAndSave("1\n2\n3", "1\n2\n");
        assertEquals("1\n2\n3", read(new File(repo, "a.txt")));
        takeLeftOfTheThirdLineAndSave("1\n2\nb\n", "1\n2\nb c\nnew");  // a blank line
        assertEquals("1\n2\nb\nnew", read(new File(repo, "a.txt")));
    }

    // Take Left of lines only the left side has after a last line without line end, the caret on that line: nothing was taken
    @Test
    void takeLeftAndSaveInTheCompareWindowAtALastLineWithoutLineEndTakesTheLinesAfterIt() throws Exception {
        takeLeftOfTheThirdLineAndSave("1\n2\n3\n4\n", "1\n2\n3");
        assertEquals("1\n2\n3\n4\n", read(new File(repo, "a.txt")));
    }

    // Take Left on a changed line right after lines only the left side has (a block of their own, beside its block):
    // it took those lines in above it, not the line's left side
    @Test
    void takeLeftInTheCompareWindowTakesTheBlockOfTheCaretsLineBesideAnother() throws Exception {
        takeLeftOfTheThirdLineAndSave("1\n2\nold\nx\n", "1\n2\nx y\n");
        assertEquals("1\n2\nx\n", read(new File(repo, "a.txt")));
    }

    // Next Difference twice over a line only the working tree has, right before a changed line (two blocks starting at one
    // line of the left side): it stayed on the first block, the changed line never reached
    @Test
    void nextDifferenceInTheCompareWindowReachesABlockBesideAnother() throws Exception {
        commit(repo, "a.txt", "1\n2\nx\n");
        Shell compare = compareOf("1\n2\nnew\nx y\n");
        StyledText workingTree = all(compare, StyledText.class).get(1);
        runUntil(() -> { }, () -> workingTree.getLineBackground(3) != null);
        all(compare, StyledText.class).get(0).notifyListeners(SWT.FocusIn, new Event());
        pick(compare, "Next Difference");
        pick(compare, "Next Difference");
        assertEquals(3, workingTree.getLineAtOffset(workingTree.getCaretOffset()));
    }

    // a changed emoji or accent (a combining mark) was marked in part or not at all
    @Test
    void theCompareWindowMarksAChangedEmojiOrAccentWhole() throws Exception {
        commit(repo, "a.txt", "\uD83D\uDE00 e\u0301\n");
        var side = all(compareOf("\uD83D\uDE03 e\u0300\n"), StyledText.class).get(1);
        runUntil(() -> { }, () -> marked(side, 0) && marked(side, 3));
    }

    // View > Ignore Case Changes marked a changed word two characters too far right after "\u0130\u0130" (lower-cased: four)
    @Test
    void ignoreCaseChangesInTheCompareWindowMarksTheChangedWordAfterADottedCapitalI() throws Exception {
        commit(repo, "a.txt", "\u0130\u0130 ABC def\n");
        Shell compare = compareOf("\u0130\u0130 abc deg\n");
        pick(compare, "Ignore Case Changes");
        var side = all(compare, StyledText.class).get(1);
        runUntil(() -> { }, () -> !marked(side, 3) && marked(side, 7));
    }

    // whether the character at the offset of the side is marked (its first pixel column is not the space's at 2)
    private boolean marked(StyledText side, int offset) {
        var image = new org.eclipse.swt.graphics.Image(display, 199, 9);
        new org.eclipse.swt.graphics.GC(side).copyArea(image, 0, 0);
        java.util.function.IntUnaryOperator at = i -> image.getImageData().getPixel(side.getTextBounds(i, i).x, 1);
        return at.applyAsInt(offset) != at.applyAsInt(2);
    }

    // a.txt committed, then changed in its third line: Take Left of that line in the compare window, saved on closing
    private void takeLeftOfTheThirdLineAndSave(String committed, String changed) throws Exception {
        commit(repo, "a.txt", committed);
        Shell compare = compareOf(changed);
        StyledText workingTree = all(compare, StyledText.class).get(1);
        runUntil(() -> { }, () -> {
            workingTree.notifyListeners(SWT.FocusIn, new Event());
            pick(compare, "Next Difference");  // the caret on the third line
            return workingTree.getCaretOffset() > 0;
        });
        pick(compare, "Take Left");
        onShell("Save the changes of a.txt (Working Tree)?", shell -> click(shell, "OK"));
        compare.close();
    }

    // a file with LF lines and the -text attribute, under core.autocrlf true, edited in the compare window and saved:
    // it keeps its LF (it was written with CRLF, every line changed for git)
    @Test
    void anEditSavedInTheCompareWindowKeepsTheLfOfAFileUnderAutoCrlf() throws Exception {
        setConfig(repo, "core", null, "autocrlf", "true");
        commit(repo, ".gitattributes", "*.txt -text\n");
        commit(repo, "a.txt", "1\n2\n3\n");
        Shell compare = compareOf("1\n2\nX\n");
        StyledText workingTree = all(compare, StyledText.class).get(1);
        runUntil(() -> { }, () -> workingTree.getLineBackground(2) != null);
        workingTree.replaceTextRange(workingTree.getOffsetAtLine(2), 1, "3");  // as X typed over
        onShell("Save the changes of a.txt (Working Tree)?", shell -> click(shell, "OK"));
        compare.close();
        runUntil(() -> { }, () -> "1\n2\n3\n".equals(read(new File(repo, "a.txt"))));
    }

    // Edit > Undo and Redo of an edit in the compare window's working tree side (the window's Undo and Redo had no menu
    // item or key: an edit could not be undone)
    @Test
    void undoAndRedoInTheCompareWindowTakeBackAnEditAndMakeItAgain() throws Exception {
        Shell compare = compareOf("changed a\n");
        StyledText workingTree = all(compare, StyledText.class).get(1);
        workingTree.replaceTextRange(0, 7, "edited");
        try {
            pick(compare, "Undo");
            assertEquals("changed a\n", workingTree.getText());
            pick(compare, "Redo");
            assertEquals("edited a\n", workingTree.getText());
        } finally {
            workingTree.setText("changed a\n");  // unedited again: closed without asking
        }
    }

    // the working tree file changed (as by Discard) while its compare window was open: closing the unedited window
    // asked to save the text it showed, which put the discarded change back
    @Test
    void closingAnUneditedCompareWindowAfterItsFileChangedKeepsTheFile() throws Exception {
        Shell compare = compareOf("changed a\n");
        Files.writeString(new File(repo, "a.txt").toPath(), "a\n");
        onShell("Save the changes of a.txt (Working Tree)?", shell -> click(shell, "OK"));
        compare.close();
        assertEquals("a\n", read(new File(repo, "a.txt")));
    }

    // the main window closed with an edited compare window open: the compare window went with it, its edits lost unasked
    @Test
    void closingTheMainWindowOffersTheEditsOfACompareWindowForSaving() throws Exception {
        Files.writeString(new File(repo, "a.txt").toPath(), "changed a\n");
        ProjectBase view = open(repo);
        run(view, Actions.showChanges, "a.txt");
        Shell compare = compareWindow("a.txt");
        all(compare, StyledText.class).get(1).replaceTextRange(0, 7, "edited");
        onShell("Save the changes of a.txt (Working Tree)?", shell -> click(shell, "OK"));
        idle(view.getContext().getProjects());
        view.getContext().getProjects().getShell().close();
        assertEquals("edited a\n", read(new File(repo, "a.txt")));
    }

    // the message typed into the Commit Message view, then the window closed (as on exit, before the settings are saved)
    // and opened again: the view shows it (the repository's stored message was set only when another one was selected)
    @Test
    void theCommitMessageViewKeepsItsMessageWhenTheWindowIsOpenedAgain() throws Exception {
        ProjectBase view = open(repo);
        messageField(view).setText("typed");
        services.getProjectOpener().closeAll();
        ProjectBase again = open(repo);
        runUntil(() -> { }, () -> "typed".equals(messageField(again).getText()));
    }

    // the Commit Message view's field, once shown and enabled
    private StyledText messageField(ProjectBase view) {
        viewAction(view, Actions.windowCommitMessage).run();
        StyledText[] field = new StyledText[1];
        runUntil(() -> { }, () -> (field[0] = all(view.getContext().getProjects().getShell(), StyledText.class).stream()
            .filter(text -> text.getEditable() && text.isVisible() && text.isEnabled()).findFirst().orElse(null)) != null);
        return field[0];
    }

    // a line typed into the Index Editor of a file with CRLF ends in CRLF as the others do in the index (it got LF)
    @Test
    void indexEditorOfAFileWithCrlfKeepsThemOnATypedLine() throws Exception {
        commit(repo, "a.txt", "1\r\n2\r\n");
        Files.writeString(new File(repo, "a.txt").toPath(), "changed\r\n");
        ProjectBase view = open(repo);
        onShell("Index Editor - a.txt", shell -> {
            Text text = find(shell, Text.class, null);
            text.setSelection(1);
            text.insert(text.getLineDelimiter() + "x");  // as Enter and x typed after the first line
            click(shell, "Save to Index");
        });
        run(view, Actions.indexEditor, "a.txt");
        runUntil(() -> { }, () -> {
            try (Git git = Git.open(repo)) {
                ObjectId blob = git.getRepository().readDirCache().getEntry("a.txt").getObjectId();
                return "1\r\nx\r\n2\r\n".equals(new String(git.getRepository().open(blob).getBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    // a file with CRLF in the working tree, LF in the index by its text attribute: the Changes view shows the changed
    // line only and Stage Hunk stages it with LF (every line showed changed, "+1\r", and was staged with its CR)
    @Test
    void stageHunkOfACrlfFileWithTheTextAttributeStagesTheChangedLineWithLf() throws Exception {
        commit(repo, ".gitattributes", "a.txt text\n");
        commit(repo, "a.txt", "1\n2\n3\n4\n");
        Files.writeString(new File(repo, "a.txt").toPath(), "1\r\nX\r\n3\r\n4\r\n");
        ProjectBase view = open(repo);
        runWhenEnabled(view, Actions.previewCompareIndexVsWT);
        runUntil(() -> { }, () -> pickHunk(view.getContext().getProjects().getShell(), "+X", "Stage Hunk"));
        runUntil(() -> { }, () -> {
            try (Git git = Git.open(repo)) {
                ObjectId blob = git.getRepository().readDirCache().getEntry("a.txt").getObjectId();
                return "1\nX\n3\n4\n".equals(new String(git.getRepository().open(blob).getBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    // Push Commits of the newer of the Journal's two commits, the table focused on it as a click leaves it: the Journal
    // empties (SWT asked the data of a row it removed, which has none, and the Journal failed with a NullPointerException)
    @Test
    void pushCommitsOfTheNewerOfTwoOutgoingCommitsEmptiesTheJournal() throws Exception {
        File work = cloneOfRepo();
        commit(work, "c.txt", "c\n");
        ObjectId newer = commit(work, "d.txt", "d\n");
        ProjectBase view = open(work);
        Table outgoing = outgoingOf(view);
        outgoing.setFocus();
        outgoing.setSelection(0);
        outgoing.notifyListeners(SWT.Selection, new Event());
        answer(PushTexts.getPushCommitsTitle(), "");
        runWhenEnabled(view, Actions.pushCommits);
        runUntil(() -> { }, () -> outgoing.getItemCount() == 0);
        assertEquals(newer, head(new File(dir, "origin.git")));
    }

    // Edit Last Commit Message edits the subject line of a commit with a body: the body stays below it (it was appended
    // to the edited line without its line ends: "c editedbody")
    @Test
    void editLastCommitMessageKeepsTheBodyBelowTheEditedSubjectLine() throws Exception {
        try (Git git = Git.open(repo)) {
            git.commit().setMessage("c\n\nbody\n").setAllowEmpty(true).setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
        }
        ProjectBase view = open(repo);
        onShell("Edit Last Commit Message", shell -> {
            StyledText text = find(shell, StyledText.class, null);
            text.setText(text.getText() + " edited");
            click(shell, "OK");
        });
        runWhenEnabled(view, Actions.editLastCommitMessage);
        runUntil(() -> { }, () -> commitAt(repo, "HEAD").getFullMessage().startsWith("c edited"));
        assertEquals("c edited\n\nbody\n", commitAt(repo, "HEAD").getFullMessage());
    }

    // a drag of the oldest of three outgoing commits above the next one, which changes the same line: the replay
    // conflicts and the branch is left as it was, without the conflict's message (the next Commit proposed it) and with
    // ORIG_HEAD at it, as git rebase --abort leaves them (it was the parent); the failure says why once (its line was shown twice)
    @Test
    void aReorderThatConflictsLeavesTheBranchAndNoMessageForTheNextCommit() throws Exception {
        File work = cloneOfRepo();
        commit(work, "a.txt", "x\n");
        commit(work, "a.txt", "y\n");
        ObjectId head = commit(work, "e.txt", "e\n");
        ProjectBase view = open(work);
        viewAction(view, Actions.windowJournal).run();
        Table[] outgoing = new Table[1];
        runUntil(() -> { }, () -> (outgoing[0] = outgoingTable(view.getContext().getProjects().getTabFolder())) != null && outgoing[0].getItemCount() == 3
            && outgoing[0].getItem(new Point(10, outgoing[0].getItem(2).getBounds().y + 2)) != null);
        boolean[] failed = new boolean[1];
        onShell("Move Commit", shell -> {
            failed[0] = shows(shell, "Move Commit failed.") && shows(shell, "Cherry-picking failed with conflicts.");
            shell.close();
        });
        RemoteJobsTest.drag(outgoing[0], 2, 1, 0);
        runUntil(() -> { }, () -> failed[0]);
        assertEquals(head, head(work));
        try (Git git = Git.open(work)) {
            assertNull(git.getRepository().readMergeCommitMsg());
            assertEquals(head, git.getRepository().readOrigHead());
        }
    }

    // the Journal of work showing its outgoing commits, a failed move noted in failed[0]
    private Table journal(File work, int rows, boolean[] failed) {
        ProjectBase view = open(work);
        viewAction(view, Actions.windowJournal).run();
        Table[] outgoing = new Table[1];
        runUntil(() -> { }, () -> (outgoing[0] = outgoingTable(view.getContext().getProjects().getTabFolder())) != null && outgoing[0].getItemCount() == rows
            && outgoing[0].getItem(new Point(10, outgoing[0].getItem(rows - 1).getBounds().y + 2)) != null);
        onShell("Move Commit failed.", shell -> {
            failed[0] = true;
            shell.close();
        });
        return outgoing[0];
    }

    // a commit that only sets a.txt's executable bit is moved by a drag, as by git rebase -i (it failed: "No changes")
    @Test
    void aCommitSettingOnlyTheExecutableBitIsMovedByDragging() throws Exception {
        File work = cloneOfRepo();
        new File(work, "a.txt").setExecutable(true);
        commit(work, "a.txt", "a\n");
        commit(work, "e.txt", "e\n");
        boolean[] failed = new boolean[1];
        RemoteJobsTest.drag(journal(work, 2, failed), 1, 0, 0);
        runUntil(() -> { }, () -> failed[0] || "e.txt".equals(commitAt(work, "HEAD~").getShortMessage()));
        try (Git git = Git.open(work)) {
            assertTrue(!failed[0] && git.status().call().isClean());
        }
    }

    // a failed reorder below a commit setting b.txt's executable bit keeps the bit, as git rebase --abort (its removal was staged)
    @Test
    void aReorderThatConflictsKeepsALaterExecutableBit() throws Exception {
        File work = cloneOfRepo();
        commit(work, "a.txt", "x\n");
        commit(work, "a.txt", "y\n");
        new File(work, "b.txt").setExecutable(true);
        commit(work, "b.txt", "b\n");
        boolean[] failed = new boolean[1];
        RemoteJobsTest.drag(journal(work, 3, failed), 2, 1, 0);
        runUntil(() -> { }, () -> failed[0]);
        try (Git git = Git.open(work)) {
            assertTrue(git.status().call().isClean() && new File(work, "b.txt").canExecute());
        }
    }

    // Reset (Hard) below a commit setting only a.txt's executable bit takes it off, as git reset --hard (it stayed, staged)
    @Test
    void resetHardBelowACommitSettingOnlyTheExecutableBitTakesItOff() throws Exception {
        File work = cloneOfRepo();
        ObjectId c = commit(work, "c.txt", "c\n");
        new File(work, "a.txt").setExecutable(true);
        commit(work, "a.txt", "a\n");
        Table outgoing = journal(work, 2, new boolean[1]);
        answer("Reset (Hard)", "");
        reset(((RepositoryPanel)viewWith(work).getPanel()).uiBindings.getCommitLookup().getAction(Actions.reset), "Hard (discard all local changes)", () -> {
            outgoing.setSelection(1);
            outgoing.notifyListeners(SWT.Selection, new Event());
        });
        runUntil(() -> { }, () -> {  // once the whole reset is done (a check between its steps saw the Index unclean)
            try (Git git = Git.open(work)) {
                return c.equals(head(work)) && !new File(work, "a.txt").canExecute() && git.status().call().isClean();
            } catch (Exception e) {
                return false;
            }
        });
    }

    // Edit Commit Message of an outgoing commit below a merge fails (the merge is not replayed); run again, it asks
    // which message to start with, and From Failed Command starts with the message typed before (it gave the commit's)
    @Test
    void editCommitMessageAgainAfterAFailureStartsWithTheFailedMessage() throws Exception {
        File work = cloneOfRepo();
        try (Git git = Git.open(work)) {
            git.branchCreate().setName("side").call();
            commit(work, "c.txt", "c\n");
            git.checkout().setName("side").call();
            commit(work, "s.txt", "s\n");
            git.checkout().setName("master").call();
            git.merge().include(git.getRepository().resolve("side")).setFastForward(org.eclipse.jgit.api.MergeCommand.FastForwardMode.NO_FF).setMessage("merge").call();
        }
        ProjectBase view = open(work);
        Table outgoing = outgoingOf(view);
        MenuBuilder edit = ((RepositoryPanel)view.getPanel()).uiBindings.getCommitLookup().getAction(Actions.editCommitMessage);
        runUntil(() -> { }, () -> {
            for (int i = 0; i < 100 && display.readAndDispatch(); i++) {
            }
            if (!edit.isEnabled()) {
                outgoing.setSelection(1);
                outgoing.notifyListeners(SWT.Selection, new Event());
            }
            return edit.isEnabled();
        });
        onShell("Edit Commit Message", shell -> {
            find(shell, StyledText.class, null).setText("c edited");
            click(shell, "Set Message");
        });
        untilShown("Edit Commit Message failed.", edit::run);
        String[] shown = new String[1];
        onShell("Which commit message you like to use?", shell -> click(shell, "From Failed Command"));
        onShell("Enter the new commit message.", shell -> {
            shown[0] = find(shell, StyledText.class, null).getText();
            shell.close();
        });
        edit.run();
        runUntil(() -> { }, () -> shown[0] != null);
        assertEquals("c edited", shown[0]);
    }

    // Query > Blame, the first row selected whole (as Shift+Down does, to the start of the second row), then Copy SHA of
    // the row's context menu: the first row's commit only (the commit of the row below was copied too)
    @Test
    void copyShaOfARowSelectedWholeInTheBlameWindowCopiesItsCommitOnly() throws Exception {
        commit(repo, "a.txt", "a\nnew\n");
        Files.writeString(new File(repo, "a.txt").toPath(), "a\nnew\nlocal\n");  // listed in the Files view
        run(open(repo), Actions.annotate, "a.txt");
        StyledText[] pane = new StyledText[1];
        runUntil(() -> { }, () -> (pane[0] = Arrays.stream(display.getShells()).filter(shell -> shell.isVisible() && shell.getText().startsWith("[repo] a.txt"))
            .flatMap(shell -> all(shell, StyledText.class).stream()).filter(text -> text.getText().endsWith("| new")).findFirst().orElse(null)) != null);
        pane[0].setSelection(0, pane[0].getOffsetAtLine(1));
        pane[0].getMenu().notifyListeners(SWT.Show, new Event());
        Arrays.stream(pane[0].getMenu().getItems()).filter(item -> item.getText().equals("Copy SHA")).findFirst().orElseThrow()
            .notifyListeners(SWT.Selection, new Event());
        org.eclipse.swt.dnd.Clipboard clipboard = new org.eclipse.swt.dnd.Clipboard(display);
        try {
            assertEquals(first.name(), clipboard.getContents(org.eclipse.swt.dnd.TextTransfer.getInstance()));
        } finally {
            clipboard.dispose();
        }
    }

    // --blame FILE:0 (lines count from 1) opens the blame window (the line, -1, failed it with "Index out of bounds")
    @Test
    void blameOfLineZeroFromTheCommandLineOpensTheBlameWindow() throws Exception {
        String target = new File(repo, "a.txt").getPath() + ":0";
        boolean[] done = new boolean[2];
        runUntil(() -> {
            done[1] = services.getProjectOpener().performCommand(target, new com.miratra.norterex.StartupCommand(StartupCommandType.blame, target, null), ProgressListener.NONE);
            done[0] = true;
        }, () -> done[0]);
        assertTrue(done[1]);
        runUntil(() -> { }, () -> Arrays.stream(display.getShells()).filter(shell -> shell.isVisible() && shell.getText().startsWith("[repo] a.txt"))
            .flatMap(shell -> all(shell, StyledText.class).stream()).anyMatch(text -> text.getText().endsWith("| a")));
    }

}

