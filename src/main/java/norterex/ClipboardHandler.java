package norterex;

import java.io.File;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// Copies the selected files of the files view to the clipboard: as files (to paste them elsewhere) and as text
// (their absolute paths, one a line).
public final class ClipboardHandler {
    private final CommitSelectionModel selection;

    public ClipboardHandler(@NotNull CommitSelectionModel selection, @NotNull RepositoryContextAdapter repository, @NotNull ActionHost host) {
        this.selection = selection;
    }

    public void copy() {
        java.util.Collection changes = selection.getFileSelection().getChanges();
        if (changes.isEmpty()) {
            return;
        }
        String[] paths = new String[changes.size()];
        StringBuilder text = new StringBuilder();
        int i = 0;
        for (Object change : changes) {
            File file = ((FileEntry) change).getFile().getFile();
            paths[i++] = file.getAbsolutePath();
            text.append(text.length() > 0 ? System.lineSeparator() : "").append(file.getAbsolutePath());
        }
        Clipboard clipboard = new Clipboard(Display.getCurrent());
        try {
            clipboard.setContents(new Object[] {paths, text.toString()}, new Transfer[] {FileTransfer.getInstance(), TextTransfer.getInstance()});
        } finally {
            clipboard.dispose();
        }
    }
}
