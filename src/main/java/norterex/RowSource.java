package norterex;

// The session that loads and works on the rows of a log.
public interface RowSource extends ToolSession {
}
