/*
 * Collects the settings for saving a stash: a message field and two checkboxes for untracked files
 * and keeping the index. The widgets are read only in okPressed and copied into plain fields, so
 * the getters do not touch the controls. After a cancel the getters return null and false.
 * Subclasses can supply their own message input through createMessageArea.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The Save Stash dialog: the message of the new stash and whether untracked files go along and the index is kept.
class StashBaseDialog extends MessageDialog {
    private MessageField messageField;
    private Button untrackedOption;
    private Button keepIndexOption;
    private String message;
    private boolean includeUntracked;
    private boolean keepIndex;

    // owner: the window the dialog belongs to
    StashBaseDialog(@NotNull String title, @NotNull TaskRunner tasks, @NotNull ActionContext owner) {
        // The owner is cast to CertificateStore, so the ActionContext passed in must also be one,
        // or construction throws ClassCastException.
        super(268437616, title, "Enter the message for the new stash (optional).", (CertificateStore) owner);
        setTitle(title);
        setImage(Resources.stashImage());
        getOkButton().setText("Stash");
        configure("git.stashSave", 500, tasks);
    }

    @NotNull
    @Override
    protected Control createDialogArea(@NotNull Composite parent) {
        Composite content = SwtUtils.createComposite(parent);
        content.setLayout(new GridLayout(1, false));
        // The message input goes first, above both checkboxes; subclasses change it only through
        // createMessageArea.
        messageField = createMessageArea(content);
        untrackedOption = new Button(content, SWT.CHECK);
        untrackedOption.setText("Include untracked files");
        keepIndexOption = new Button(content, SWT.CHECK);
        keepIndexOption.setText("Keep staged changes in the index");
        return content;
    }

    // the message input; subclasses may add helpers to it
    @NotNull
    protected MessageField createMessageArea(Composite content) {
        MessageField field = new MessageField("Message", true, false, content);
        field.setPreferredSize(new Point(300, 75));
        field.getInfoControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return field;
    }

    @Override
    protected void okPressed() {
        // All three values are copied before super.okPressed, so they stay available after the
        // dialog has closed.
        message = messageField.getText().trim();
        includeUntracked = untrackedOption.getSelection();
        keepIndex = keepIndexOption.getSelection();
        super.okPressed();
    }

    // the message entered, null for git's default message
    @Nullable
    public String getMessage() {
        // Both a message that was never set, as after a cancel, and a blank one give null. For
        // example, a message of only spaces is trimmed to "" in okPressed and returned here as
        // null.
        return message == null || message.isEmpty() ? null : message;
    }

    public boolean isIncludeUntracked() {
        return includeUntracked;
    }

    public boolean isKeepIndex() {
        return keepIndex;
    }
}
