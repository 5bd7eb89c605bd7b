package norterex;

// Identifies the project (window) a panel or a task belongs to.
public interface ProjectKey {
}
