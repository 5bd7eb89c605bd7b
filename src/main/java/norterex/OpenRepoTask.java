/*
 * Runnable that runs the password-store check with its held action, then opens the given path of
 * the repository node in the given window. The check is always done before the opening.
 */
package norterex;

class OpenRepoTask implements Runnable
{


  final CertificateStore action;


  final Repository2 node;


  final String path;


  final ProjectBase window;


  final RepoOpener outer;


  OpenRepoTask(RepoOpener outer, CertificateStore action, Repository2 node, String path, ProjectBase window )
  {
    this.outer = outer;
    this.action = action;
    this.node = node;
    this.path = path;
    this.window = window;
  }


  @Override
  public void run()
  {
    outer.checkPasswordStore(action);
    outer.openTargetIn( node, path, window );
  }


}
