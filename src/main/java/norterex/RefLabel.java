package norterex;

// Something a commit can be named by on the command line: a ref name or a commit id.
public interface RefLabel {
    String getName();
}
