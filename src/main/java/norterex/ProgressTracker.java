package norterex;

public class ProgressTracker {
}
