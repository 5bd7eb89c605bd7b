package norterex;

// Something that holds resources (listeners, colors, widgets) and releases them when disposed.
@FunctionalInterface
public interface Disposable {
    void dispose();

    // whether it was disposed (its widgets are gone); those that do not track it count as alive
    default boolean isDisposed() {
        return false;
    }
}
