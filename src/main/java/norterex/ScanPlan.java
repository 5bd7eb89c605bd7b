package norterex;

public class ScanPlan {
}
