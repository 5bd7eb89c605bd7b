/*
 * Declares no members of its own; it only gives MarkerBase this name.
 */
package norterex;

public interface Marker extends MarkerBase {
}
