package norterex;

// The columns of a table or tree table view.
public interface ColumnSet {
}
