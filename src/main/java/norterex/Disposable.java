package norterex;

// Something that holds resources (listeners, colors, widgets) and releases them when disposed.
@FunctionalInterface
public interface Disposable {
    void dispose();
}
