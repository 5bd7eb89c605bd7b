/*
 * Shows a wrapped explanation and two check boxes, both unchecked at first. finish copies their
 * states into plain fields, and open hands the listener to show. This lets the listener read
 * isAggressive and isPruneNow when the dialog closes, without touching the check boxes. Both
 * getters return false until finish has run.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Asks how to run the garbage collector (git gc): aggressively and/or pruning loose objects now.
public final class CleanupOptionsDialog extends BaseDialog {
    /**
     * Null until createContent has built the dialog's content.
     */
    @Nullable
    private Button aggressiveCheck;
    @Nullable
    private Button pruneNowCheck;
    /**
     * The check box states as copied in finish; they stay false if finish never runs.
     */
    private boolean aggressive;
    private boolean pruneNow;

    public CleanupOptionsDialog(@NotNull CertificateStore owner) {
        super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL, owner);
        setTitle("Run Garbage Collector");
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(1, false));
        Label info = new Label(composite, SWT.WRAP);
        info.setText("The garbage collector packs the repository's objects and removes unreachable ones.");
        info.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        aggressiveCheck = new Button(composite, SWT.CHECK);
        aggressiveCheck.setText("Aggressive (slower, smaller repository)");
        pruneNowCheck = new Button(composite, SWT.CHECK);
        pruneNowCheck.setText("Prune unreachable objects now (not only old ones)");
        return composite;
    }

    @Override
    protected void finish() {
        // The null checks cover a finish that runs before createContent has made the check boxes.
        // The states are copied before super.finish runs.
        aggressive = aggressiveCheck != null && aggressiveCheck.getSelection();
        pruneNow = pruneNowCheck != null && pruneNowCheck.getSelection();
        super.finish();
    }

    // shows the dialog; the listener runs when it is closed (with OK it starts the garbage collector)
    public void open(@NotNull OptionListener listener) {
        show(listener);
    }

    public boolean isAggressive() {
        return aggressive;
    }

    public boolean isPruneNow() {
        return pruneNow;
    }
}
