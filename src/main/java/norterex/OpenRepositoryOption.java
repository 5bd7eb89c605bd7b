/*
 * Background action behind the welcome page. The option handler saves the show-welcome setting
 * before delegating to the base handler. perform then adds an existing repository, starts a clone,
 * or opens the repositories shown on the page.
 */
package norterex;

import java.util.Set;

class OpenRepositoryOption extends BackgroundAction
{


  final WelcomePage dialog;


  final OpenWithDialogTask parent;


  OpenRepositoryOption(OpenWithDialogTask parent, WelcomePage dialog )
  {
    this.parent = parent;
    this.dialog = dialog;
  }

  @Override
  public void handleOption( int optionId )
  {
    parent.layout.setShowWelcome( dialog.isShowWelcome() );
    super.handleOption( optionId );
  }


  @Override
  protected void perform()
  {
    if( dialog.isAddExistingSelected() )
    {
      parent.window.getRepositoryActions().addExistingRepository();
    }
    else if( dialog.isCloneSelected() )
    {
      // The cast picks the String overload of cloneRepository.
      parent.window.getRepositoryActions().cloneRepository( (String) null );
    }
    else
    {
      Set hosts = dialog.getShownRepositories();
      parent.outer.openRepositories( hosts, parent.window, false );
    }
  }


}
