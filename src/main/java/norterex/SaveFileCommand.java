/*
 * An action that saves a repository file from a selected change to a local file. handle works out
 * whether a "before" state, an "after" state or both exist for the item. It opens a SaveFileDialog
 * with those flags and the resolved working file, and gives the dialog a SaveFileTask to run. The
 * target and log fields are package-private because SaveFileTask reads them.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

final class SaveFileCommand extends TargetAction
{
  private final CertificateStore parent;
  final CommandTarget target;
  final RefreshOptions2 log;

  public SaveFileCommand(LogModel listModel, CommandTarget target,
    RefreshOptions2 log, CertificateStore parent)
  {
    super(listModel, true);
    this.target = target;
    this.log = log;
    this.parent = parent;
    init();
  }

  protected boolean hasOutputFile(@NotNull LogModel logModel) {
    return findTarget(logModel) != null;
  }

  @Override
  protected void handle(TreeDiff item, LogModel logModel) {
    boolean before = item.hasChanges() && item.getType() != FileChangeType.ADDED;  // an added file has no state before
    boolean after = (item.allowsFastForward()) &&
      (item.getType() != FileChangeType.REMOVED);  // the walkers call a deleted file REMOVED (NONE is never given)
    // At least one side must exist. A removed item with no fast-forward, for example, would fail
    // here.
    Assertions.isTrue(before || after);
    ProjectEntry2 repo = logModel.getRoot(false);
    // The path is resolved against the root taken without the flag used elsewhere, giving the
    // default file shown in the dialog.
    File file = repo.resolveFile(item.getRepository());
    SaveFileDialog dialog = new SaveFileDialog(before, after, file, this.parent);
    dialog.open(new SaveFileTask(this, dialog, item, repo));
  }

  @Override
  protected boolean isEnabled(@NotNull ActionContext actionContext)
  {
    return hasOutputFile((LogModel) actionContext);
  }
}
