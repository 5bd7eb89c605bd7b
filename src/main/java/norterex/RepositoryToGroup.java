/*
 * Links one repository to one group and saves both ends as references through the property writer.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class RepositoryToGroup implements Storable {
	Repository2 repository;
	Group group;

	RepositoryToGroup() {
	}

	RepositoryToGroup(Repository2 repository, Group group) {
		this.repository = repository;
		this.group = group;
	}

	@Override
	public void writeTo(@NotNull final PropWriter writer) throws PropertyException {
		writer.writeReference("repository", repository);
		writer.writeReference("group", group);
	}

	@Override
	public void readFrom(@NotNull final PropReader reader) throws PropertyException {
		// Each reference is cast to its concrete type, so a stored reference of another type fails
		// here with ClassCastException.
		repository = (Repository2) reader.readReference("repository", (Storable) null);
		group = (Group) reader.readReference("group", (Storable) null);
	}
}
