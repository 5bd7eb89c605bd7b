/*
 * Lets the user change a commit message inside a MessageEditor panel. The constructor stores the
 * starting text and sizes the dialog. createContent builds the panel, connects it to the dialog's
 * change listener and fills it with that text. validateContent blocks confirmation while the panel
 * reports an error, and okPressed copies the panel text back so that getMessage returns the edited
 * message.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class EditMessageDialog extends ValidatedMessageDialog {

  private final MessageEditor panel;
  /**
   * Holds the starting text until OK is pressed and the panel's text afterwards; cancelling leaves
   * the starting text.
   */
  private String message;

  public EditMessageDialog(@NotNull String message, MessageEditor panel, @NotNull TaskRunner tracker, @NotNull CertificateStore context) {
    super(268437616, EditLastCommitTexts.getEditDescription(), EditLastCommitTexts.getEditHint(), context);
    if(message == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else if(tracker == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
    } else if(context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
    } else {
      this.message = message;
      this.panel = panel;
      this.setTitle(EditLastCommitTexts.getEditTitle());
      this.initSize("git.commit.editMessage", 600, tracker);
    }
  }

  @Override
  @NotNull
  protected Control createContent(@NotNull Composite composite) {
    if(composite == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      Control control = this.panel.createControl(this.getRegistrar(), composite);
      this.panel.attach(this.owner);
      this.panel.addChangeListener(this.changeListener);
      this.panel.setText(this.message);
      // The control is checked only after the panel is set up, so a null control fails with
      // IllegalStateException after attach and setText have already run.
      if(control == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
      } else {
        return control;
      }
    }
  }

  // an empty message (white space and comment lines only) is refused, as by the commit dialog
  @Override
  protected void validateContent() throws ValidationException {
    if(this.panel.getError() != null) {
      throw new ValidationException(this.panel.getError());
    }
  }

  @Override
  protected void okPressed() {
    // Copied before the base handling so that EditDialogCallback, reading getMessage, gets the
    // edited text.
    this.message = this.panel.getText();
    super.okPressed();
  }

  public String getMessage() {
    return this.message;
  }
}
