/*
 * Declares the boolean setting, off by default, that makes new repository names unique.
 */
package norterex;

import com.miratra.core.prop.BooleanProperty;
import com.miratra.core.prop.QPropDescB;

/**
 * The key, default and description all come from the annotation placed on the extended
 * BooleanProperty type.
 */
final class RepositoryNameOption extends @QPropDescB(
	key = "repository.makeNameUnique",
	def = false,
	desc =
		"When creating a new repository, e.g. by dropping a directory onto the *Repositories* view, NorteRex will use the directory name as name for the repository. This could lead to equally named repositories. " +
		"When setting this option to `true`, NorteRex will append number suffixes to ensure that the new repository names don't collide with already existing ones."
) BooleanProperty {
}
