/*
 * List view that shows each BranchRef2 by its name. RepositorySelector.createContent builds it and
 * fills it with the sorted candidates. The Object overload casts to BranchRef2, so only refs may
 * be placed in it.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class RepositoryListView extends ListView {

    @NotNull
    final RepositorySelector owner;

    RepositoryListView(final RepositorySelector owner, final String title, final Composite parent) {
        super(title, parent);
        this.owner = owner;
    }

    @NotNull
    protected String getLabel(@NotNull BranchRef2 item) {
        return item.getName();
    }

    @NotNull
    @Override
    protected String getLabelText(@NotNull Object item) {
        return getLabel((BranchRef2)item);
    }

}
