/*
 * Gives the Files view's actions their shared context: process settings, the tree model, and a
 * working directory and file tree read afresh from the view parameters and main context on each
 * call, plus a session for the single selected repository.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class FilesViewContext implements ActionContext, SessionProvider, RebaseOptionsHolder {
  final ProcessSettings repositoryProvider;
  final RepositoryPanel viewParams;
  final com.miratra.norterex.MainContext mainContext;
  final FileTreeModel treeModel;
  final FilesViewActions owner;

  FilesViewContext(FilesViewActions host, ProcessSettings repositories, RepositoryPanel params, com.miratra.norterex.MainContext main, FileTreeModel treeModel) {
    owner = host;
    repositoryProvider = repositories;
    viewParams = params;
    mainContext = main;
    this.treeModel = treeModel;
  }

  @NotNull
  public ProcessSettings getRepositoryProvider() {
    return this.repositoryProvider;
  }

  @NotNull
  public CertificateStore getWorkingDir() {
    return this.viewParams.getRepoLocation();
  }

  @NotNull
  public ClientGlobals getFileTree() {
    return this.mainContext.getClientGlobals(false, getWorkingDir());
  }

  @NotNull
  public FileTreeModel getTreeModel() {
    return this.treeModel;
  }

  // the session of the single repository selected in the view
  @Override
  public Session getSession() {
    // Without a single selection this returns null; otherwise a Session lambda returning the
    // repository captured at this call.
    RepoModel repository = this.viewParams.commitSelection.getSingleSelection();
    return repository != null ? () -> repository : null;
  }
}
