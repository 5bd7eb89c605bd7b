/*
 * Empty class with no members, state or behavior.
 */
package norterex;

public class EventSink {
}
