package norterex;

// The ref filter of a commit list that shows only the commits reachable from the roots (refs) selected for the log.
public class RootReachabilityPolicy extends RootRefFilter {
}
