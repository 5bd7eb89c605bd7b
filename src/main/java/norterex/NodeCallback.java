/*
 * Receives each log node read by LogNodeParser together with its path.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NodeCallback {
    boolean onNode(@NotNull LogNode node, @Nullable RepoPath path) throws ApiException3;
}
