/*
 * An empty public class with no fields, constructors or methods of its own.
 */
package norterex;

public class ThreadExecutor {
}
