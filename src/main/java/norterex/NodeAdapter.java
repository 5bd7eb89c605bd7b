package norterex;

// Tells a graph builder about the nodes of one kind: each node's key.
public interface NodeAdapter<T> {
}
