/*
 * Joins the id names of the blame commits it was given with newlines and puts them on the system
 * clipboard as text. The shared static copy is also used by subclasses such as CopyDetailsAction.
 */
package norterex;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// Copies the ids of the selected blame lines' commits to the clipboard, one per line.
public class CopyShaAction extends MenuBuilder {
    @NotNull
    protected final List<BlameCommit> commits;

    public CopyShaAction(@NotNull BlameView view, @NotNull String label, @NotNull List selection, @NotNull List<BlameCommit> commits) {
        super(label);
        this.commits = commits;
    }

    @Override
    protected boolean canRun() {
        // With no commits, the action cannot run, so copy never receives an empty string from
        // here.
        return !commits.isEmpty();
    }

    @Override
    protected void performAction() {
        copy(commits.stream().map(c -> c.getCommitId().getName()).collect(Collectors.joining("\n")));
    }

    protected static void copy(@NotNull String text) {
        // Display.getCurrent() is null off the UI thread, so this must run on it. The clipboard is
        // disposed in finally even when setContents throws.
        Clipboard clipboard = new Clipboard(Display.getCurrent());
        try {
            clipboard.setContents(new Object[]{text}, new Transfer[]{TextTransfer.getInstance()});
        } finally {
            clipboard.dispose();
        }
    }
}
