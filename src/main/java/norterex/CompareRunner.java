/*
 * Chooses what a compare of two inputs shows: compare returns a task that, run with a window,
 * either opens a CompareWindow over both inputs with the shared settings or, when not forced and
 * the two texts are equal, only shows an information box naming both titles.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Opens the compare of two files in a compare window; unless forced, identical files only get a message.
public class CompareRunner extends CompareCache {
    private final CompareSettings settings;

    public CompareRunner(@NotNull CompareSettings settings) {
        this.settings = settings;
    }

    @NotNull
    public CompareSettings getSettings() {
        return settings;
    }

    @Nullable
    public EdtTask compare(@NotNull CompareInput left, @NotNull CompareInput right, @NotNull String title, boolean force,
                           @NotNull CertificateStore window) {
        // Plain String.equals, so texts that differ only in line ends still open the window.
        if (!force && left.getText().equals(right.getText())) {
            return w -> {
                MessageBox box = new MessageBox(w.getWindow(), SWT.ICON_INFORMATION | SWT.OK);
                box.setText(title);
                box.setMessage(left.getTitle() + " and " + right.getTitle() + " are identical.");
                box.open();
            };
        }
        return w -> new CompareWindow(left, right, title, settings, w);
    }
}
