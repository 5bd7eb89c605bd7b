package norterex;

// A tab (log, blame, revision view) shown in a project window.
public interface Tab {
    void initialize();
}
