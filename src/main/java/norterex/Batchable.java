/*
 * Lets an item expose itself as a list; RepoActionItem returns a one-element list of itself.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

interface Batchable {
    @NotNull
    List asList();
}
