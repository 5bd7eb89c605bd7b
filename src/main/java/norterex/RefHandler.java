package norterex;

// Handles the refs (branches, tags) a commit operation creates or moves.
public interface RefHandler {
}
