/*
 * Selection-bound action that, for a single selected repository, checks preconditions and then
 * submits a dialog runner under the rebase label. create builds an action that accepts only
 * default-kind repositories. createChild builds one that also accepts remote ones and carries a
 * parent action plus three sub-actions. For children, saveState lists those sub-actions, a
 * separator and the parent, and contextChanged switches the icon to match the selected
 * repository's kind. startFetch is a separate helper that starts a connection check for remote
 * connections only.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SyncAction extends SelectionAction implements GuiAction {

  final TaskRunner context;
  final LogChooserContext repo;
  final SessionProvider resolver;
  final ConfirmOptions options;
  final boolean allowRemote;
  final SyncScope scope;

  @Nullable
  private final SyncAction parent;

  @Nullable
  private final GuiAction stateA;

  @Nullable
  private final GuiAction stateB;

  @Nullable
  private final GuiAction stateC;

  public static boolean startFetch(@NotNull ConnectionSettings connection, @NotNull SessionProvider sessions, @NotNull SyncScope scope) {
    // Non-remote connections return false with nothing started. Otherwise the check runs through
    // its handler, and true only means it was started; the first constructor argument is true when
    // the connection is not yet connected.
    if (connection.getKind() != RepoKind.REMOTE) {
      return false;
    }

    final ConnectionCheck check = new ConnectionCheck(!connection.isConnected(), sessions, scope.getWindow());

    check.start(new ConnectionCheckHandler(check, connection, scope));

    return true;
  }

  public static SyncAction create(@NotNull SyncScope scope, @NotNull CommitSelectionModel selection, @NotNull LogChooserContext context, @NotNull SessionProvider contexts, @NotNull TaskRunner project, ConfirmOptions options) {
    return new SyncAction(false, selection, context, project, scope, null, null, null, null, contexts, options);
  }

  public static SyncAction createChild(@NotNull SyncScope scope, @NotNull CommitSelectionModel selection, @NotNull LogChooserContext context, @NotNull SessionProvider contexts, @NotNull TaskRunner project, ConfirmOptions options, @NotNull SyncAction parentAction, @NotNull GuiAction actionA, @NotNull GuiAction actionB, @NotNull GuiAction actionC) {
    return new SyncAction(true, selection, context, project, scope, parentAction, actionA, actionB, actionC, contexts, options);
  }

  /**
   * The boolean first parameter becomes allowRemote: create passes false, createChild true.
   */
  private SyncAction(boolean parent, @NotNull CommitSelectionModel selection, @NotNull LogChooserContext context, @NotNull TaskRunner project, SyncScope scope, @Nullable SyncAction dialogAction, @Nullable GuiAction actionA, @Nullable GuiAction actionB, @Nullable GuiAction actionC, @NotNull SessionProvider contexts, @NotNull ConfirmOptions options) {
    super(selection, scope);
    this.scope = scope;
    allowRemote = parent;
    repo = context;
    this.context = project;
    stateA = actionA;
    stateB = actionB;
    stateC = actionC;
    this.parent = dialogAction;
    resolver = contexts;
    this.options = options;

    updateState();
  }

  protected boolean isApplicable(@NotNull CommitSelectionModel selection) {
    // Without a single selection the action does not apply. Default-kind repositories always
    // qualify, remote ones only when allowRemote is set, and any other kind never.
    RepoModel repo = selection.getSingleSelection();
    if (repo == null) {
      return false;
    }
    RepoKind type = repo.getKind();
    if (type == RepoKind.DEFAULT) {
      return true;
    }
    if (allowRemote && type == RepoKind.REMOTE) {
      return true;
    }
    return false;
  }

  @Override
  public void contextChanged() {
    super.contextChanged();

    // Top-level actions keep their icon. A child keeps its current icon when there is no single
    // selection or the kind is neither default nor remote.
    if (parent == null) {
      return;
    }

    final Image icon = getIcon(getSelection());
    if (icon == null) {
      return;
    }

    setImage(icon);
  }

  protected void performAction(@NotNull CommitSelectionModel selection) {
    final RepoModel repo = Assertions.notNull(selection.getSingleSelection());

    // Both checks run before anything is scheduled; either one stopping ends the action with no
    // dialog.
    if (!canProceed(repo, RebaseTexts.getRebaseLabel(), scope.getWindow())) {
      return;
    }

    if (OperationGuard.isBlocked(repo, RebaseTexts.getRebaseLabel(), true, true, resolver, scope)) {
      return;
    }

    scheduleDialog(repo);
  }

  @Override
  @Nullable
  public GuiAction.SubActions saveState() {
    if (parent == null) {
      return null;
    }

    // The asserts hold because only createChild sets parent, and it requires the three sub-actions
    // as @NotNull.
    return builder -> {
      assert stateA != null;
      assert stateB != null;
      assert stateC != null;
      builder.add(stateA);
      builder.add(stateB);
      builder.add(stateC);
      builder.addSeparator();
      builder.add(parent);
    };
  }

  @Nullable
  private Image getIcon(final CommitSelectionModel selection) {
    final RepoModel repo = selection.getSingleSelection();
    if (repo == null) {
      return null;
    }

    final RepoKind type = repo.getKind();
    if (type == RepoKind.DEFAULT) {
      return Icons.getDefaultRepoIcon();
    } else if (type == RepoKind.REMOTE) {
      return Icons.getRemoteRepoIcon();
    }

    return null;
  }

  private void scheduleDialog(final RepoModel repo) {
    final TaskExecutor scheduler = scope.getExecutor();
    // The runner gets this action, the repository and the same executor, and is submitted to the
    // scope's executor under the rebase label.
    scheduler.submit(new SyncDialogRunner(this, repo, scheduler), new Operation(RebaseTexts.getRebaseLabel()));
  }

  @Override
  protected boolean isEnabled(@NotNull Object element) {
    // Elements are cast to CommitSelectionModel, so callers must pass the selection model.
    return isApplicable((CommitSelectionModel)element);
  }

  @Override
  protected void performActionOn(@NotNull Object target) {
    performAction((CommitSelectionModel)target);
  }
}
