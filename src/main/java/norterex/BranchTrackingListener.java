package norterex;

public class BranchTrackingListener {
}
