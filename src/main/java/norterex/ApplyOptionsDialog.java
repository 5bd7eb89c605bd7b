/*
 * Shows two check boxes for applying a stash, prefilled from stored flags, and on OK copies their
 * states into fields for the caller and stores them again.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

// The Apply Stash dialog: whether the stashed index is restored too and whether the stash is dropped afterwards.
// The choices are remembered in the theme source (the window's stored flags).
final class ApplyOptionsDialog extends MessageDialog {
    private static final String REINSTATE_INDEX_KEY = "stash.apply.reinstateIndex";
    private static final String DROP_KEY = "stash.apply.drop";

    /**
     * When true, the drop box is always preselected and its choice is not stored, so a one-off
     * suggestion does not change the remembered default.
     */
    private final boolean dropPromoted;
    private final ThemeSource settings;
    private Button reinstateOption;
    private Button dropOption;
    private boolean reinstateIndex;
    private boolean dropStash;

    // dropPromoted: dropping is suggested (the option is preselected)
    ApplyOptionsDialog(boolean dropPromoted, @NotNull ThemeSource settings, @NotNull ActionContext owner) {
        super(268437616, StashTexts.getApplyTitle(), StashTexts.getApplyDescription(), (CertificateStore) owner);
        this.dropPromoted = dropPromoted;
        this.settings = settings;
        setTitle(StashTexts.getApplyTitle());
        setImage(Resources.stashImage());
        getOkButton().setText("Apply");
    }

    @NotNull
    @Override
    protected Control createDialogArea(@NotNull Composite parent) {
        Composite content = SwtUtils.createComposite(parent);
        content.setLayout(new GridLayout(1, false));
        reinstateOption = new Button(content, SWT.CHECK);
        reinstateOption.setText("Restore the staged changes in the index");
        // Both boxes start unchecked when no flag has been stored.
        reinstateOption.setSelection(settings.getBoolean(REINSTATE_INDEX_KEY, false));
        dropOption = new Button(content, SWT.CHECK);
        dropOption.setText("Drop the stash after applying it");
        dropOption.setSelection(dropPromoted || settings.getBoolean(DROP_KEY, false));
        return content;
    }

    @Override
    protected void okPressed() {
        // The selections are copied before super.okPressed so the getters still answer once the
        // dialog has closed; both stay false if the dialog is cancelled.
        reinstateIndex = reinstateOption.getSelection();
        dropStash = dropOption.getSelection();
        settings.setBoolean(REINSTATE_INDEX_KEY, reinstateIndex);
        if (!dropPromoted) {
            settings.setBoolean(DROP_KEY, dropStash);
        }
        super.okPressed();
    }

    public boolean isReinstateIndex() {
        return reinstateIndex;
    }

    public boolean isDropStash() {
        return dropStash;
    }
}
