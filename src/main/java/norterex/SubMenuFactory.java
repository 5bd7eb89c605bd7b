/*
 * Creates an empty SubMenuNode for read to fill when stored menus are loaded.
 */
package norterex;

final class SubMenuFactory implements StorableFactory {
	@Override
	public Storable create() {
		return new SubMenuNode();
	}
}
