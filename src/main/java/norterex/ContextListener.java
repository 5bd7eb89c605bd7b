/*
 * Callback notified when some context changes; no details are passed.
 */
package norterex;

public interface ContextListener {
	void contextChanged();
}
