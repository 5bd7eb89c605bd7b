package norterex;

public class WalkEntry {
}
