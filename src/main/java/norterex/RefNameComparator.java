/*
 * Gives AbstractNameComparator each ref's getName value to order by.
 */
package norterex;

final class RefNameComparator extends AbstractNameComparator {
    protected String refName(RefName ref) {
        return ref.getName();
    }


    @Override
    protected String refName(Object item) {
        return refName((RefName)item);
    }
}
