/*
 * An empty public class, holding no state and declaring no methods.
 */
package norterex;

public class RefModel {
}
