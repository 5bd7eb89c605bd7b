package norterex;

public class ScanTracker {
}
