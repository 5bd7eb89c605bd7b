/*
 * An empty type with no fields, methods or constructor of its own.
 */
package norterex;

public class ScanCallback {
}
