package norterex;

public class GraphCommit {
}
