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
    ProcessSettings temporaryContext = this.repositoryProvider;
    return temporaryContext;
  }

  @NotNull
  public CertificateStore getWorkingDir() {
    CertificateStore repoLocation = this.viewParams.getRepoLocation();
    return repoLocation;
  }

  @NotNull
  public ClientGlobals getFileTree() {
    ClientGlobals client = this.mainContext.getClientGlobals(false, getWorkingDir());
    return client;
  }

  @NotNull
  public FileTreeModel getTreeModel() {
    FileTreeModel temporaryModel = this.treeModel;
    return temporaryModel;
  }

  // the session of the single repository selected in the view
  @Override
  public Session getSession() {
    RepoModel repository = this.viewParams.commitSelection.getSingleSelection();
    return repository != null ? () -> repository : null;
  }
}
