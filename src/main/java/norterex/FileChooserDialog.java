/*
 * Builds a three-column row of label, editable drop-down path field and Browse button, and wraps
 * it as an editor control. Typing in the field notifies the registered editor listeners. Browse
 * opens a directory or file dialog seeded from the current entry and writes an accepted choice
 * back into the field, which fires the same notification. Recent directories fill the drop-down as
 * absolute paths, and getFile reads the trimmed, normalized text.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A labeled path field with a "Browse" button opening a directory (or file) dialog; the field offers known paths.
public final class FileChooserDialog extends EditorControl {
    private final Composite composite;
    private final FileChooserWidget widget;
    private final boolean directories;
    @Nullable
    private final java.io.FileFilter filter;
    private final CertificateStore store;

    /**
     * Private, so instances come only from create, which also wires the field and button
     * listeners.
     */
    private FileChooserDialog(@NotNull Composite composite, @NotNull FileChooserWidget widget, boolean directories,
                              @Nullable java.io.FileFilter filter, @NotNull CertificateStore store) {
        this.composite = composite;
        this.widget = widget;
        this.directories = directories;
        this.filter = filter;
        this.store = store;
    }

    @NotNull
    public static FileChooserDialog create(@NotNull String label, boolean directories, @Nullable String hint,
                                           @NotNull CertificateStore store, @NotNull Composite parent) {
        // With no filter, every path the Browse dialog returns is accepted.
        return create(label, directories, hint, store, null, parent);
    }

    // directories: whether directories (not files) are chosen; hint: the tool tip of the path field;
    // filter: the files the Browse dialog may choose
    @NotNull
    public static FileChooserDialog create(@NotNull String label, boolean directories, @Nullable String hint,
                                           @NotNull CertificateStore store, @Nullable java.io.FileFilter filter,
                                           @NotNull Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(3, false);
        // Zero margins let the row sit flush inside the parent's layout.
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        composite.setLayout(layout);
        new Label(composite, SWT.NONE).setText(label + ":");
        Combo combo = new Combo(composite, SWT.DROP_DOWN | SWT.BORDER);
        GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        // Only a preferred width; because the field grabs horizontal space, it still widens as the
        // row grows.
        data.widthHint = 300;
        combo.setLayoutData(data);
        combo.setToolTipText(hint);
        Button browse = new Button(composite, SWT.PUSH);
        browse.setText("Browse...");
        FileChooserDialog chooser = new FileChooserDialog(composite, new FileChooserWidget(combo), directories, filter, store);
        // Registered after the chooser exists, since both lambdas capture it. SWT also fires
        // Modify on setText, so a Browse choice notifies listeners too.
        combo.addListener(SWT.Modify, e -> chooser.fireChanged());
        browse.addListener(SWT.Selection, e -> chooser.browse());
        return chooser;
    }

    @NotNull
    @Override
    public Control getControl() {
        return composite;
    }

    @NotNull
    public FileChooserWidget getWidget() {
        return widget;
    }

    // the editor whose changes the dialog validates
    @NotNull
    public Editor getEditor() {
        // The chooser itself is the editor, so listeners added here and through register are the
        // same.
        return this;
    }

    // the entered file, or null when the field is empty
    @Nullable
    public File getFile() {
        String path = widget.getCombo().getText().trim();
        // Whitespace-only text counts as empty, and normalizing removes redundant segments, e.g.
        // "a/b/../c" becomes "a/c".
        return path.isEmpty() ? null : new File(path).toPath().normalize().toFile();  // "x/.." as the folder the list keeps
    }

    public void setRecentDirectories(@NotNull List<File> recentDirectories) {
        List<String> paths = new ArrayList<>();
        for (File directory : recentDirectories) {
            paths.add(directory.getAbsolutePath());
        }
        widget.setRecentPaths(paths);
    }

    // the listener is told whenever the entered path changes
    public void register(@NotNull EditorListener listener) {
        addListener(listener);
    }

    private void browse() {
        File current = getFile();
        String path;
        if (directories) {
            // Prefers the store's shell as the dialog parent and falls back to the row's own shell
            // when the store has none.
            DirectoryDialog dialog = new DirectoryDialog(store.getShell() != null ? store.getShell() : composite.getShell());
            if (current != null) {
                dialog.setFilterPath(current.getAbsolutePath());
            }
            path = dialog.open();
        } else {
            FileDialog dialog = new FileDialog(store.getShell() != null ? store.getShell() : composite.getShell(), SWT.OPEN);
            if (current != null) {
                // The file dialog opens in the entry's parent folder, while the directory dialog
                // opens at the entry itself.
                dialog.setFilterPath(current.getParent());
            }
            path = dialog.open();
        }
        // A cancelled dialog returns null and leaves the field unchanged; a choice the filter
        // rejects is dropped the same way.
        if (path != null && (filter == null || filter.accept(new File(path)))) {
            widget.getCombo().setText(path);
        }
    }
}
