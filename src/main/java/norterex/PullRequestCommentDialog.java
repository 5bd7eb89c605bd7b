/*
 * Shows a message dialog with one comment field and a caller-chosen title, OK label and help id.
 * The entered text is captured only when OK is pressed, and callers read it afterwards through
 * getComment.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class PullRequestCommentDialog extends MessageDialog {

  private CommentPanel commentField;
  /**
   * Stays null until okPressed runs, so a caller reading it without a confirmed OK gets null.
   */
  private String comment;

  public PullRequestCommentDialog( final String title,
                                   final String dialogTitle,
                                   final String message,
                                   final String okText,
                                   @NotNull final TaskRunner runner,
                                   final String helpId,
                                   @NotNull final CertificateStore store ) {
    super( 268437616, dialogTitle, message, store );
    setTitle( title );
    getOkButton().setText( okText );
    // The help id is registered together with the task runner passed in by the caller.
    setHelpId( helpId, 400, runner );
  }

  @NotNull
  @Override
  protected Control createDialogArea( @NotNull final Composite container ) {
    final Composite c = SwtUtils.createComposite( container );

    commentField = new CommentPanel( "Comment", true, c );
    // Events from the comment panel are forwarded to the dialog's buttonPressed handler.
    commentField.setListener( this::buttonPressed );

    final GridLayoutBuilder layout = GridLayoutBuilder.create( c );
    layout.setNoMargins();
    layout.setNoSpacing();
    layout.setNoColumnSpacing();
    layout.setColumnWidth( 40 );
    layout.addControl( commentField.getControl(), 0, 0, true, true, true, false );
    layout.addLabel( commentField.getLabel(), 2, 0 );

    return c;
  }

  @Override
  protected void okPressed() {
    // The text is captured before super.okPressed, while the field is still part of the open
    // dialog.
    comment = commentField.getText();
    super.okPressed();
  }

  public String getComment() {
    return comment;
  }
}
