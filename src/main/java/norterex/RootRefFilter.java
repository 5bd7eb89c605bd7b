/*
 * An empty class that RootReachabilityPolicy extends.
 */
package norterex;

public class RootRefFilter {
}
