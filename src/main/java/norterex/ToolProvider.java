/*
 * An empty interface that declares no methods, so implementing it adds no code.
 */
package norterex;

public interface ToolProvider {
}
