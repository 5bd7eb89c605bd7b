/*
 * Creates empty ActionItem nodes, registered as Action, for read to fill.
 */
package norterex;

final class ActionFactory implements StorableFactory {
	@Override
	public Storable create() {
		return new ActionItem();
	}
}
