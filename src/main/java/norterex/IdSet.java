package norterex;

public class IdSet {
}
