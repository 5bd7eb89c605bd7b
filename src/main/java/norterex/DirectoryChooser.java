package norterex;

import java.io.File;

import org.eclipse.swt.widgets.DirectoryDialog;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Lets the user choose a directory (SWT DirectoryDialog).
public final class DirectoryChooser {
    // shows the dialog (on the UI thread) starting at initial; the chosen directory goes to the consumer, nothing on cancel
    public static void show(@Nullable File initial, @NotNull String title, @NotNull CertificateStore parent, @NotNull FileConsumer consumer) {
        DirectoryDialog dialog = new DirectoryDialog(parent.getWindow());
        dialog.setText(title);
        if (initial != null) {
            dialog.setFilterPath(initial.getAbsolutePath());
        }
        String path = dialog.open();
        if (path != null) {
            consumer.consume(new File(path));
        }
    }
}
