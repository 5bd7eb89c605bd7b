/*
 * Supplies separator nodes through SeparatorItem.instance when stored menus are read.
 */
package norterex;

final class SeparatorFactory implements StorableFactory {
	@Override
	public Storable create() {
		return SeparatorItem.instance();
	}
}
