/*
 * Author column text for blame rows: the name held by the row's tag, or null when the row has no
 * tag.
 */
package norterex;

class BlameAuthorColumn extends TextLabelRenderer {
	final BlameViewController owner;

	BlameAuthorColumn(BlameViewController owner) {
		this.owner = owner;
	}

	protected String getAuthorName(CommitRow commit) {
		Tag tag = commit.getTag();
		return tag != null ? tag.getName() : null;
	}

	@Override
	protected String getLabel(CommitNode commit) {
		return this.getAuthorName((CommitRow)commit);
	}
}
