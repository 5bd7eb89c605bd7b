/*
 * Declares an empty public class with no members of its own.
 */
package norterex;

public class ResolvedView {
}
