package norterex;

// The selection model of a view that actions work on: the selected rows (see RowSelection).
public interface SelectionContext extends RowSelection {
}
