/*
 * Represents a named group of repositories that also remembers whether it is shown expanded, and
 * saves and restores that flag alongside the inherited name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A group of {@link Repository2 repositories}.
 */
public final class Group extends NamedItem {
	private boolean expanded;

	public Group() {
	}

	public Group(final String name) {
		setName(name);
	}

	@Override
	public String toString() {
		return getName();
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(final boolean expanded) {
		this.expanded = expanded;
	}

	@Override
	public void writeTo(@NotNull final PropWriter writer) {
		// Inherited properties are written before the expanded flag, matching the order used in
		// readFrom.
		super.writeTo(writer);
		writer.writeBoolean("expanded", expanded);
	}

	@Override
	public void readFrom(@NotNull final PropReader reader) throws PropertyException {
		super.readFrom(reader);
		expanded = reader.readBoolean("expanded", expanded);
	}
}
