/*
 * Empty interface that declares no methods, so implementing it adds no behaviour.
 */
package norterex;

public interface ContextProvider {
}
