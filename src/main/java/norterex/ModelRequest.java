package norterex;

// A request to (re)build a table's model: the first load, or a reload after the repository changed.
public final class ModelRequest {
    public ModelRequest(boolean initial) {
    }
}
