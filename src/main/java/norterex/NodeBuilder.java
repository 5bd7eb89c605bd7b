package norterex;

public class NodeBuilder {
}
