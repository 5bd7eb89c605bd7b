package norterex;

// Something shown beside a commit in the graph (a branch, tag or stash label).
public interface Decoration {
}
