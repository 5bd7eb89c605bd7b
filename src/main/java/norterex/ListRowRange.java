/*
 * Zero-based row range over a list of commit rows; the size is read once at construction, so later
 * changes to the list's length are not reflected in the bounds.
 */
package norterex;

import java.util.List;

class ListRowRange implements RowList {
	private final int size;
	final List rows;
	final BlameCellPainter parent;

	ListRowRange(BlameCellPainter parent, List rows) {
		this.parent = parent;
		this.rows = rows;
		this.size = this.rows.size();
	}

	@Override
	public int getFirstIndex() {
		return 0;
	}

	@Override
	public int getLastIndex() {
		return this.size - 1;
	}

	@Override
	public CommitRow getRow(int index) {
		return (CommitRow)this.rows.get(index);
	}

	@Override
	public int getCount() {
		return this.size;
	}
}
