package norterex;

// A row of a tree table (log graph, blame view): a commit, a folder or a file row.
public interface GraphRow {
}
