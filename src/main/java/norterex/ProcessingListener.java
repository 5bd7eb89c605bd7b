package norterex;

// Told about the hosting refreshes the processor runner starts (e.g. the log that then shows the new data).
public interface ProcessingListener {
}
