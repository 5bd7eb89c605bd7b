/*
 * An empty class implementing Provider; it declares no members itself.
 */
package norterex;

public class CommitQuery implements Provider {
}
