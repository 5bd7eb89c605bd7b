package norterex;

public class GraphSettings {
}
