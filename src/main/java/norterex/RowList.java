package norterex;

// The rows of a tree table that a painter works on: those from the first to the last index.
public interface RowList {
    int getFirstIndex();

    int getLastIndex();

    GraphRow getRow(int index);

    int getCount();

    default int count() {
        return getCount();
    }

    default int size() {
        return getCount();
    }

    default GraphRow get(int index) {
        return getRow(index);
    }
}
