/*
 * Declares an empty public interface with no methods.
 */
package norterex;

public interface Reloadable {
}
