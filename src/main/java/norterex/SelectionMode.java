/*
 * Four modes a RefSelection carries; RefSelection only stores and returns its mode.
 */
package norterex;

public enum SelectionMode {
    PRESERVE,
    EXTEND,
    SET,
    NOTIFY
}
