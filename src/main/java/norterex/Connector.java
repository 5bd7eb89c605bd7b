package norterex;

public class Connector {
}
