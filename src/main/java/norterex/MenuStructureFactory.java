/*
 * Creates an unnamed MenuStructure for read to fill from stored properties.
 */
package norterex;

final class MenuStructureFactory implements StorableFactory {
	@Override
	public Storable create() {
		return new MenuStructure();
	}
}
