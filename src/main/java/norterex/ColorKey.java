package norterex;

// Which color a commit of the graph gets.
public enum ColorKey {
    DEFAULT,
    STASH,
    UNCOMMITTED
}
