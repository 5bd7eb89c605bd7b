package norterex;

// The tree table of the Changes view.
public interface ChangesTable extends ToolSession {
}
