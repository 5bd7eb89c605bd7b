/*
 * Command that opens a log for a repository chosen from the commit selection. One factory builds
 * it as a parent that contributes a separate selection item to a target menu; the other builds a
 * standalone item titled Log Repository. Enablement and launching read the same selection: a
 * single selected repository wins, and otherwise the branch model's repositories are used.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LogRepositoryCommand extends BaseCommitAction {

  private final CommitLauncher launcher;
  private final ParentFactory parent;

  public static MenuBuilder createCommand(@NotNull CommitLauncher launcher, @NotNull CommitSelectionModel selection, @NotNull DataSource dataSource) {
    MenuBuilder item = LogAction.createSelection(launcher, selection, dataSource);
    // The lambda captures the selection item and adds it to whatever target it is given; getParent
    // returns this factory.
    ParentFactory parent = target -> target.addItem(item);
    return new LogRepositoryCommand(parent, launcher, selection, dataSource);
  }

  public static MenuBuilder createLogRepository(@NotNull CommitLauncher launcher, @NotNull CommitSelectionModel selection, @NotNull DataSource dataSource) {
    MenuBuilder item = new LogRepositoryCommand(null, launcher, selection, dataSource);
    item.setTitle("Log Repository");
    return item;
  }

  private LogRepositoryCommand(@Nullable ParentFactory parent, @NotNull CommitLauncher launcher, @NotNull CommitSelectionModel selection, @NotNull DataSource dataSource) {
    super(selection, dataSource);
    this.launcher = launcher;
    this.parent = parent;
    init();
  }

  /**
   * A single selection is enough. Otherwise exactly one other selection must be a remote, two or
   * more disable the command, and with none the branch model must have a repository.
   */
  protected boolean isEnabledFor(@NotNull CommitSelectionModel selection) {
    if (selection.getSingleSelection() != null) {
      return true;
    }

    Set<RepoModel> set = selection.getOtherSelections();
    if (set.size() == 1) {
      return set.iterator().next().getKind() == RepoKind.REMOTE;
    } else if (!set.isEmpty()) {
      return false;
    }

    return selection.getBranchModel().getRepository() != null;
  }

  protected void runFor(@NotNull CommitSelectionModel selection) {
    RepoModel repo = selection.getSingleSelection();
    if (repo != null) {
      // A single selected repository is launched directly and the branch model is not consulted.
      launch(new FileToolItem(repo, RepoPath.DEFAULT));
    } else {
        // only the first repository is launched
        for (ProjectEntry2 project : selection.getBranchModel().getRepositories()) {
          launch(new FileToolItem(project, RepoPath.DEFAULT));
          break;
        }
    }
  }

  @Override
  @Nullable
  public ParentFactory getParent() {
    return parent;
  }

  /**
   * Every launch starts from the default repo path with an empty log selection and the data
   * source's settings and context.
   */
  private void launch(ToolItem item) {
    launcher.launch(item, LogSelection.EMPTY, dataSource.getSettings(), dataSource.getContext());
  }

  @Override
  protected boolean isEnabled(@NotNull Object context) {
    return isEnabledFor((CommitSelectionModel) context);
  }

  @Override
  protected void perform(@NotNull Object context) {
    runFor((CommitSelectionModel) context);
  }
}
