package norterex;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A message dialog whose OK and Cancel buttons are actions (their label and enabled state can change while it is
// open), with an error message instead of the description while the input is invalid (e.g. the commit dialog).
public abstract class ActionButtonDialog extends MessageDialog {
    private final DialogAction okAction;
    private final DialogAction cancelAction;

    protected ActionButtonDialog(int style, String title, String text, @Nullable Image image, @NotNull CertificateStore owner) {
        super(style, title, text, image, owner);
        okAction = new DialogAction(MenuLabels.getOkLabel(), this::onCommitPressed);
        cancelAction = new DialogAction(MenuLabels.getCancelLabel(), () -> onClose(CANCEL));
    }

    // the action of the OK button
    @NotNull
    protected DialogAction getOkLabel() {
        return okAction;
    }

    // the action of the Cancel button
    @NotNull
    protected DialogAction getCancelLabel() {
        return cancelAction;
    }

    @Override
    protected void createControls(@NotNull Shell shell) {
        super.createControls(shell);
        configureShell(shell);
    }

    // called once the controls exist, before the window opens: subclasses restore their shell's state
    protected void configureShell(@NotNull Shell shell) {
        shell.layout(true, true);
    }

    @Override
    protected void createButtons(@NotNull ButtonBar bar) {
        setDefaultButton(bar.addButton(okAction, ButtonType.AFFIRMATION));
        bar.addButton(cancelAction, ButtonType.CANCEL);
    }

    @Override
    protected void setOkEnabled(boolean enabled) {
        okAction.setEnabled(enabled);
    }

    // OK was pressed: closes the dialog with OK
    protected void onCommitPressed() {
        onClose(OK);
    }

    // OK, Cancel or the window's close box: the input is done with, the dialog closes with the option
    protected void onClose(int option) {
        if (option == OK) {
            resetCommitPanel();
        }
        close(option);
    }

    // clears the input once the dialog's work was done (closed with OK)
    protected void resetCommitPanel() {
        setMessage(null, true);
    }

    @Override
    protected void okPressed() {
        onCommitPressed();
    }

    @Override
    protected void onCancel() {
        onClose(CANCEL);
    }

    // shows the error instead of the description (message null: the description again); valid enables OK
    protected void setErrorMessage(@Nullable String message, boolean valid) {
        setMessage(message, valid);
    }

    // the text shown below the description when the dialog opens, e.g. a template to follow
    protected void setInitialMessage(@Nullable String message) {
        setDetails(message);
    }

    // opens the dialog; the task runs when it is closed with OK
    public void setCompletionTask(@NotNull Runnable task) {
        show(option -> {
            if (option == OK) {
                task.run();
            }
        });
    }

    // opens the dialog; the task is told the option it is closed with
    public void setCompletionTask(@NotNull OptionListener task) {
        show(task);
    }

    @NotNull
    public Display getDisplay() {
        return getShell().getDisplay();
    }
}
