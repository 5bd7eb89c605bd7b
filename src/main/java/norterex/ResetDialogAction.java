package norterex;

import org.jetbrains.annotations.NotNull;

public final class ResetDialogAction extends SelectionAction {

  private final LogChooserContext dataSource;
  final ResetOptions resetOptions;
  final ActionCallback callback;
  private final TaskRunner repoContext;

  public static void startReset(ProjectEntry2 repo, ObjectId2 commitId, ResetOptions options, ActionCallback taskQueue, ActionContext callback) {
    CertificateStore credentials = callback.getCredentials();
    ResetPreferences resetMode = options.getPreferences();
    ResetWorker worker = new ResetWorker(commitId, resetMode, credentials);
    worker.openAsync(new ResetStartCallback(worker, repo, commitId, options, taskQueue, credentials, callback));
  }

  public ResetDialogAction(CommitSelectionModel selection, LogChooserContext dataSource, ResetOptions options, ActionContext helper, @NotNull ActionCallback repoContext, TaskRunner callback) {
    super(selection, helper);
    if(repoContext == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
    } else {
      this.dataSource = dataSource;
      this.resetOptions = options;
      this.callback = repoContext;
      this.repoContext = callback;
      this.updateEnabledState();
    }
  }

  protected boolean isEnabledFor(@NotNull CommitSelectionModel aCommitSelectionModel) {
    if(aCommitSelectionModel == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      return aCommitSelectionModel.getSingleSelection() != null;
    }
  }

  protected void performFor(@NotNull CommitSelectionModel aCommitSelectionModel) {
    if(aCommitSelectionModel == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      RepoModel repo = (RepoModel) Assertions.notNull(aCommitSelectionModel.getSingleSelection());
      CertificateStore credentials = this.context.getCredentials();
      if(!this.checkRepository(repo, ResetStrings.getCommandName(), credentials)) {
        return;
      }

      ResetTask task = new ResetTask(repo, this.dataSource, this.repoContext, this.resetOptions.getPreferences(), credentials);
      task.openAsync(new ResetFinishCallback(this, task, repo, credentials));
    }
  }

  @NotNull
  static Operation newProgressMonitor() {
    Operation monitor = new Operation(ResetStrings.getProgressText());
    if(monitor == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    } else {
      return monitor;
    }
  }

  @Override
  protected boolean isEnabled(@NotNull SelectionModel model) {
    if(model == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      return this.isEnabledFor((CommitSelectionModel) model);
    }
  }

  @Override
  protected void perform(@NotNull Object model) {
    if(model == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      this.performFor((CommitSelectionModel) model);
    }
  }
}
