package norterex;

public class GraphBranch {
}
