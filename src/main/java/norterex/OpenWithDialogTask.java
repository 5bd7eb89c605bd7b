/*
 * Runnable that builds the welcome page from the request, the workspace's recent repositories and
 * the window's journal. It shows the page with an OpenRepositoryOption that later reads this
 * task's window, layout and outer opener.
 */
package norterex;

class OpenWithDialogTask implements Runnable
{

  final RepositoryManager request;

  final ProjectBase window;

  final WelcomeSettings layout;

  final RepoOpener outer;

  OpenWithDialogTask(RepoOpener outer, RepositoryManager request, ProjectBase window, WelcomeSettings layout )
  {
    this.outer = outer;
    this.request = request;
    this.window = window;
    this.layout = layout;
  }

  @Override
  public void run()
  {
    final WelcomePage openDialog = new WelcomePage(request, outer.workspace.getSettings().getRecentRepositories(), window.getJournal());
    openDialog.show(new OpenRepositoryOption(this, openDialog));
  }

}
