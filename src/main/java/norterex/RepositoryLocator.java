package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A strategy for resolving the repository of a filesystem location.
 */
public interface RepositoryLocator {

	/**
	 * Returns the location data of a repository.
	 *
	 * @param location The starting filesystem location for the search.
	 * @return A tuple containing the directory filesystem location and whether it is a git repository.
	 */
	@Nullable
	BlockResult locate(@NotNull File location);
}
