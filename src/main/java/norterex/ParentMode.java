/*
 * Defines four constants naming combinations of primary, unchanged and all parents.
 */
package norterex;

public enum ParentMode {
    PRIMARY_PARENT_ONLY,
    UNCHANGED_PARENT_ONLY,
    UNCHANGED_AND_PRIMARY_PARENT,
    ALL_PARENTS
}
