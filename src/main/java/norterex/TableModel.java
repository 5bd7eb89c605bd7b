package norterex;

// Something that refreshes the log table by itself; paused while an operation refreshes it explicitly.
public interface TableModel {
    void pause();

    void resume();
}
