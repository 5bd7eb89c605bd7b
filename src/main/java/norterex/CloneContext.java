/*
 * Adapts a RepositoryPanel to CloneHostInfo so clone work can reach the panel's process settings,
 * project context, globals and changes panel. Each getter reads through the stored panel on every
 * call, and no values are cached.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CloneContext implements CloneHostInfo {

    final RepositoryPanel repository;
    final RepositoryCloneAction owner;

    CloneContext(final RepositoryCloneAction owner, final RepositoryPanel repository) {
        this.owner = owner;
        this.repository = repository;
    }

    @NotNull
    public ProcessSettings getSettings() {
        return this.repository.getRepoLocation().getSettings();
    }

    @NotNull
    public ActionContext getRepositoryPath() {
        return this.repository.getProject().getContext();
    }

    @NotNull
    public ClientGlobals getStatus() {
        return this.repository.getGlobals(false);
    }

    @NotNull
    public ActionSink getRepositoryInfo() {
        return this.repository.getChangesPanel();
    }

}
