/*
 * An interface that declares no members, so implementing it adds no methods.
 */
package norterex;

public interface LogProvider {
}
