/*
 * Supplies empty KeyStrokes for readers to fill through readFrom.
 */
package norterex;

final class KeyStrokeFactory implements StorableFactory {
	@Override
	public Storable create() {
		return new KeyStroke();
	}
}
