package norterex;

// Runs background commands for a wizard or dialog (see SearchProgress).
public interface TaskRunner extends TaskStarter {
}
