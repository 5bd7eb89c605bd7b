/*
 * Holds the resolver's results for the UI thread. When run, it asks the creator to show target
 * selection for the collected branches, the upstream remote, the root repository handle and the
 * host. It passes a callback that carries this action and the UI context.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class TargetSelectionAction implements EdtTask
{
  final Set targets;
  final RepositoryHandle repository;
  final RemoteReference branch;
  final BlockResult repositoryInfo;

  final PullRequestTargetResolver parent;

  TargetSelectionAction(PullRequestTargetResolver parent, Set targets, RepositoryHandle repository, RemoteReference branch, BlockResult repositoryInfo) {
    this.parent = parent;
    this.targets = targets;
    this.repository = repository;
    this.branch = branch;
    this.repositoryInfo = repositoryInfo;
  }

  @Override
  public void runInEdt(@NotNull CertificateStore context) {
    parent.creator.selectTarget(targets, parent.upstreamRemote, repository, branch, context, new TargetSelectionCallback(this, context));
  }
}
