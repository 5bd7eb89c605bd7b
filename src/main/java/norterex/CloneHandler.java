package norterex;

// Starts cloning a repository into the window of the context.
public interface CloneHandler {
}
