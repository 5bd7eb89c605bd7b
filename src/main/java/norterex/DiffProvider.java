/*
 * Declares no methods; it only names a type that implementations share.
 */
package norterex;

public interface DiffProvider {
}
