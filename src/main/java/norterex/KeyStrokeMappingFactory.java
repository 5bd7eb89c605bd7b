/*
 * Supplies empty KeyStrokeMapping objects for readers to fill.
 */
package norterex;

final class KeyStrokeMappingFactory implements StorableFactory {
	@Override
	public Storable create() {
		return new KeyStrokeMapping();
	}
}
