package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Asks in the dialog whether a branch that is not fully merged may be deleted anyway.
public final class BranchDeletionSink extends ResultSink {
    @Nullable
    private final Shell shell;
    private final CertificateStore context;

    public BranchDeletionSink(@Nullable Shell shell, @NotNull CertificateStore context) {
        this.shell = shell;
        this.context = context;
    }

    // asked from the background thread; the question is shown in the UI thread, over the window when the dialog is closed
    public boolean confirmForceDelete(@NotNull String branch) {
        boolean[] answer = new boolean[1];
        Display.getDefault().syncExec(() -> {
            Shell parent = shell != null && !shell.isDisposed() ? shell : context.getShell();
            if (parent == null || parent.isDisposed()) {
                return;
            }
            MessageBox box = new MessageBox(parent, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
            box.setText("Delete Branch");
            box.setMessage("The branch '" + branch + "' is not fully merged. Delete it anyway?");
            answer[0] = box.open() == SWT.YES;
        });
        return answer[0];
    }
}
