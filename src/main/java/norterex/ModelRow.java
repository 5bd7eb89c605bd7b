package norterex;

// A row of a file list model.
public abstract class ModelRow {
}
