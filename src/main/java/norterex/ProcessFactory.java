package norterex;

// Starts the external processes of a command (e.g. hg); what the streams of a process belong to.
public interface ProcessFactory {
}
