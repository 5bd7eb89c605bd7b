/*
 * Shows a modal single-selection list of the remote names and returns the picked remote wrapped in
 * a RemoteChoice. choose opens the dialog through Resolver.syncExec, then reads the choice field
 * that the dialog's finish sets. That field is how the result passes from the dialog back to the
 * calling thread.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Asks (from any thread) which of several review remotes (BranchConfig) to use.
final class ReviewRemoteChooser {
    private final List<BranchConfig> remotes;
    private final CertificateStore window;
    @Nullable
    private RemoteChoice choice;

    ReviewRemoteChooser(@NotNull Collection remotes, @NotNull CertificateStore window) {
        // Copied into a list so the list widget's selection index maps straight to a remote.
        this.remotes = new ArrayList<>(remotes);
        this.window = window;
    }

    // the chosen remote; null if cancelled
    @Nullable
    Object choose() {
        Resolver.syncExec(() -> new Dialog().open());
        return choice;
    }

    private final class Dialog extends BaseDialog {
        private org.eclipse.swt.widgets.List list;

        Dialog() {
            super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL, window);
            setTitle("Select Review Remote");
        }

        @Override
        @NotNull
        protected Control createContent(@NotNull Composite parent) {
            Composite composite = new Composite(parent, SWT.NONE);
            composite.setLayout(new GridLayout(1, false));
            new Label(composite, SWT.WRAP).setText("Several remotes contain the source and the target branch. Select the one to integrate from.");
            list = new org.eclipse.swt.widgets.List(composite, SWT.BORDER | SWT.SINGLE);
            list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            for (BranchConfig remote : remotes) {
                list.add(remote.getName());
            }
            // The first remote is preselected, so confirming without a click picks it.
            list.select(0);
            return composite;
        }

        @Override
        protected void finish() {
            int index = list.getSelectionIndex();
            // An index of -1 means nothing is selected, which yields null.
            choice = index >= 0 ? new RemoteChoice(remotes.get(index)) : null;
            super.finish();
        }
    }
}
