package norterex;

// A filter of the commits a log shows.
public interface LogFilter {
    // a builder of the graph of the commits the filter accepts; copy: makes the node shown for an accepted commit
    @org.jetbrains.annotations.NotNull
    default NodeBuilder createBuilder(@org.jetbrains.annotations.NotNull java.util.function.UnaryOperator<CommitItem> copy,
                                      @org.jetbrains.annotations.NotNull java.util.function.BiPredicate<CommitItem, CancellationToken> accept) {
        return new CountingNodeBuilder(copy, accept);
    }
}
