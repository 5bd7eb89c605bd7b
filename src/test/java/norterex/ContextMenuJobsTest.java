package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import com.miratra.norterex.AppSettings;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

// The context menus and tool bar buttons of the main window's views and of the log.
class ContextMenuJobsTest extends WindowTestBase {
    // Copy ID of the Journal's context menu copies the selected outgoing commit (it copied HEAD), of two selected ones
    // both, one a line (it was disabled: only a single selected commit counted)
    @Test
    void copyIdOfTheJournalCopiesTheSelectedCommit() throws Exception {
        ObjectId older = commit(cloned(), "c.txt");
        ObjectId newer = commit(work, "d.txt");
        Menu menu = journal();
        item(menu, "Copy ID").notifyListeners(SWT.Selection, new Event());
        assertEquals(older.name(), new org.eclipse.swt.dnd.Clipboard(display).getContents(TextTransfer.getInstance()));
        Table outgoing = table(viewWith(work).getContext().getProjects().getTabFolder());
        outgoing.setSelection(new int[] {0, 1});
        outgoing.notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> item(menu, "Copy ID").isEnabled());
        item(menu, "Copy ID").notifyListeners(SWT.Selection, new Event());
        assertEquals(newer.name() + "\n" + older.name(), new org.eclipse.swt.dnd.Clipboard(display).getContents(TextTransfer.getInstance()));
    }

    // the Journal's menu showed Squash Commits as "Reorder Commits  Drag & Drop" (the hint took the label of the item before it)
    @Test
    void theJournalsMenuHasSquashCommitsAndTheReorderHintApart() throws Exception {
        commit(cloned(), "c.txt");
        commit(work, "d.txt");
        Menu menu = journal();
        assertNotNull(item(menu, "Squash Commits"));
        assertFalse(item(menu, "Reorder Commits").isEnabled());
    }

    // Add Tag of the Journal's context menu tags the selected commit (it tagged HEAD)
    @Test
    void addTagOfTheJournalTagsTheSelectedCommit() throws Exception {
        ObjectId older = commit(cloned(), "c.txt");
        commit(work, "d.txt");
        answer("Add Tag", "t");
        item(journal(), "Add Tag").notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> new File(work, ".git/refs/tags/t").isFile());
        try (Git git = Git.open(work)) {
            assertEquals(older, git.getRepository().resolve("t"));
        }
    }

    // Check Out of the Journal's context menu checks out the selected commit (it asked to overwrite the local changes)
    @Test
    void checkOutOfTheJournalChecksOutTheSelectedCommit() throws Exception {
        ObjectId older = commit(cloned(), "c.txt");
        commit(work, "d.txt");
        answer("Check Out (Overwrite Changes)", null, null);  // what it asked instead, so that the test ends
        item(journal(), "Check Out").notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> holds(() -> {
            try (Git git = Git.open(work)) {
                return older.name().equals(git.getRepository().getFullBranch());
            }
        }));
    }

    // Check Out (Overwrite Changes) of the Journal leaves no local change, as git checkout -f (a changed file the commit
    // lacks was left as a conflict)
    @Test
    void checkOutOverwritingChangesLeavesNoLocalChange() throws Exception {
        commit(cloned(), "c.txt");
        commit(work, "d.txt");
        Files.writeString(new File(work, "d.txt").toPath(), "mine");
        Menu menu = journal();
        Table outgoing = table(viewWith(work).getContext().getProjects().getTabFolder());
        outgoing.deselectAll();
        outgoing.notifyListeners(SWT.Selection, new Event());
        onShell("Check Out", Shell::close);  // the selected commit's refusal, if it went there
        answer("Check Out (Overwrite Changes)", null, "HEAD~1");  // the question, then the commit
        item(menu, "Check Out").notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> holds(() -> {
            try (Git git = Git.open(work)) {
                return git.status().call().isClean() && !new File(work, "d.txt").exists();
            }
        }));
    }

    // and takes off an executable bit staged alone, as git checkout -f (JGit's reset kept it, staged)
    @Test
    void checkOutOverwritingChangesTakesOffAStagedExecutableBit() throws Exception {
        commit(cloned(), "c.txt");
        commit(work, "d.txt");
        assertTrue(new File(work, "c.txt").setExecutable(true));
        Git.open(work).add().addFilepattern("c.txt").call();
        Menu menu = journal();
        Table outgoing = table(viewWith(work).getContext().getProjects().getTabFolder());
        outgoing.deselectAll();
        outgoing.notifyListeners(SWT.Selection, new Event());
        answer("Check Out (Overwrite Changes)", null, "HEAD~1");
        item(menu, "Check Out").notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> !new File(work, "c.txt").canExecute() && !new File(work, "d.txt").exists());
        assertTrue(Git.open(work).status().call().isClean());
    }

    // Check Out, Add Branch and Add Tag of the Journal's context menu do not apply to two selected commits (they went to
    // HEAD, Check Out by overwriting the local changes): each goes to one commit
    @Test
    void checkOutAddBranchAndAddTagOfTheJournalDoNotApplyToTwoCommits() throws Exception {
        commit(cloned(), "c.txt");
        commit(work, "d.txt");
        Menu menu = journal();
        runUntil(() -> { }, () -> item(menu, "Add Tag").isEnabled());
        Table outgoing = table(viewWith(work).getContext().getProjects().getTabFolder());
        outgoing.setSelection(new int[] {0, 1});
        outgoing.notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> !item(menu, "Add Tag").isEnabled());
        assertFalse(item(menu, "Check Out").isEnabled());
        assertFalse(item(menu, "Add Branch").isEnabled());
    }

    // Add Branch of the Branches view's context menu starts at the selected branch (it started at HEAD)
    @Test
    void addBranchOfTheBranchesViewStartsAtTheSelectedBranch() throws Exception {
        try (Git git = Git.open(repo)) {
            git.branchCreate().setName("feature").call();
        }
        commit(repo, "c.txt");
        selectInBranchesView(CommitTree.LOCAL_BRANCHES, "feature");
        Files.writeString(new File(repo, "c.txt").toPath(), "x");
        answer("Add Branch", "x", null, null);
        runUntil(() -> { }, () -> item(branchesViewTree().getMenu(), "Add Branch").isEnabled());
        item(branchesViewTree().getMenu(), "Add Branch").notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> answered.size() == 3 && !new File(repo, ".git/refs/heads/x").exists());
        new File(repo, "c.txt").delete();
        answer("Add Branch", "x", null);
        item(branchesViewTree().getMenu(), "Add Branch").notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> new File(repo, ".git/refs/heads/x").isFile());
        try (Git git = Git.open(repo)) {
            assertEquals(git.getRepository().resolve("feature"), git.getRepository().resolve("x"));
        }
    }

    // Add Branch of the menu bar (F7) in the focused Branches view starts at the selected branch, as its context menu's
    // Add Branch, which shows that shortcut (it started at HEAD)
    @Test
    void addBranchOfTheMenuBarInTheBranchesViewStartsAtTheSelectedBranch() throws Exception {
        try (Git git = Git.open(repo)) {
            git.branchCreate().setName("feature").call();
        }
        commit(repo, "c.txt");
        selectInBranchesView(CommitTree.LOCAL_BRANCHES, "feature");
        answer("Add Branch", "x", null);
        runWhenEnabled(viewWith(repo), Actions.branchAdd);
        runUntil(() -> { }, () -> new File(repo, ".git/refs/heads/x").isFile());
        try (Git git = Git.open(repo)) {
            assertEquals(git.getRepository().resolve("feature"), git.getRepository().resolve("x"));
        }
    }

    // a double-click (Merge) on a tag of a tree (git tag tt HEAD^{tree}) in the Branches view says the merge failed, as
    // git merge refuses it (JGit's unchecked ClassCastException ended the job unseen)
    @Test
    void mergeOfATagOfATreeInTheBranchesViewSaysItFailed() throws Exception {
        try (Git git = Git.open(repo)) {
            org.eclipse.jgit.lib.RefUpdate update = git.getRepository().updateRef("refs/tags/tt");
            update.setNewObjectId(git.getRepository().resolve("HEAD^{tree}"));
            update.forceUpdate();
        }
        ProjectBase view = selectInBranchesView(CommitTree.TAGS, "tt");
        branchesViewTree().setFocus();
        runUntil(() -> { }, () -> view.getContext().getProjects().getActions().getAction(Actions.merge).isEnabled());
        String[] shown = new String[1];
        onShell("Merge", shell -> {
            shown[0] = String.join("\n", all(shell, Label.class).stream().map(Label::getText).toList());
            shell.close();
        });
        branchesViewTree().notifyListeners(SWT.DefaultSelection, new Event());
        runUntil(() -> { }, () -> shown[0] != null);
        assertTrue(shown[0].contains("Merge failed."), shown[0]);
    }

    // Copy ID of the Branches view's context menu copies the selected branch's commit (it was always disabled)
    @Test
    void copyIdOfTheBranchesViewCopiesTheSelectedBranch() throws Exception {
        try (Git git = Git.open(repo)) {
            git.branchCreate().setName("feature").call();
        }
        commit(repo, "c.txt");
        selectInBranchesView(CommitTree.LOCAL_BRANCHES, "feature");
        runUntil(() -> { }, () -> item(branchesViewTree().getMenu(), "Copy ID").isEnabled());
        item(branchesViewTree().getMenu(), "Copy ID").notifyListeners(SWT.Selection, new Event());
        try (Git git = Git.open(repo)) {
            assertEquals(git.getRepository().resolve("feature").name(), new org.eclipse.swt.dnd.Clipboard(display).getContents(TextTransfer.getInstance()));
        }
    }

    // the main tool bar's Commit button (its icon was dropped, so the button was left out) commits the staged file
    @Test
    void theToolbarsCommitButtonCommits() throws Exception {
        commit(repo, "c.txt");
        Files.writeString(new File(repo, "c.txt").toPath(), "changed");
        try (Git git = Git.open(repo)) {
            git.add().addFilepattern("c.txt").call();
        }
        ProjectBase view = open(repo);
        ToolbarComposite toolbar = (ToolbarComposite)view.getContext().getProjects().getToolbar().getControl();
        ToolbarItem button = ((List<ToolbarItem>)toolbar.items).stream().filter(item -> "Commit".equals(item.getTooltip())).findFirst().orElseThrow();
        onShell("Commit", shell -> {
            find(shell, org.eclipse.swt.custom.StyledText.class, null).setText("by button");
            click(shell, "Commit");
        });
        runUntil(() -> { }, () -> button.isActive(false));
        button.click(0, 0);
        runUntil(() -> { }, () -> holds(() -> {
            try (Git git = Git.open(repo)) {
                return "by button".equals(git.log().setMaxCount(1).call().iterator().next().getFullMessage().trim());
            }
        }));
    }

    // Copy Name of the log's Files list copies the selected file's name (it was always disabled)
    @Test
    void copyNameOfTheLogsFilesListCopiesTheSelectedFile() throws Exception {
        try (Git git = Git.open(repo)) {
            Files.writeString(new File(repo, "c.txt").toPath(), "c");
            git.add().addFilepattern("c.txt").call();
            git.commit().setMessage("second").setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
        }
        LogTab log = openLog();
        runUntil(() -> { }, () -> log.graph.getCommits().size() == 2);
        log.graph.select((CommitItem)log.graph.getCommits().get(0));
        Table[] files = new Table[1];
        runUntil(() -> { }, () -> (files[0] = tableWith(display.getShells(), "c.txt")) != null);
        files[0].setSelection(0);
        files[0].notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> item(files[0].getMenu(), "Copy Name").isEnabled());
        item(files[0].getMenu(), "Copy Name").notifyListeners(SWT.Selection, new Event());
        assertEquals("c.txt", new org.eclipse.swt.dnd.Clipboard(display).getContents(TextTransfer.getInstance()));
    }

    // Copy Name of the log's branches view copies the selected branch's name (it was always disabled)
    @Test
    void copyNameOfTheLogsBranchesViewCopiesTheSelectedBranch() throws Exception {
        try (Git git = Git.open(repo)) {
            git.branchCreate().setName("feature").call();
        }
        LogTab log = openLog();
        runUntil(() -> { }, () -> {
            log.toolbar.select(CommitTree.LOCAL_BRANCHES, "feature");  // once the branches are read
            return item(branchesViewTree().getMenu(), "Copy Name").isEnabled();
        });
        item(branchesViewTree().getMenu(), "Copy Name").notifyListeners(SWT.Selection, new Event());
        assertEquals("feature", new org.eclipse.swt.dnd.Clipboard(display).getContents(TextTransfer.getInstance()));
    }

    // Rebase HEAD to... of the log's branches view rebases HEAD onto the selected branch, as git rebase (it cherry-picked the branch's commit)
    @Test
    void rebaseHeadToOfTheLogsBranchesViewRebases() throws Exception {
        ObjectId feature;
        try (Git git = Git.open(repo)) {
            git.branchCreate().setName("feature").call();
            git.checkout().setName("feature").call();
            feature = commit(repo, "f.txt");
            git.checkout().setName("master").call();
        }
        commit(repo, "m.txt");
        LogTab log = openLog();
        runUntil(() -> { }, () -> {
            log.toolbar.select(CommitTree.LOCAL_BRANCHES, "feature");
            return item(branchesViewTree().getMenu(), "Rebase HEAD to").isEnabled();
        });
        item(branchesViewTree().getMenu(), "Rebase HEAD to").notifyListeners(SWT.Selection, new Event());
        runUntil(() -> { }, () -> holds(() -> {
            try (Git git = Git.open(repo)) {
                return feature.equals(git.getRepository().resolve("master~1")) && "refs/heads/master".equals(git.getRepository().getFullBranch());
            }
        }));
    }

    // the tool bar customized in one main window is shown by the other open one too (it kept its tool bar)
    @Test
    void theToolbarCustomizedInOneWindowIsShownInTheOtherToo() {
        ProjectBase view = open(repo);
        MainWindow window = view.getContext().getProjects();
        window.getActions().getAction(Actions.newWindow).run();
        ProjectBase[] other = new ProjectBase[1];
        runUntil(() -> { }, () -> (other[0] = (ProjectBase)TabModel.APPLICATION.getTabs().stream().filter(tab -> tab instanceof ProjectBase && !((ProjectBase)tab).isDisposed()
            && ((ProjectBase)tab).getContext().getProjects() != window).findFirst().orElse(null)) != null);
        String push = window.getActions().getAction(Actions.push).getLabel();
        onShell("Customize Tool Bar", shell -> {
            for (TableItem item : find(shell, Table.class, null).getItems()) {
                item.setChecked(item.getText().equals(push));
            }
            click(shell, "OK");
        });
        runWhenEnabled(view, Actions.customize);
        MainWindow next = other[0].getContext().getProjects();
        runUntil(() -> { }, () -> ((List<ToolbarItem>)((ToolbarComposite)next.getToolbar().getControl()).items).stream()
            .filter(item -> item instanceof ToolbarButtonItem).count() == 1);
    }

    // View > Toolbar in the tab of a second repository of the window, the tool bar hidden in the first one's: unchecked,
    // it shows the tool bar (each tab had its own state: checked, it hid the hidden tool bar again)
    @Test
    void showToolbarInAnotherTabOfTheWindowFollowsTheHiddenToolbar() throws Exception {
        File b = new File(dir, "b");
        Git.init().setDirectory(b).call().close();
        MainWindow window = open(repo).getContext().getProjects();
        window.getActions().getAction(Actions.viewToolBar).run();
        assertSame(window, open(b).getContext().getProjects());
        MenuBuilder toolbar = window.getActions().getAction(Actions.viewToolBar);
        assertFalse(toolbar.isSelected());
        toolbar.run();
        assertTrue(window.getToolbar().getControl().getVisible());
    }

    // the tool bar hidden by View > Toolbar stays hidden in the window of the next start (it showed again)
    @Test
    void theToolbarHiddenByViewToolbarStaysHiddenAtTheNextStart() {
        open(repo).getContext().getProjects().getActions().getAction(Actions.viewToolBar).run();
        services.getProjectOpener().closeAll();
        MainWindow window = open(repo).getContext().getProjects();
        assertFalse(window.getToolbar().getControl().getVisible());
        assertFalse(window.getActions().getAction(Actions.viewToolBar).isSelected());
    }

    // so does the log's, in the next log
    @Test
    void theLogsToolbarHiddenByViewToolbarStaysHiddenInTheNextLog() {
        LogTab log = openLog();
        log.logController.getActionLookup().getAction(Actions.viewToolBar).run();
        log.getControl().getShell().close();
        assertFalse(openLog().frame.getControl().getVisible());
    }

    // the log's tool bar shows the actions checked in its Customize Tool Bar, at once and after the next start (it
    // kept showing all), with no separators of the groups left out (they stood side by side)
    @Test
    void theLogsToolbarShowsTheActionsCheckedInCustomizeToolBar() {
        String key = "settings.log.toolbar.git";
        services.getPropertiesStore().putValue(key, ViewActions.refresh.getId());  // saved at an earlier start
        LogTab log = openLog();
        List<ActionKey> all = new java.util.ArrayList<>();
        List<String> tips = new java.util.ArrayList<>();
        log.logController.getActionSet().fill(log.logController.getActionLookup(), action -> {
            all.add(action.getActionId());
            tips.add(action.getTooltip());
        }, gap -> { });
        try {
            runUntil(() -> { }, () -> logToolbar(log).equals(tips.subList(0, 1)));  // Refresh
            assertEquals(1, ((ToolbarComposite)log.frame.getControl()).items.size());
            onShell("Customize Tool Bar", shell -> {
                for (TableItem item : find(shell, Table.class, null).getItems()) {
                    item.setChecked(item.getData() != ViewActions.refresh);
                }
                click(shell, "OK");
            });
            log.logController.getActionLookup().getAction(ViewActions.customize).run();
            runUntil(() -> { }, () -> logToolbar(log).size() == all.size() - 1 && !logToolbar(log).contains(tips.get(0)));  // all but Refresh
        } finally {
            log.logController.getItems().setItems(key, all);  // the logs of the next tests show all
        }
    }

    // the tips of the log's tool bar buttons
    private static List<String> logToolbar(LogTab log) {
        return ((List<ToolbarItem>)((ToolbarComposite)log.frame.getControl()).items).stream()
            .filter(item -> item instanceof ToolbarButtonItem).map(ToolbarItem::getTooltip).toList();
    }

    // the log of repo, once its commits are shown
    private LogTab openLog() {
        runUntil(() -> services.getProjectOpener().performCommand(repo.getPath(),
            new com.miratra.norterex.StartupCommand(StartupCommandType.log, repo.getPath(), null), ProgressListener.NONE),
            () -> TabModel.APPLICATION.getTabs().stream().anyMatch(LogTab.class::isInstance));
        LogTab log = (LogTab)TabModel.APPLICATION.getTabs().stream().filter(LogTab.class::isInstance).findFirst().orElseThrow();
        runUntil(() -> { }, () -> !log.graph.getCommits().isEmpty());
        return log;
    }

    private File work;

    // a clone of repo, its master tracking origin/master
    private File cloned() throws Exception {
        return work = cloneOfRepo();
    }

    // the menu of the Journal of the clone, with the second (older) of its two outgoing commits selected
    private Menu journal() {
        ProjectBase view = open(work);
        view.getContext().getProjects().getActions().getAction(Actions.windowJournal).run();
        Table[] outgoing = new Table[1];
        runUntil(() -> { }, () -> (outgoing[0] = table(view.getContext().getProjects().getTabFolder())) != null && outgoing[0].getItemCount() == 2);
        outgoing[0].setSelection(1);
        outgoing[0].notifyListeners(SWT.Selection, new Event());
        return outgoing[0].getMenu();
    }

    private static ObjectId commit(File work, String file) throws Exception {
        try (Git git = Git.open(work)) {
            Files.writeString(new File(work, file).toPath(), file);
            git.add().addFilepattern(file).call();
            return git.commit().setMessage(file).setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
        }
    }

    // the item of the context menu with the label, once it is shown
    private static MenuItem item(Menu menu, String label) {
        menu.notifyListeners(SWT.Show, new Event());
        return Arrays.stream(menu.getItems()).filter(item -> item.getText().startsWith(label)).findFirst().orElseThrow();
    }

    // the Journal's table (its five columns)
    private static Table table(Composite parent) {
        for (Control child : parent.getChildren()) {
            if (child instanceof Table t && t.getColumnCount() == 5) {
                return t;
            }
            Table found = child instanceof Composite composite ? table(composite) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // the table of the windows whose first row is the text
    private static Table tableWith(Control[] controls, String row) {
        for (Control child : controls) {
            Table found = child instanceof Table table && table.getItemCount() > 0 && row.equals(table.getItem(0).getText()) ? table
                : child instanceof Composite composite ? tableWith(composite.getChildren(), row) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // a folder dragged from the file manager onto a group of the Repositories tree is taken into that group (on Linux
    // dragOver refused it: the dragged files are only known at the drop)
    @Test
    void aFolderDroppedOnAGroupOfTheRepositoriesTreeIsAddedToIt() throws Exception {
        File other = new File(dir, "other");
        Git.init().setDirectory(other).call().close();
        ProjectBase view = open(repo);
        Group group = new Group("Work");
        view.getManager().addGroup(group);
        org.eclipse.swt.widgets.Tree tree = ((RepositoryPanel)view.getPanel()).fileTable.treeView.getControl();
        DropTarget target = (DropTarget)tree.getData(DND.DROP_TARGET_KEY);
        TreeItem[] item = new TreeItem[1];
        runUntil(() -> { }, () -> (item[0] = Arrays.stream(tree.getItems()).filter(i -> "Work".equals(i.getText())).findFirst().orElse(null)) != null);
        TransferData type = new TransferData();  // while dragging: the type, not the data
        type.type = org.eclipse.swt.dnd.FileTransfer.getInstance().getSupportedTypes()[0].type;
        Event over = dropEvent(item[0], type, null);
        target.notifyListeners(DND.DragEnter, over);
        target.notifyListeners(DND.DragOver, over);
        assertNotEquals(DND.DROP_NONE, over.detail);
        org.eclipse.swt.dnd.FileTransfer.getInstance().javaToNative(new String[] {other.getPath()}, type);
        target.notifyListeners(DND.Drop, dropEvent(item[0], type, new String[] {other.getPath()}));
        assertSame(group, view.getManager().getGroup(view.getManager().findRepository(other)));
    }

    // a shortcut set in Edit > Customize becomes the accelerator of its menu item, and is kept in the settings (there
    // was no place to set one), also when Customize of a view opened before is confirmed afterwards
    @Test
    void aShortcutSetInCustomizeIsTheMenuItemsAcceleratorAndIsKept() throws Exception {
        File other = new File(dir, "other");
        Git.init().setDirectory(other).call().close();
        ProjectBase before = open(other);
        ProjectBase view = open(repo);
        MainWindow window = view.getContext().getProjects();
        onShell("Customize Tool Bar", shell -> {
            Table keys = all(shell, Table.class).get(1);
            keys.setSelection(Arrays.stream(keys.getItems()).filter(item -> "Query > Log Repository".equals(item.getText())).findFirst().orElseThrow());
            Event key = new Event();
            key.keyCode = 'g';
            key.stateMask = SWT.CTRL | SWT.ALT;
            find(shell, Text.class, null).notifyListeners(SWT.KeyDown, key);
            click(shell, "OK");
        });
        runWhenEnabled(view, Actions.customize);
        runUntil(() -> { }, () -> Arrays.stream(window.getShell().getMenuBar().getItems()).flatMap(menu -> Arrays.stream(menu.getMenu().getItems()))
            .anyMatch(item -> item.getText().startsWith("Log Repository") && item.getAccelerator() == (SWT.CTRL | SWT.ALT | 'G')));
        before.getContext().getProjects().activate(before);
        onShell("Customize Tool Bar", shell -> click(shell, "OK"));
        runWhenEnabled(before, Actions.customize);
        runUntil(() -> { }, () -> Arrays.stream(display.getShells()).noneMatch(shell -> "Customize Tool Bar".equals(shell.getText())));
        services.getAppStates().saveSettings();  // as on exit
        assertEquals(ShortcutKey.create(SWT.CTRL | SWT.ALT, 'G'), AppSettings.load(new File(services.getSettingsDirs().getSettingsDir(), "settings.xml"), null,
            services.getSettingsDirs(), SshConfig.defaults, null).getKeymap().getMapping().get(Actions.logRepository));
    }

    // Ctrl+Esc pressed in Edit > Customize's key field is a shortcut, not Cancel: the dialog closed and dropped the shortcuts
    // set (Esc, as Tab, went to the dialog's traversal before the field saw it)
    @Test
    void escapeInCustomizesKeyFieldIsAShortcut() {
        ProjectBase view = open(repo);
        Event traverse = new Event();
        onShell("Customize Tool Bar", shell -> {
            traverse.detail = SWT.TRAVERSE_ESCAPE;
            traverse.doit = true;
            find(shell, Text.class, null).notifyListeners(SWT.Traverse, traverse);
            click(shell, "Cancel");
        });
        runWhenEnabled(view, Actions.customize);
        runUntil(() -> { }, () -> Arrays.stream(display.getShells()).noneMatch(shell -> "Customize Tool Bar".equals(shell.getText())));
        assertFalse(traverse.doit);
    }

    // the compare window's Edit menu has Find (Ctrl+F), Find Next (F3) and the clipboard items with their shortcuts;
    // Find shows the find field (the window had only the take items: no key reached find)
    @Test
    void theCompareWindowsFindHasItsShortcut() throws Exception {
        Shell compare = compareWindowOfAChange();
        MenuItem find = Arrays.stream(compare.getMenuBar().getItems()).flatMap(item -> Arrays.stream(item.getMenu().getItems()))
            .filter(item -> item.getAccelerator() == (SWT.MOD1 | 'F') && item.getText().startsWith("Find...")).findFirst().orElseThrow();
        find.notifyListeners(SWT.Selection, new Event());
        assertTrue(all(compare, Text.class).stream().anyMatch(text -> (text.getStyle() & SWT.SEARCH) != 0 && text.isVisible()));
    }

    // the shortcut the user gave Changes > Find Next (Edit > Customize, kept in settings.xml) is Find Next's in the
    // compare window too: the window took the default shortcuts only (F3)
    @Test
    void theCompareWindowTakesTheUsersShortcuts() throws Exception {
        AppSettings settings = services.getAppStates().getAppSettings();
        settings.getKeymap().setMapping(java.util.Map.of(CompareActions.findNext, ShortcutKey.create(SWT.CTRL | SWT.ALT, 'G')));
        AppGlobals.setAppSettings(settings);  // as the launcher does
        try {
            assertTrue(Arrays.stream(compareWindowOfAChange().getMenuBar().getItems()).flatMap(item -> Arrays.stream(item.getMenu().getItems()))
                .anyMatch(item -> item.getText().startsWith("Find Next") && item.getAccelerator() == (SWT.CTRL | SWT.ALT | 'G')));
        } finally {
            settings.getKeymap().setMapping(java.util.Map.of());  // AppGlobals keeps these settings
        }
    }

    // the compare window of a.txt, a new file, opened by Show Changes
    private Shell compareWindowOfAChange() throws Exception {
        Files.writeString(new File(repo, "a.txt").toPath(), "a\n");
        ProjectBase view = open(repo);
        RepositoryPanel panel = (RepositoryPanel)view.getPanel();
        MenuBuilder changes = view.getContext().getProjects().getActions().getAction(Actions.showChanges);
        runUntil(() -> { }, () -> {
            panel.fileTable.selectRows(panel.fileTable.getEntries());
            for (int i = 0; i < 100 && display.readAndDispatch(); i++) {
            }
            return changes.isEnabled();
        });
        changes.run();
        Shell[] compare = new Shell[1];
        runUntil(() -> { }, () -> (compare[0] = Arrays.stream(display.getShells()).filter(shell -> shell.isVisible() && "a.txt".equals(shell.getText())).findFirst().orElse(null)) != null);
        return compare[0];
    }

    // a drag and drop event as SWT hands it to a drop target's listeners (DNDEvent is not public)
    private static Event dropEvent(TreeItem item, TransferData type, Object data) throws Exception {
        java.lang.reflect.Constructor<?> create = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor();
        create.setAccessible(true);
        Event event = (Event)create.newInstance();
        for (Object[] field : new Object[][] {{"dataType", type}, {"dataTypes", new TransferData[] {type}}, {"operations", DND.DROP_MOVE | DND.DROP_COPY}}) {
            java.lang.reflect.Field set = event.getClass().getDeclaredField((String)field[0]);
            set.setAccessible(true);
            set.set(event, field[1]);
        }
        event.detail = DND.DROP_MOVE;
        event.item = item;
        event.data = data;
        return event;
    }
}
