/*
 * Boolean property declared through its annotation, with default false; LogActionRegistry reads it
 * once into the flag that LogContextMenu checks before giving its popup helper a repository path.
 */
package norterex;

import com.miratra.core.prop.BoolProperty;
import com.miratra.core.prop.QPropDescB;

final class ExternalToolFileLogPathProperty extends @QPropDescB(
		key = "tools.useFileLogPathInsteadOfRepositoryRoot",
		def = false,
		desc = "If configured, for External Tools in File Logs, use the logged file's path instead of the repository root.") BoolProperty {
}
