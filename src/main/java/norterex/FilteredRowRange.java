/*
 * Row range over another range that keeps its indices and count but returns null for any row that
 * is not a leaf row, so the column painter sees only leaf neighbours.
 */
package norterex;

class FilteredRowRange implements RowList {
	final RowList inner;
	final BlameCellPainter parent;

	FilteredRowRange(BlameCellPainter parent, RowList inner) {
		this.parent = parent;
		this.inner = inner;
	}

	@Override
	public int getFirstIndex() {
		return this.inner.getFirstIndex();
	}

	@Override
	public int getLastIndex() {
		return this.inner.getLastIndex();
	}

	@Override
	public int getCount() {
		return this.inner.getCount();
	}

	@Override
	public CommitRow getRow(int index) {
		GraphRow row = this.inner.getRow(index);
		return row instanceof LeafRow ? (CommitRow)row : null;
	}
}
