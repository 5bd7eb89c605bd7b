package norterex;

import org.jetbrains.annotations.NotNull;

final class ScanVisitor implements WalkVisitor
{
    final TreeWalk walk;
    final int flags;

    ScanVisitor(final TreeWalk walk, final int flags) {
        this.walk = walk;
        this.flags = flags;
    }

    @Override
    public WalkAction visit(@NotNull final WalkEntry entry) {
        if (entry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final TreeWalk node = entry.getNode();
        if (!node.isComplete()) {
            final RepoPath path = node.getPath();
            final RepoIndex index = this.walk.getNodeStore().getIndex();
            final RepoPath resolved = (RepoPath)Assert.notNull(path.resolve(index.getRoot()));
            node.push(new ChildScan(path, resolved, resolved, path, index, ScanMode.DEFAULT, FlagSet.EMPTY, FlagSet.EMPTY, false, path.getDepth(), this.flags));
        }
        return (node != this.walk && node.isExcluded()) ? WalkAction.SKIP : WalkAction.RECURSE;
    }

    @Override
    public void finish(@NotNull final WalkEntry entry) {
        if (entry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
    }
}
