/*
 * Orders KeyStrokes by the value of getActionId().getId() through CommentComparator.compareValues;
 * KeyStrokeMapping.writeTo uses it to sort its records before writing.
 */
package norterex;

import java.util.Comparator;

class KeyStrokeIdComparator implements Comparator {
	final KeyStrokeMapping owner;

	KeyStrokeIdComparator(final KeyStrokeMapping owner) {
		this.owner = owner;
	}

	public int compareIds(final KeyStroke keyStroke, final KeyStroke keyStroke2) {
		return CommentComparator.compareValues((Comparable)keyStroke.getActionId().getId(), (Comparable)keyStroke2.getActionId().getId());
	}

	@Override
	public int compare(final Object o, final Object o2) {
		return this.compareIds((KeyStroke)o, (KeyStroke)o2);
	}
}
