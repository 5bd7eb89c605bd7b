/*
 * Asks a question with two labelled answers, given the ids FIRST and SECOND, plus a Cancel button
 * with the id CANCEL only when the dialog is closable. The constructor chooses the window style
 * from the closable and modal flags.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A question with two choices (options FIRST and SECOND) and, if closable, Cancel (-1).
public final class TwoChoiceDialog extends IconMessageDialog {
    public static final int FIRST = 8;
    public static final int SECOND = 4;

    private final String firstLabel;
    private final String secondLabel;
    private final boolean closable;

    public TwoChoiceDialog(String title, String message, @Nullable String details, @NotNull String first, @NotNull String second,
                          boolean modal, boolean closable, @NotNull CertificateStore owner) {
        // Closable dialogs get the full trim with its close box; otherwise only a title and
        // border, so the window cannot be closed except by a choice.
        super((closable ? SWT.DIALOG_TRIM : SWT.TITLE | SWT.BORDER) | (modal ? SWT.APPLICATION_MODAL : SWT.NONE), icon, title, message, details, owner);
        this.firstLabel = first;
        this.secondLabel = second;
        this.closable = closable;
    }

    @Override
    protected Button createButtons(@NotNull ButtonBar buttonBar, @NotNull ButtonGroup buttonGroup) {
        Button first = createButton(firstLabel, FIRST, ButtonType.AFFIRMATION, buttonBar, null);
        createButton(secondLabel, SECOND, ButtonType.OTHER, buttonBar, null);
        if (closable) {
            createButton(MenuLabels.getCancelLabel(), CANCEL, ButtonType.CANCEL, buttonBar, null);
        }
        // The first choice's button is what createButtons returns.
        return first;
    }
}
