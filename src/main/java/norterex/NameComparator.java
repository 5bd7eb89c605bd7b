/*
 * Orders GraphRowData rows by the name of their getGitDir value, supplied as the KeyComparator
 * sort key.
 */
package norterex;

class NameComparator extends KeyComparator {
    final LogTreeLoadTask task;

    NameComparator(LogTreeLoadTask logTreeLoadTask) {
        this.task = logTreeLoadTask;
    }

    protected String sortKey(GraphRowData o) {
        return o.getGitDir().getName();
    }

    /**
     * Bridge for the untyped key hook; an object that is not GraphRowData makes the cast throw
     * ClassCastException.
     */
    @Override // norterex.KeyComparator
    protected String sortKey(Object object) {
        return sortKey((GraphRowData) object);
    }
}
