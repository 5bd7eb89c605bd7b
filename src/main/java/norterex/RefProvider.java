/*
 * Empty base type; the row painter filters labels only for RefPairProvider.
 */
package norterex;

public class RefProvider {
}
