/*
 * Keys each item by its ref's display name. An item that is not a HeadRef fails the cast.
 */
package norterex;

class RefNameKeyMaker extends KeyMaker {
    final RefListPanel panel;

    RefNameKeyMaker(RefListPanel panel) {
        this.panel = panel;
    }

    protected String nameOf(HeadRef frr) {
        return frr.getRef().getDisplayName();
    }

    @Override
    protected String getKey(final Object bn) {
        return nameOf((HeadRef)bn);
    }
}
