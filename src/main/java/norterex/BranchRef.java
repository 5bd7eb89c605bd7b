/*
 * Marker interface adding no members to RefKey; it only narrows the type.
 */
package norterex;

public interface BranchRef extends RefKey {
}
