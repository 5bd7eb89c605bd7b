/*
 * Three copy modes whose toString returns the label, such as "in-place", not the constant name.
 */
package norterex;

public enum CopyMode {
	SIMILARITY("similarity"),
	IN_PLACE("in-place"),
	CREATION("creation");

	private final String label;

	private CopyMode(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return this.label;
	}
}
