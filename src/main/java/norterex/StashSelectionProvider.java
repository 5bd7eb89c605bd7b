/*
 * Feeds the owning dialog's selection set to ChangeSetProvider, reading the field on each call
 * instead of keeping its own copy.
 */
package norterex;

import java.util.Set;

class StashSelectionProvider extends ChangeSetProvider {
    final StashSelectionDialog owner;

    StashSelectionProvider(StashSelectionDialog owner, boolean pathsOnly) {
        super(pathsOnly);
        this.owner = owner;
    }

    @Override
    protected Set getSelection() {
        return owner.selection;
    }
}
