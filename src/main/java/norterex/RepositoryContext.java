/*
 * A GitService that also supplies a ToolSession, declared non-null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface RepositoryContext extends GitService {

    @NotNull
    ToolSession getSession();

}
