/*
 * A row action of the commit list panel whose tooltip is the name of the row commit's id.
 */
package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

class CopyIdAction extends AbstractRowAction {
	
	final CommitListPanel owner;
	
	CopyIdAction(CommitListPanel owner, String label, SelectionContext selection, Display display) {
		super(label, selection, display);
		this.owner = owner;
	}
	
	@Override
	protected String getTooltipText(@NotNull CommitItem row) {
		// A null row throws IllegalArgumentException naming argument 0 instead of failing later in
		// getId.
		if (row == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		else {
			return row.getId().getName();
		}
	}
}
