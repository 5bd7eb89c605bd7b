/*
 * Supplies each BranchRef2's name as the label for the comparator that sorts RepositorySelector's
 * candidates. The Object overload casts, so any non-ref item throws ClassCastException.
 */
package norterex;

class ItemLabelComparator extends AbstractLabelComparator {

    final RepositorySelector owner;

    ItemLabelComparator(final RepositorySelector owner) {
        this.owner = owner;
    }

    protected String getLabel(final BranchRef2 item) {
        return item.getName();
    }

    @Override
    protected String getLabel(final Object item) {
        return getLabel((BranchRef2)item);
    }

}
