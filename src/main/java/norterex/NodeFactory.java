package norterex;

import org.jetbrains.annotations.NotNull;

// A NodeBuilder that takes the parent nodes from elsewhere (e.g. a node cache shared with the caller).
abstract class NodeFactory extends NodeBuilder {
    @Override
    @NotNull
    protected abstract CommitItem createNode(@NotNull GitObjectId id);
}
