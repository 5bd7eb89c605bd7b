package norterex;

// One refresh pass over the node tree of a repository.
public interface RefreshOp {
    void refresh(NodeTree tree, NodeBuilder builder, int refresh);
}
