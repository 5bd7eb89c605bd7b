/*
 * Runs a combined push and pull (sync) over the selected repositories. The command accepts a
 * selection with at least one primary selection and applies when the single selection tracks a
 * branch. execute leads to runSync, which may ask for confirmation, and then SyncRunner, which
 * calls syncNext. syncNext walks the repositories one at a time, building a SyncTarget for each,
 * and when all are resolved runs SyncPreparation before queuing a SyncTask. The icon and
 * description follow the push-first setting and are refreshed through a settings event listener.
 */
package norterex;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SyncCommand extends RepositoryCommand {
  private final SyncSettings syncSettings;
  private final com.miratra.norterex.AppStates workspace;
  private final ListenerList handlerFactory;
  private final com.miratra.norterex.AppServices serviceLocator;
  private final ToolJob taskRunner;
  private final TaskRunner executor;
  private final OptionStore preferences;

  public SyncCommand(CommitSelectionModel selection, SyncSettings syncSettings, ActionHost tracker, @NotNull com.miratra.norterex.AppStates workspace, @NotNull ListenerList handlerFactory, @NotNull com.miratra.norterex.AppServices serviceLocator, @NotNull ToolJob taskRunner,
      @NotNull TaskRunner executor, @NotNull EventBus settingsEvents, org.eclipse.swt.widgets.Widget listeners, @NotNull OptionStore preferences) {
    super(selection, tracker);

    this.syncSettings = syncSettings;
    this.workspace = workspace;
    this.handlerFactory = handlerFactory;
    this.serviceLocator = serviceLocator;
    this.taskRunner = taskRunner;
    this.executor = executor;
    this.preferences = preferences;

    // The listener is removed when the widget is disposed, so updateLabels is not called again
    // after the UI that owns this command is gone.
    EventListener l = set -> updateLabels();
    settingsEvents.addListener("settings.preferences.commands.sync", l);
    listeners.addDisposeListener(o -> settingsEvents.removeListener(l));

    updateLabels();
    requireSingleSelection();
  }

  /**
   * This is a no-op, so outside callers cannot change the icon; only updateLabels sets it, through
   * super.
   */
  @Override
  public void setImage(@Nullable Image image) {
  }

  /**
   * This is a no-op for the same reason; updateLabels sets the description through super.
   */
  @Override
  public void setDescription(@Nullable String description) {
  }

  @Override
  public void contextChanged() {
    super.contextChanged();
  }

  protected boolean hasRemotes(final @NotNull CommitSelectionModel context) {
    return context.getPrimarySelections().size() > 0;
  }

  protected void runSync(final @NotNull CommitSelectionModel context) {
    // pushFirst is read once, so the confirmation text and the started sync always agree, even if
    // the setting changes while the dialog is open.
    final boolean pushFirst = syncSettings.isPushFirst();
    final String preferencesKey = "sync";
    // When the "sync" preference is false, the dialog is skipped and the sync starts with
    // autoConfirmed true. Otherwise startSync runs from the confirm callback with autoConfirmed
    // false.
    if (!preferences.getBoolean(preferencesKey, true)) {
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
    ConfirmDialog.confirm(SyncTexts.title(), "Are you sure to proceed with sync?", info.toString(), SyncTexts.confirmLabel(),
        preferences, preferencesKey, environment.getCredentials(), () -> startSync(context, pushFirst, false));
  }

  private void startSync(final @NotNull CommitSelectionModel context, final boolean pushFirst, final boolean autoConfirmed) {
    new SyncRunner(this, context.getPrimarySelections(), context, environment, syncSettings, this, pushFirst, autoConfirmed).start();
  }

  protected boolean isTracking(final @NotNull CommitSelectionModel context) {
    RepoModel head = context.getSingleSelection();

    return head != null && head.getTrackedBranch() != null;
  }

  private void updateLabels() {
    boolean pushFirst = syncSettings.isPushFirst();

    super.setImage(pushFirst ? Icons.pushIcon() : Icons.syncIcon());
    super.setDescription(pushFirst ? SyncTexts.pushFirstDescription() : SyncTexts.pullFirstDescription());
  }

  /**
   * Processes repositories one at a time: each is handled inside the RepositoryLocks.runChecked
   * callback, which calls syncNext again for the next one. Any error dialog or a null access
   * helper returns without recursing, which stops the whole sync and submits no task. managers
   * collects one SyncTarget per repository and is used only once the iterator is exhausted.
   */
  final void syncNext(Iterator repositories, CertificateStore context, Map managers, boolean pushFirst, boolean autoConfirmed) {
    if (!repositories.hasNext()) {
      SyncPreparation callDeck = new SyncPreparation(syncSettings.getPreparationSettings(), taskRunner, workspace.getRepositoryStates(), context);
      callDeck.setRepositories(SyncPreparation.collectRepositories(managers.keySet()));
      callDeck.runAfterChecks(() -> {
        // The SyncTask is queued only after SyncPreparation's checks finish, using the targets
        // gathered for every repository.
        environment.getTaskQueue().submit(new SyncTask(managers, workspace, handlerFactory, serviceLocator, syncSettings.getSyncOptions(), pushFirst, autoConfirmed,
            callDeck, preferences, context), Operation.create(SyncTexts.title(), "git.sync", environment.getScope(), true));
      }, executor, context);

      return;
    }

    ConnectionSettings repository = (ConnectionSettings)repositories.next();
    java.io.File accessHelper = getAccessHelper(repository, context);
    if (accessHelper == null) return;

    RepositoryLocks.runChecked(accessHelper, repository, context, () -> {
      BranchRef2 currentBranch = repository.getBranch();
      if (currentBranch == null) {
        Dialogs.showError(SyncTexts.title(), repository.getDisplayName() + " is currently not on a branch.",
            "Syncing requires working trees being on a local branch which is tracked.", false, context);
        return;
      }

      boolean svn = repository.isSvn();
      List remoteEntries = RemoteEntries.collect(repository.getRoot(), svn);
      // A single configured remote is used directly, and no tracked branch is passed. For example,
      // a repository whose only remote is "origin" syncs against it even if its branch tracks
      // nothing.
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

      // With several remotes, or with an unconfigured one, the remote is chosen by the tracked
      // branch. For example, with remotes [origin, upstream] where only upstream lists the tracked
      // branch, upstream is chosen.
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

  /**
   * Returns the first entry whose branch list contains the given branch, or null if none does.
   * syncNext calls it with the tracked branch.
   */
  private static @Nullable RemoteEntry findRemoteEntry(BranchRef2 currentBranch, List remoteEntries) {
    for (Object remoteEntry : remoteEntries) {
      RemoteEntry entry = (RemoteEntry)remoteEntry;
      if (entry.getBranches().contains(currentBranch)) return entry;
    }
    return null;
  }

  @Override
  protected boolean accepts(@NotNull Object context) {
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
