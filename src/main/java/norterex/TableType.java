package norterex;

// The kind of rows a panel's table shows; names the panel's widgets (for tests and accessibility).
public enum TableType {
    ANNOTATE
}
