/*
 * Offers directory-name completion for a text field. install hooks Ctrl+Space (Cmd+Space on macOS,
 * via MOD1), which splits the typed text into a parent part and a name prefix and shows the
 * parent's matching sub-directories in a popup under the field. Picking an entry writes it into
 * the field and, when it names a directory that is not a repository, opens the next popup for its
 * children, so a path is built step by step.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Completes directory paths typed into a text field: Ctrl+Space lists the sub-directories matching the typed name.
public abstract class PathCompletionProcessor {
    private final DirectoryLister lister;
    /**
     * When true, the prefix match ignores case, lower-casing with Locale.ROOT so the result does
     * not depend on the user's locale.
     */
    private final boolean caseInsensitive;
    @Nullable
    private File baseDirectory;

    protected PathCompletionProcessor(@NotNull DirectoryLister lister, boolean caseInsensitive) {
        this.lister = lister;
        this.caseInsensitive = caseInsensitive;
    }

    // relative paths are resolved against this directory
    public void setBaseDirectory(@Nullable File baseDirectory) {
        this.baseDirectory = baseDirectory;
    }

    public void install(@NotNull Control control) {
        control.addListener(SWT.KeyDown, event -> {
            if (event.character == ' ' && (event.stateMask & SWT.MOD1) != 0) {
                // Cancels the key event so the space is not typed into the field.
                event.doit = false;
                showProposals((Text) control);
            }
        });
    }

    // whether the chosen directory is to be completed further (true unless it is a repository)
    protected abstract boolean isNotRepository(File dir);

    // puts the proposal into the field and lists the sub-directories of the chosen directory
    protected void handleSelection(@NotNull CompletionProposal proposal, @NotNull Control control, @NotNull CompletionContinuation continuation) {
        // The continuation writes the proposal into the field first, so the follow-up popup is
        // computed from the new text.
        continuation.proceed();
        File dir = resolve(proposal.replacement);
        if (dir.isDirectory() && isNotRepository(dir)) {
            showProposals((Text) control);
        }
    }

    @NotNull
    private File resolve(@NotNull String path) {
        File file = lister.expand(path);
        // Absolute results, or any result when no base is set, are used as expanded; other paths
        // are joined to the base directory.
        return file.isAbsolute() || baseDirectory == null ? file : new File(baseDirectory, path);
    }

    @NotNull
    private List<CompletionProposal> computeProposals(@NotNull String typed) {
        // Either separator counts, e.g. "src/ma" gives parent "src/" and prefix "ma"; with no
        // separator, slash is -1, the parent is empty and the whole text is matched against the
        // entries of ".".
        int slash = Math.max(typed.lastIndexOf('/'), typed.lastIndexOf(File.separatorChar));
        String parent = typed.substring(0, slash + 1);
        String prefix = typed.substring(slash + 1);
        // listFiles returns null when the parent is not a readable directory, which leaves the
        // proposals empty and shows no popup.
        File[] children = resolve(parent.isEmpty() ? "." : parent).listFiles(File::isDirectory);
        List<CompletionProposal> proposals = new ArrayList<>();
        if (children != null) {
            for (File child : children) {
                String name = child.getName();
                if (caseInsensitive ? name.toLowerCase(Locale.ROOT).startsWith(prefix.toLowerCase(Locale.ROOT)) : name.startsWith(prefix)) {
                    // The trailing slash makes the next completion list this directory's children.
                    proposals.add(new CompletionProposal(parent + name + "/"));
                }
            }
        }
        proposals.sort((a, b) -> a.replacement.compareToIgnoreCase(b.replacement));
        return proposals;
    }

    private void showProposals(@NotNull Text text) {
        List<CompletionProposal> proposals = computeProposals(text.getText());
        if (proposals.isEmpty()) {
            return;
        }
        // Placed under the field, as wide as it but at least 200 pixels; it closes on Escape or
        // when it loses focus.
        Shell popup = new Shell(text.getShell(), SWT.ON_TOP | SWT.RESIZE);
        popup.setLayout(new FillLayout());
        org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(popup, SWT.SINGLE | SWT.V_SCROLL);
        proposals.forEach(p -> list.add(p.replacement));
        list.select(0);
        list.addListener(SWT.DefaultSelection, e -> {
            // DefaultSelection comes from Enter or a double-click; the continuation puts the caret
            // after the inserted path.
            CompletionProposal chosen = proposals.get(list.getSelectionIndex());
            popup.dispose();
            handleSelection(chosen, text, () -> {
                text.setText(chosen.replacement);
                text.setSelection(chosen.replacement.length());
            });
        });
        list.addListener(SWT.KeyDown, e -> {
            if (e.keyCode == SWT.ESC) {
                popup.dispose();
            }
        });
        list.addListener(SWT.FocusOut, e -> popup.dispose());
        Point location = text.toDisplay(0, text.getSize().y);
        popup.setBounds(location.x, location.y, Math.max(text.getSize().x, 200), 200);
        popup.open();
        list.setFocus();
    }
}
