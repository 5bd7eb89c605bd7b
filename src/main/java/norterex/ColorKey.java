package norterex;

// Which color a commit of the graph gets.
public enum ColorKey implements CommitSnapshot {
    DEFAULT,
    STASH,
    UNCOMMITTED
}
