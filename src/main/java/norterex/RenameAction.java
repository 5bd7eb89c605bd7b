/*
 * Renames one repository path. processPath runs the move command to target with the tool context's
 * fetch mode, then reports both the old path and the new path to the listener as moved.
 */
package norterex;

final class RenameAction extends SinglePathAction {

  private final RepoPath target;

  public RenameAction(ToolItem model, RepoPath target) {
    super(model);
    this.target = target;
  }

  @Override
  protected void processPath(RepoPath path, ClientSession clientSession, ToolContextArg toolContext, FileChangeNotifier listener, ProgressListener progressListener, CancellationToken cancellationToken) throws ApiException3 {
    LOG.debug("Rename " + path + " to " + this.target);
    clientSession.getMoveCommand().execute(path, this.target, toolContext.getFetchMode());
    listener.notifyPathChanged(path, FileAccess.MOVED, false);
    listener.notifyPathChanged(this.target, FileAccess.MOVED, false);
  }
}
