/*
 * Five lowercase change kinds for an index entry, with no behaviour.
 */
package norterex;

public enum IndexChangeType {
   unchanged,
   added,
   intentToAdd,
   removed,
   modified
}
