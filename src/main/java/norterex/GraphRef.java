package norterex;

public class GraphRef {
}
