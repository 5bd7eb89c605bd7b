package norterex;

public class StatusTracker {
}
