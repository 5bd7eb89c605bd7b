/*
 * A dialog for editing a commit message: the constructor keeps the given text, createContent loads
 * it into the editor and hooks the inherited change listener, and okPressed reads the edited text
 * back, so getMessage holds the result after OK.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RewordCommitDialog extends ValidatedMessageDialog {
  @NotNull
  private final MessageEditor input;
  private @Nullable String message;

  public RewordCommitDialog(@Nullable String head, @NotNull MessageEditor editor, @NotNull CertificateStore monitor, TaskRunner tasks) {
    super(268437616, "Edit commit message", "Enter the new commit message.", null, monitor);
    this.input = editor;
    this.message = head;
    setTitle("Edit Commit Message");
    getButtonBar().setOkLabel("Set Message");
    initSize("editMessage", 500, tasks);
  }

  @NotNull
  protected Control createContent(@NotNull Composite parent) {
    Control control = this.input.createEditor(getRegistrar(), parent);
    this.input.setMessage(this.message);
    this.input.addListener(this.changeListener);
    return control;
  }

  /**
   * If the editor returns null, the dialog stays open; only a non-null message reaches the
   * inherited OK handling.
   */
  protected void okPressed() {
    this.message = this.input.getMessage();
    if (this.message != null) {
      super.okPressed();
    }
  }

  @NotNull
  public String getMessage() {
    return this.message;
  }
}
