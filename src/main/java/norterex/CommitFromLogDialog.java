/*
 * A log chooser dialog that lets the user pick one commit and keeps that commit's text as the
 * message. The constructor sets the labels, hint and initial size. When the selection is captured,
 * the chosen item's text is stored, and getMessage returns it from then on.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class CommitFromLogDialog extends AbstractLogChooserPanel {
    private String message;

    public CommitFromLogDialog(@NotNull ConnectionSettings job, @NotNull LogChooserContext context, @NotNull CertificateStore handler) {
        super(job, SelectFromLogTexts.getTitle(), SelectFromLogTexts.getDescription(), null, null, context, handler);
        if (job == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (handler == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            this.setOkLabel(SelectFromLogTexts.getOkLabel());
            this.getInfoArea().setText(SelectFromLogTexts.getHint());
            this.getTreeController().initialize();
            this.initSize("git.commit.selectFromLog", 640, context.getPreferences());
        }
    }

    @Override
    protected void populate(CommitListPanel panel) throws ValidationException {
        panel.validateSelection("Select the commit whose message should be used.");
    }

    @Override
    @NotNull
    protected Control createContents(@NotNull Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // The filter is attached only after the control exists.
            Control control = this.createControl(parent);
            this.attachFilter(ButtonGroup.standard());
            if (control == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return control;
            }
        }
    }

    @Override
    protected void captureSelection() {
        // Reads the selected item's getBranchName value as the message, then drops exactly one
        // trailing newline. 'Fix parser\n' becomes 'Fix parser', while 'a\n\n' keeps one newline.
        // This runs before the base class captures the selection.
        this.message = (String)Assertions.notNull((Object)Assertions.notNull(this.getTreeController().getSelectedItem()).getBranchName());
        if (this.message.endsWith("\n")) {
            this.message = this.message.substring(0, this.message.length() - 1);
        }

        super.captureSelection();
    }

    /**
     * Null until a selection has been captured.
     */
    public String getMessage() {
        return this.message;
    }
}
