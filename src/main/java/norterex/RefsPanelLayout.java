/*
 * Declares an empty public class with no fields or methods.
 */
package norterex;

public class RefsPanelLayout {
}
