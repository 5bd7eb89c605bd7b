/*
 * Reacts to settings changes by name. Accelerator changes refresh key bindings. The toolbar is
 * refreshed only for the "git" or "hg" toolbar setting, chosen by the frame's isGit flag. Tool
 * preference changes run the callback. The checks are independent, so one event can trigger
 * several updates.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class ToolbarSettingsListener implements  ChangeHandler
{

  final Runnable callback;


  final MainFrame owner;


  ToolbarSettingsListener( MainFrame owner, Runnable callback )
  {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void event( @NotNull Set names )
  {
    if( names.contains( "settings.accelerators" ) )
    {
      owner.updateAccelerators();
    }

    if( owner.isGit )
    {
      if( names.contains( "settings.toolbar.git" ) )
      {
        owner.updateToolbar();
      }
    }
    else
    {
      if( names.contains( "settings.toolbar.hg" ) )
      {
        owner.updateToolbar();
      }
    }

    if( names.contains( "settings.preferences.tools" ) )
    {
      callback.run();
    }
  }

}
