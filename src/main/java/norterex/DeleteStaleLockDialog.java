/*
 * Notification about a file, showing an explanatory text and a Delete link. Choosing the link
 * deletes the file and dismisses the notification.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

class DeleteStaleLockDialog extends NotificationEntry
{


  final File file;


  final RepoOpener outer;


  DeleteStaleLockDialog(RepoOpener outer, String title, String message, String sourceId, NotificationSeverity severity, NotificationButtons buttonType, boolean isCheckedByDefault, ResourceProvider resourceProvider, File subject )
  {
    super( title, message, sourceId, severity, buttonType, isCheckedByDefault, resourceProvider );
    this.outer = outer;
    this.file = subject;
  }


  @Override
  public void configure( @NotNull RichText details )
  {
    details.appendText( "This could indicate a problem with a crashed Git command recently." );
    details.appendLineBreaks( 2 );
    // The action id "delete" is the value that onOptionSelected matches.
    details.appendLink( "Delete", "delete" );
  }


  @Override
  public void onOptionSelected( @NotNull String action )
  {
    if( action.equals( "delete" ) )
    {
      // dismiss(false) runs only when the deletion succeeds; if it fails, the notification stays
      // open and the link can be used again.
      if( file.delete() )
      {
        dismiss( false );
      }
    }
  }


}
