package norterex;

public class GraphRowRenderer {
}
