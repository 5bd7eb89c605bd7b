/*
 * An empty class that declares no fields, constructors or methods.
 */
package norterex;

public class LayoutMargins {
}
