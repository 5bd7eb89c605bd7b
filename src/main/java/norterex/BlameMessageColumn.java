/*
 * Message column for the blame tree: draws each commit row's message, or a grey placeholder while
 * the message has not been loaded. The base-class hooks that take RepoNode cast to CommitRow and
 * delegate to the typed overloads, so only commit rows may reach this column. The column model
 * given at construction is returned by getModel and must be non-null.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class BlameMessageColumn extends ColumnBase {
	final ColumnModel rowModel;
	final BlameViewController owner;

	BlameMessageColumn(BlameViewController owner, PathRowChildren children, PathRowComments comments, ColumnConfig config, ColumnModel rowModel) {
		super(children, comments, config);
		this.owner = owner;
		this.rowModel = rowModel;
	}

	protected void drawText(CommitRow commitRow, int x, int y, int width, int height, org.eclipse.swt.graphics.GC gc, Color foreground,
							Color linkColor, Display display, PaintArea paintArea, PaintOptions options, Event event) {
		String message = commitRow.getMessage();
		// A null message means the row's details are still pending; the visible-range listener in
		// BlameViewController loads them in the background and then refreshes the tree.
		if (message == null) {
			gc.setForeground(Resolver.getInstance().getColor(ColorBlend.mergeTextColor));
			gc.drawText("Loading ...", x, y);
		} else {
			// The width check applies only to a loaded message; the placeholder above is drawn
			// whatever the width.
			if (width <= 0) {
				return;
			}

			gc.setForeground(foreground);
			String toRender = message;
			if (message.length() > width) {
				toRender = message.substring(0, width);
			}

			gc.drawText(toRender, x, y);
		}

	}

	@Nullable
	protected List childrenOf(CommitRow node) {
		return null;
	}

	@Override
	@NotNull
	public ColumnModel getModel() {
		ColumnModel result = this.rowModel;
		// Fails at once if the column was built without a row model.
		if (result == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
		return result;
	}

	@Override
	@Nullable
	protected List childrenOf(RepoNode node) {
		return this.childrenOf((CommitRow)node);
	}

	@Override
	protected void drawText(RepoNode commit, int x, int y, int width, int height, org.eclipse.swt.graphics.GC gc, Color foreground,
							Color linkColor, Display display, PaintArea paintArea, PaintOptions options, Event event) {
		this.drawText((CommitRow)commit, x, y, width, height, gc, foreground, linkColor, display, paintArea, options, event);
	}
}
