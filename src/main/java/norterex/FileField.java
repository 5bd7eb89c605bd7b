package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A labeled text field for a file path with a "Browse" button that opens a file dialog (e.g. the target file of
// "Save File As"); listeners are told when the file changes.
public final class FileField extends Editor {
    private final Composite composite;
    private final Text text;
    private final Button browse;
    private final FileFilters filters;
    private final File initialDirectory;

    private FileField(@NotNull Composite composite, @NotNull Text text, @NotNull Button browse, @NotNull FileFilters filters, @Nullable File initialDirectory) {
        this.composite = composite;
        this.text = text;
        this.browse = browse;
        this.filters = filters;
        this.initialDirectory = initialDirectory;
    }

    // filters: the file types the file dialog offers, and whether a file is chosen to be written (Save dialog)
    @NotNull
    public static FileField create(@NotNull String label, @NotNull FileFilters filters, @Nullable File initialDirectory, @NotNull Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(3, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        composite.setLayout(layout);
        new Label(composite, SWT.NONE).setText(label + ":");
        Text text = new Text(composite, SWT.BORDER);
        GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        data.widthHint = 300;
        text.setLayoutData(data);
        Button browse = new Button(composite, SWT.PUSH);
        browse.setText("Browse...");
        FileField field = new FileField(composite, text, browse, filters, initialDirectory);
        text.addListener(SWT.Modify, e -> field.fireChanged());
        browse.addListener(SWT.Selection, e -> field.browse());
        return field;
    }

    @NotNull
    public Composite getComposite() {
        return composite;
    }

    // the entered file, or null when the field is empty
    @Nullable
    public File getFile() {
        String path = text.getText().trim();
        return path.isEmpty() ? null : new File(path);
    }

    public void setFile(@Nullable File file) {
        text.setText(file != null ? file.getAbsolutePath() : "");
    }

    public void setListener(@NotNull EditorListener listener) {
        addListener(listener);
    }

    // takes over the enabled state of the parent and tells the listeners to re-check the file
    public void update() {
        boolean enabled = composite.getParent().isEnabled();
        text.setEnabled(enabled);
        browse.setEnabled(enabled);
        fireChanged();
    }

    @Override
    public boolean isEnabled() {
        return text.isEnabled();
    }

    private void browse() {
        FileDialog dialog = new FileDialog(composite.getShell(), filters.isWritable() ? SWT.SAVE : SWT.OPEN);
        File current = getFile();
        if (current != null) {
            dialog.setFilterPath(current.getParent());
            dialog.setFileName(current.getName());
        } else if (initialDirectory != null) {
            dialog.setFilterPath(initialDirectory.getAbsolutePath());
        }
        dialog.setFilterNames(filters.getNames());
        dialog.setFilterExtensions(filters.getPatterns());
        String path = dialog.open();
        if (path != null) {
            text.setText(path);
        }
    }
}
