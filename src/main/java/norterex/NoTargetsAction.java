/*
 * Shows an asynchronous message on the UI thread when no pull request target repositories were
 * found.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class NoTargetsAction implements EdtTask
{
  final PullRequestTargetResolver parent;

  NoTargetsAction(PullRequestTargetResolver parent) {
    this.parent = parent;
  }

  @Override
  public void runInEdt(@NotNull CertificateStore context) {
    // The fork kind in the text comes from the resolver's creator.
    Dialogs.showAsyncMessage("Create Pull Request", "No target repositories found.", "The repository is no " + parent.creator.forkKind + "-fork and there are no other remotes which are forks of this repository.", false, context);
  }
}
