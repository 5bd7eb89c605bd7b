package norterex;

// The view ref entries (branches, pull requests) are written for.
public interface RefContext {
}
