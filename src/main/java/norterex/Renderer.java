package norterex;

// The busy flags a tab gives its views (ColumnGroup): e.g. the log's changes view shows the busy cursor while one is set.
public abstract class Renderer extends ColumnGroup {
}
