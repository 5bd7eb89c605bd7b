package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The rename dialog
 */
final class RenameStashDialog extends MessageDialog {

    /**
     * The input textfield
     */
    private MessageField messageField;

    /**
     * The message for the stash
     */
    private String message;

    /**
     * Creates and initializes a new instance.
     *
     * @param message  the default message of the stash
     * @param tasks    the tasks
     * @param owner    the owner
     */
    public RenameStashDialog(@Nullable final String message, @NotNull final TaskRunner tasks, @NotNull final ActionContext owner) {
        super(268437616, "Rename Stash", "Enter the new message for the stash", (CertificateStore) owner);
        this.message = message;
        setImage(Resources.stashImage());
        getOkButton().setText("Rename");
        configure("git.stashRename", 500, tasks);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @NotNull
    protected Control createContent(@NotNull final Composite parent) {
        Composite content = SwtUtils.createComposite(parent);
        messageField = new MessageField("Message", true, true, content);
        messageField.setPreferredSize(new Point(300,75));
        messageField.setText(message);
        messageField.addListener(inputListener);

        GridLayoutBuilder b = GridLayoutBuilder.create(content);
        b.startRow();
        b.add(messageField.getTextControl(), b.fill(), 0, 1, 1, true, true, true, false);
        b.nextRow();
        b.add(messageField.getInfoControl(), b.left(), 0);

        return content;
    }

    @Override
    protected void okPressed() {
        message = messageField.getText();
        super.okPressed();
    }

    /**
     * Returns the message, which was entered before.
     * @return the message, which was entered before.
     */
    @Nullable
    public String getMessage() {
        return message;
    }
}
