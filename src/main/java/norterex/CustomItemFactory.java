/*
 * Creates empty IdentifierItem nodes, registered as CustomItem, for read to fill.
 */
package norterex;

final class CustomItemFactory implements StorableFactory {
	@Override
	public Storable create() {
		return new IdentifierItem();
	}
}
