package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.UnaryOperator;

import org.jetbrains.annotations.NotNull;

// Builds the graph of the commits a filter accepts (copies of the nodes), each linked to its nearest accepted
// ancestors; counts the steps spent passing links through the rejected commits.
final class CountingNodeBuilder extends NodeBuilder {
    private final UnaryOperator<CommitItem> copier;
    private final BiPredicate<CommitItem, CancellationToken> filter;
    // commit id -> accepted copies waiting for it or for its nearest accepted ancestors
    private final Map<GitObjectId, List<CommitItem>> waiting = new HashMap<>();
    private int steps;

    CountingNodeBuilder(@NotNull UnaryOperator<CommitItem> copier, @NotNull BiPredicate<CommitItem, CancellationToken> filter) {
        this.copier = copier;
        this.filter = filter;
    }

    @Override
    public boolean processNode(@NotNull CommitItem node, @NotNull GitObjectId[] parents, @NotNull CancellationToken cancellation) {
        List<CommitItem> children = waiting.remove(node.getId());
        if (size() >= GraphBuilder.maxFilteredCommits) {
            setTruncated();
            return false;
        }
        boolean accepted = filter.test(node, cancellation);
        List<CommitItem> forward = children != null ? children : new ArrayList<>();
        if (accepted) {
            CommitItem copy = copier.apply(node);
            for (CommitItem child : forward) {
                child.addParent(copy);
            }
            super.processNode(copy, new GitObjectId[0], cancellation);
            forward = List.of(copy);
        }
        for (GitObjectId parent : parents) {
            for (CommitItem child : forward) {
                steps++;
                List<CommitItem> list = waiting.computeIfAbsent(parent, key -> new ArrayList<>());
                if (!list.contains(child)) {
                    list.add(child);
                }
            }
        }
        return accepted;
    }

    public int getSteps() {
        return steps;
    }
}
