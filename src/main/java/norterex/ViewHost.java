package norterex;

// The view that hosts a tree table or an option toggle and is told when its display options change.
public interface ViewHost {
}
