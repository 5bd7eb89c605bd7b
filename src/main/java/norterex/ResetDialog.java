package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

// Asks whether to synchronize submodule URLs from .gitmodules into .git/config (option SYNC), or to pull the
// submodules right after (option PULL, labelled pullLabel); Cancel closes it.
final class ResetDialog extends IconMessageDialog {
    static final int SYNC = 8;
    static final int PULL = 16;

    private final String pullLabel;

    ResetDialog(@NotNull String question, @NotNull String message, @NotNull String pullLabel, @NotNull CertificateStore owner) {
        super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL, icon, SubmoduleMessages.getSyncTitle(), question, message, owner);
        this.pullLabel = pullLabel;
    }

    @Override
    protected Button createButtons(@NotNull ButtonBar buttonBar, @NotNull ButtonGroup buttonGroup) {
        Button sync = createButton(SubmoduleMessages.getSyncTitle(), SYNC, ButtonType.AFFIRMATION, buttonBar, null);
        createButton(pullLabel, PULL, ButtonType.OTHER, buttonBar, null);
        createButton(MenuLabels.getCancelLabel(), CANCEL, ButtonType.CANCEL, buttonBar, null);
        return sync;
    }
}
