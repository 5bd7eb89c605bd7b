package norterex;

import org.eclipse.swt.SWT;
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

    @NotNull
    public CertificateStore getContext() {
        return context;
    }

    // asked from the background thread; the question is shown in the UI thread
    public boolean confirmForceDelete(@NotNull String branch) {
        if (shell == null) {
            return false;
        }
        boolean[] answer = new boolean[1];
        shell.getDisplay().syncExec(() -> {
            if (shell.isDisposed()) {
                return;
            }
            MessageBox box = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
            box.setText("Delete Branch");
            box.setMessage("The branch '" + branch + "' is not fully merged. Delete it anyway?");
            answer[0] = box.open() == SWT.YES;
        });
        return answer[0];
    }
}
