/*
 * Menu node that holds only a string id, which visitors receive through visitCustomItem and which
 * is stored under the key id.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class IdentifierItem implements MenuNode {
	private String id;

	public IdentifierItem() {
	}

	public IdentifierItem(String id) {
		this.id = id;
	}

	@Override
	public void accept(@NotNull MenuVisitor visitor) {
		visitor.visitCustomItem(id);
	}

	@Override
	public String toString() {
		return "id " + id;
	}

	@Override
	public void write(@NotNull PropWriter output) {
		output.writeString("id", id);
	}

	@Override
	public void read(@NotNull PropReader input) throws PropertyException {
		// The current id is passed as the default, so a missing key leaves it unchanged.
		id = input.readString("id", id);
	}
}
