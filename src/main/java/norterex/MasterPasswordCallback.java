/*
 * Master-password prompt listener that logs the outcome. It runs the same follow-up action whether
 * the password was entered or the prompt was cancelled, so cancelling does not stop the pending
 * work.
 */
package norterex;

class MasterPasswordCallback extends ActionListener
{


  final Runnable action;


  final RepoOpener outer;


  MasterPasswordCallback(RepoOpener outer, Runnable action )
  {
    this.outer = outer;
    this.action = action;
  }


  @Override
  public void onPasswordEntered()
  {
    RepoOpener.log.info( "Master password entered" );
    action.run();
  }


  @Override
  public void onPasswordCancelled()
  {
    RepoOpener.log.info( "Master password cancelled - continue anyway" );
    action.run();
  }


}
