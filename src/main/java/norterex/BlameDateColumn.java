/*
 * Date column for blame rows: the date from the row's tag, or null when untagged; the row
 * collector goes to the base renderer.
 */
package norterex;

import java.util.Date;

class BlameDateColumn extends DateLabelRenderer {
	final BlameViewController owner;

	BlameDateColumn(BlameViewController owner, RowCollector rowCollector) {
		super(rowCollector);
		this.owner = owner;
	}

	protected Date getDate(CommitRow commit) {
		Tag tag = commit.getTag();
		return tag != null ? tag.getDate() : null;
	}

	@Override
	protected Date getDate(CommitNode commit) {
		return this.getDate((CommitRow)commit);
	}
}
