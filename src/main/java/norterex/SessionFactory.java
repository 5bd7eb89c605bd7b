/*
 * open wraps RepoContext2.of and turns an UncheckedIOException into the checked ApiException3,
 * which carries the underlying cause.
 */
package norterex;

import java.io.File;
import java.io.UncheckedIOException;

import org.jetbrains.annotations.NotNull;

// Opens repository sessions on working trees.
public class SessionFactory extends GitContext {
    @NotNull
    public RepoContext2 open(@NotNull File workTree) throws ApiException3 {
        try {
            return RepoContext2.of(workTree);
        } catch (UncheckedIOException e) {
            throw new ApiException3(e.getCause());
        }
    }
}
