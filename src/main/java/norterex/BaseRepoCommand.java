/*
 * Selection action base that also holds a repository host for subclasses to use.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class BaseRepoCommand extends BaseSelectionAction {
    protected final RepoHost repo;

    protected BaseRepoCommand(@NotNull LogModel model, RepoHost repo) {
        super(model);
        this.repo = repo;
    }
}
