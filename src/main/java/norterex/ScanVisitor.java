/*
 * Visitor that gives default node info to every node that has none yet, taking the relative path
 * from the model node of the node it was built for. It stops descending at submodules other than
 * that root node.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ScanVisitor implements NodeVisitor
{
    final Node walk;
    final int flags;

    ScanVisitor(final Node walk, final int flags) {
        this.walk = walk;
        this.flags = flags;
    }

    @Override
    public VisitResult preVisit(@NotNull final VisitContext entry) {
        if (entry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final Node node = entry.getNode();
        if (!node.hasData()) {
            final RepoPath path = node.getPath();
            final ModelNode index = this.walk.getData().getModelNode();
            // Fails the assertion when the path cannot be made relative to the model node's path.
            final RepoPath resolved = Assertions.notNull(path.relativize(index.getPath()));
            node.setData(new NodeInfo(path, resolved, resolved, path, index, NodeKind.DEFAULT, ChangeFlag.CLEAN, ChangeFlag.CLEAN, false, path.getName(), this.flags));
        }
        // The starting node is always descended into, even when it is itself a submodule.
        return (node != this.walk && node.isSubmodule()) ? VisitResult.SKIP : VisitResult.RECURSE;
    }

    @Override
    public void postVisit(@NotNull final VisitContext entry) {
        if (entry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
    }
}
