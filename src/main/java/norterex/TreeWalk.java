package norterex;

public class TreeWalk {
}
