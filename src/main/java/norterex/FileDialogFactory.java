package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A file open or save dialog (SWT): its filter (a name and the extensions, all files when none) and title.
public final class FileDialogFactory {
    private final int style;
    @Nullable
    private final String[] extensions;
    private final String filterName;
    private final String title;

    private FileDialogFactory(int style, @Nullable String[] extensions, @NotNull String filterName, @NotNull String title) {
        this.style = style;
        this.extensions = extensions;
        this.filterName = filterName;
        this.title = title;
    }

    @NotNull
    public static FileDialogFactory create(@Nullable String[] extensions, @NotNull OpenDialogSpec spec, @NotNull String title) {
        return new FileDialogFactory(SWT.OPEN, extensions, spec.getName(), title);
    }

    @NotNull
    public static FileDialogFactory createSave(@Nullable String[] extensions, @NotNull SaveDialogSpec spec, @NotNull String title) {
        return new FileDialogFactory(SWT.SAVE, extensions, spec.getName(), title);
    }

    // shows the dialog (on the UI thread) starting at initial (a file or directory, may be null); the chosen file goes
    // to the consumer, nothing when the user cancels
    public void show(@Nullable File initial, @NotNull CertificateStore parent, @NotNull FileConsumer consumer) {
        FileDialog dialog = new FileDialog(parent.getWindow(), style);
        dialog.setText(title);
        dialog.setOverwrite(true);
        dialog.setFilterNames(new String[]{filterName});
        dialog.setFilterExtensions(extensions != null ? extensions : new String[]{"*"});
        if (initial != null) {
            dialog.setFilterPath(initial.isDirectory() ? initial.getAbsolutePath() : initial.getParent());
            if (!initial.isDirectory()) {
                dialog.setFileName(initial.getName());
            }
        }
        String path = dialog.open();
        if (path != null) {
            consumer.consume(new File(path));
        }
    }
}
