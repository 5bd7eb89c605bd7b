/*
 * Declares an empty marker interface with no methods.
 */
package norterex;

public interface BackgroundOperation {
}
