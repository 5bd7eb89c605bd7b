package norterex;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SyncCommand extends RepositoryCommand {
  private final SyncSettings syncSettings;
  private final WorkspaceModel workspace;
  private final HandlerFactory handlerFactory;
  private final ServiceLocator serviceLocator;
  private final TaskScheduler taskRunner;
  private final TaskRunner executor;
  private final ConfirmationPreferences preferences;

  public SyncCommand(CommitSelectionModel selection, SyncSettings syncSettings, CommandEnvironment tracker, @NotNull WorkspaceModel workspace, @NotNull HandlerFactory handlerFactory, @NotNull ServiceLocator serviceLocator, @NotNull TaskScheduler taskRunner,
      @NotNull TaskRunner executor, @NotNull SettingsListeners settingsEvents, DisposeNotifier listeners, @NotNull ConfirmationPreferences preferences) {
    super(selection, tracker);

    this.syncSettings = syncSettings;
    this.workspace = workspace;
    this.handlerFactory = handlerFactory;
    this.serviceLocator = serviceLocator;
    this.taskRunner = taskRunner;
    this.executor = executor;
    this.preferences = preferences;

    SettingsListener l = set -> updateLabels();
    settingsEvents.addListener("settings.preferences.commands.sync", l);
    listeners.addDisposeListener(o -> settingsEvents.removeListener(l));

    updateLabels();
    requireSingleSelection();
  }

  @Override
  public void setImage(@Nullable Image image) {
  }

  @Override
  public void setDescription(@Nullable String description) {
  }

  @Override
  public void contextChanged() {
    super.contextChanged();
  }

  protected boolean hasRemotes(final @NotNull CommitSelectionModel context) {
    return context.getRepositories().size() > 0;
  }

  protected void runSync(final @NotNull CommitSelectionModel context) {
    final boolean pushFirst = syncSettings.isPushFirst();
    final String preferencesKey = "sync";
    if (!preferences.isConfirmationEnabled(preferencesKey, true)) {
      startSync(context, pushFirst, true);
      return;
    }

    StringBuilder info = new StringBuilder();
    if (pushFirst) {
      info.append("First, local changes will be pushed, then possible remote changes pulled. The advantage over a normal push is that if it fails because of remote changes, they will be pulled automatically.");
    }
    else {
      info.append("First, possible remote changes will be pulled and - if the merge or rebase succeeded - the local changes will be pushed. This can lead to push untested merge results.");
    }
    info.append("\n\nThe order of push and pull can be switched in the preferences.");
    ConfirmDialog.show(SyncTexts.title(), "Are you sure to proceed with sync?", info.toString(), SyncTexts.confirmLabel(),
        preferences, preferencesKey, environment.getParentContext(), () -> startSync(context, pushFirst, false));
  }

  private void startSync(final @NotNull CommitSelectionModel context, final boolean pushFirst, final boolean autoConfirmed) {
    new SyncRunner(this, context.getRepositories(), context, environment, syncSettings, this, pushFirst, autoConfirmed).start();
  }

  protected boolean isTracking(final @NotNull CommitSelectionModel context) {
    RepositoryNode head = context.getRepositoryTree().getSelectedNode();

    return head != null && head.getRepository().getBranchState().hasTrackedBranch();
  }

  private void updateLabels() {
    boolean pushFirst = syncSettings.isPushFirst();

    super.setImage(pushFirst ? SyncImages.pushFirstImage() : SyncImages.pullFirstImage());
    super.setDescription(pushFirst ? SyncTexts.pushFirstDescription() : SyncTexts.pullFirstDescription());
  }

  final void syncNext(Iterator repositories, CertificateStore context, Map managers, boolean pushFirst, boolean autoConfirmed) {
    if (!repositories.hasNext()) {
      SyncPreparation callDeck = new SyncPreparation(syncSettings.getPreparationSettings(), taskRunner, workspace.getStateManager(), context);
      callDeck.setRepositories(SyncPreparation.collectRepositories(managers.keySet()));
      callDeck.runAfterChecks(() -> {
        environment.getTaskManager().submit(new SyncTask(managers, workspace, handlerFactory, serviceLocator, syncSettings.getSyncOptions(), pushFirst, autoConfirmed,
            callDeck, preferences, context), TaskInfo.create(SyncTexts.title(), "git.sync", environment.getProgressTarget(), true));
      }, executor, context);

      return;
    }

    RepositoryEntry repository = (RepositoryEntry)repositories.next();
    AccessHelper accessHelper = getAccessHelper(repository, context);
    if (accessHelper == null) return;

    AccessCheck.runChecked(accessHelper, repository, context, () -> {
      BranchRef2 currentBranch = repository.getCurrentBranch();
      if (currentBranch == null) {
        Dialogs.showError(SyncTexts.title(), repository.getDisplayName() + " is currently not on a branch.",
            "Syncing requires working trees being on a local branch which is tracked.", false, context);
        return;
      }

      boolean svn = repository.isSvn();
      List remoteEntries = RemoteEntries.collect(repository.getConfig(), svn);
      if (remoteEntries.size() == 1 && ((RemoteEntry)remoteEntries.get(0)).getRemote().isConfigured()) {
        managers.put(repository, new SyncTarget((RemoteEntry)remoteEntries.get(0), currentBranch,
            null, syncSettings.getPullMode()));
        syncNext(repositories, context, managers, pushFirst, autoConfirmed);
        return;
      }

      BranchRef2 trackedBranch = repository.getTrackedBranch();
      if (trackedBranch == null) {
        Dialogs.showError(SyncTexts.title(), repository.getDisplayName() + " has no tracked branch.",
            "Syncing requires working trees being on a local branch which is tracked.", false, context);
        return;
      }

      RemoteEntry remoteEntry = findRemoteEntry(trackedBranch, remoteEntries);
      if (remoteEntry == null) {
        Dialogs.showError(SyncTexts.title(), repository.getDisplayName() + " has no matching remote entry.", "For " + repository.getDisplayName()
            + " no matching 'remote' or 'branch' entry was found in .git/config for branch " + currentBranch
            + " which has no tracked branch.", false, context);
        return;
      }

      managers.put(repository, new SyncTarget(remoteEntry, currentBranch, trackedBranch, syncSettings.getPullMode()));
      syncNext(repositories, context, managers, pushFirst, autoConfirmed);
    });
  }

  private static @Nullable RemoteEntry findRemoteEntry(BranchRef2 currentBranch, List remoteEntries) {
    for (Object remoteEntry : remoteEntries) {
      RemoteEntry entry = (RemoteEntry)remoteEntry;
      if (entry.getBranches().contains(currentBranch)) return entry;
    }
    return null;
  }

  @Override
  protected boolean accepts(@NotNull Item2 context) {
    return hasRemotes((CommitSelectionModel)context);
  }

  @Override
  protected boolean isApplicable(@NotNull Object context) {
    return isTracking((CommitSelectionModel)context);
  }

  @Override
  protected void execute(@NotNull Object context) {
    runSync((CommitSelectionModel)context);
  }

}
