/*
 * Adds a key handler to a text field and, on Ctrl+Space (MOD1+Space), pops up a menu of names
 * taken from the current selection. Choosing an entry inserts it at the caret. Subclasses only
 * supply the selection, and the constructor flag decides between full paths and bare file names.
 */
package norterex;

import java.util.Set;
import java.util.TreeSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

// Completion for a message text: Ctrl+Space offers the paths of the selected changes (or their file names) to insert.
public abstract class ChangeSetProvider {
    private final boolean pathsOnly;

    // pathsOnly: offer the full repository paths; otherwise the file names
    protected ChangeSetProvider(boolean pathsOnly) {
        this.pathsOnly = pathsOnly;
    }

    // the selected changes (RepoPath elements)
    protected abstract Set getSelection();

    public void install(@NotNull Text text) {
        text.addListener(SWT.KeyDown, event -> {
            // MOD1 is Ctrl, or Command on macOS. Clearing doit stops the space itself from being
            // typed.
            if (event.character == ' ' && (event.stateMask & SWT.MOD1) != 0) {
                event.doit = false;
                showProposals(text);
            }
        });
    }

    private void showProposals(@NotNull Text text) {
        // A TreeSet sorts the proposals and drops duplicates, so two selected files with the same
        // name give one entry.
        Set<String> proposals = new TreeSet<>();
        for (Object element : getSelection()) {
            // Every selected element must be a RepoPath; any other type fails with a
            // ClassCastException here.
            RepoPath path = (RepoPath) element;
            proposals.add(pathsOnly ? path.getPath() : path.getName());
        }
        // With nothing selected no menu is created.
        if (proposals.isEmpty()) {
            return;
        }
        Menu menu = new Menu(text);
        for (String proposal : proposals) {
            MenuItem item = new MenuItem(menu, SWT.PUSH);
            item.setText(proposal);
            item.addListener(SWT.Selection, e -> text.insert(proposal));
        }
        Point caret = text.getCaretLocation();
        // Places the menu one line below the caret, converted to screen coordinates.
        menu.setLocation(text.toDisplay(caret.x, caret.y + text.getLineHeight()));
        // The menu is disposed later on the UI thread rather than inside the Hide listener, so a
        // chosen item's Selection handler can still run.
        menu.addListener(SWT.Hide, e -> menu.getDisplay().asyncExec(() -> {
            if (!menu.isDisposed()) {
                menu.dispose();
            }
        }));
        menu.setVisible(true);
    }
}
