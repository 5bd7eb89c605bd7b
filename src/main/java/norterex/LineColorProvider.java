package norterex;

public class LineColorProvider {
}
