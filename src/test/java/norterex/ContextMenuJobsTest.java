package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

// The context menus and tool bar buttons of the main window's views and of the log.
class ContextMenuJobsTest extends WindowTestBase {
    // Copy ID of the Journal's context menu copies the selected outgoing commit (it copied HEAD)
    @Test
    void copyIdOfTheJournalCopiesTheSelectedCommit() throws Exception {
        File origin = new File(dir, "origin.git");
        Git.init().setBare(true).setDirectory(origin).call().close();
        try (Git git = Git.open(repo)) {
            git.push().setRemote(origin.toURI().toString()).add("master").call();
        }
        File work = new File(dir, "work");
        Git.cloneRepository().setURI(origin.toURI().toString()).setDirectory(work).call().close();
        ObjectId older = commit(work, "c.txt");
        commit(work, "d.txt");
        ProjectBase view = open(work);
        view.getContext().getProjects().getActions().getAction(Actions.windowJournal).run();
        Table[] outgoing = new Table[1];
        runUntil(() -> { }, () -> (outgoing[0] = table(view.getContext().getProjects().getTabFolder())) != null && outgoing[0].getItemCount() == 2);
        outgoing[0].setSelection(1);
        outgoing[0].notifyListeners(SWT.Selection, new Event());
        item(outgoing[0].getMenu(), "Copy ID").notifyListeners(SWT.Selection, new Event());
        assertEquals(older.name(), new org.eclipse.swt.dnd.Clipboard(display).getContents(org.eclipse.swt.dnd.TextTransfer.getInstance()));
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
}
