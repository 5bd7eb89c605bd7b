/*
 * Lists five change kinds: modified, added, removed, untracked and missing.
 */
package norterex;

public enum ChangeType {
    modified,
    added,
    removed,
    untracked,
    missing
}
