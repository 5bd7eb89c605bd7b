package norterex;

// Told when a longer piece of work (a scan, a connection) starts and when it is finished.
public interface ProgressSink {
    void start();

    void finish();
}
