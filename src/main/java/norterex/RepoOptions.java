/*
 * Holds no members; RepoResolver extends it.
 */
package norterex;

public class RepoOptions {
}
