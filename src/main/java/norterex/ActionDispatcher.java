/*
 * Callback that runs the action with a given id against a menu source.
 */
package norterex;

public interface ActionDispatcher {
	void dispatch(String actionId, MenuProvider provider);
}
