package norterex;

public class NodeLookup {
}
