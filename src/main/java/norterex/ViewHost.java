package norterex;

// The view that hosts a tree table or an option toggle and is told when its display options change.
public interface ViewHost {
    // the view's display option was switched on or off
    void updateOption(boolean on);
}
