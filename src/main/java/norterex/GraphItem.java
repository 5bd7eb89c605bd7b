package norterex;

// A row of the commit graph (commits, stashes and the uncommitted changes).
public interface GraphItem {
}
