/*
 * Refresh sink whose displayed node is the commit selection's single selection. It yields null
 * while the panel's commitSelection is still unset, since that is only assigned when the panel
 * builds its content.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.Nullable;

class MenuController extends RefreshSink {
    final RepositoryPanel owner;

    MenuController(RepositoryPanel owner, List routeExecutors, com.miratra.norterex.AppContext services, CommitTree commitTree, RepoService repoService, ActionContext repoLocationProvider) {
        super(routeExecutors, services, commitTree, repoService, repoLocationProvider);
        this.owner = owner;
    }

    @Override
    @Nullable
    protected DisplayNode getDisplayedNode() {
        return this.owner.commitSelection == null ? null : this.owner.commitSelection.getSingleSelection();
    }
}
