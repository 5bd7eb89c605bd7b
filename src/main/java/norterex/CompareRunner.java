package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Opens the compare of two files in the external diff tool (git difftool); unless forced, identical files only get a message.
public class CompareRunner extends CompareCache {
    private final ExternalTools tools;

    public CompareRunner(@NotNull ExternalTools tools) {
        this.tools = tools;
    }

    @Nullable
    public EdtTask compare(@NotNull CompareInput left, @NotNull CompareInput right, @NotNull String title, boolean force,
                           @NotNull CertificateStore window) {
        if (!force && left.getText().equals(right.getText())) {
            return w -> {
                MessageBox box = new MessageBox(w.getWindow(), SWT.ICON_INFORMATION | SWT.OK);
                box.setText(title);
                box.setMessage(left.getTitle() + " and " + right.getTitle() + " are identical.");
                box.open();
            };
        }
        return w -> new Thread(() -> tools.showDiff(left.getFile(), right.getFile()), "compare " + title).start();
    }
}
