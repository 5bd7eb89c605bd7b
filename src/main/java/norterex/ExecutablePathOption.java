/*
 * Option listener that, for any option id, opens the preferences on the executable page and passes
 * along the held action.
 */
package norterex;

class ExecutablePathOption implements OptionListener
{


  final CertificateStore action;


  final RepoOpener outer;


  ExecutablePathOption(RepoOpener outer, CertificateStore action )
  {
    this.outer = outer;
    this.action = action;
  }


  @Override
  public void handleOption( int optionId )
  {
    outer.context.getPreferencesOpener().show( PreferencesPage.EXECUTABLE, action );
  }


}
