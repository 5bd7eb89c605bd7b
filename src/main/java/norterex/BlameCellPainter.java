/*
 * Paints the blame tree's rows: commit rows are handed to the shared column painter, while folder
 * rows get a single line of text with the file name. Fonts are built lazily from the tree
 * control's first font entry on the first paint of each row kind and then reused. paintRows
 * narrows the given range to its commit rows before painting. Hover text is forwarded only for
 * commit rows.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

class BlameCellPainter implements CellPainter {
	/**
	 * Normal-style font derived from the tree control's font, created on the first commit-row
	 * paint; markerFont is the bold counterpart used for folder rows.
	 */
	private Font normalFont;
	private Font markerFont;
	final ColumnPainter renderer;
	final BlameViewController owner;

	BlameCellPainter(BlameViewController owner, ColumnPainter renderer) {
		this.owner = owner;
		this.renderer = renderer;
	}

	@Override
	public int paintRows(RowList range, int width, int height, boolean hasFocus, org.eclipse.swt.graphics.GC gc, Display display, Event event) {
		// Copies only the commit rows, so ListRowRange re-indexes them from zero and every index
		// it exposes holds a commit row.
		List rows = new ArrayList();
		int firstIndex = range.getFirstIndex();
		int lastIndex = range.getLastIndex();

		for(int i = firstIndex; i <= lastIndex; ++i) {
			GraphRow row = range.getRow(i);
			if (row instanceof CommitRow) {
				rows.add((CommitRow)row);
			}
		}

		return this.renderer.paint(new ListRowRange(this, rows), width, height, hasFocus, gc, display, event);
	}

	@Override
	public void paintCell(GraphRow row, RowList range, int x, int y, int width, int height, boolean hasFocus,
						  boolean rowHasFocus, boolean hovered, Color bgColor, Color bgReverseColor,
						  Color linkColor, Color disabledColor, org.eclipse.swt.graphics.GC gc, Display display, Event event) {
		if (row instanceof CommitRow) {
			CommitRow commitRow = (CommitRow)row;
			if (this.normalFont == null) {
				// Only the first FontData entry is used; the new font keeps its name and height
				// but forces style 0, SWT's normal style.
				FontData fontData = this.owner.treeView.getControl().getFont().getFontData()[0];
				this.normalFont = Resolver.getInstance().getFont(new FontData(fontData.getName(), fontData.getHeight(), 0));
			}

			gc.setFont(this.normalFont);
			// Leaf rows without a segment are painted with the reverse color in the foreground
			// slot; every other commit row uses the regular color.
			Color foreground = commitRow instanceof LeafRow && ((LeafRow)commitRow).getSegment() == null ? bgReverseColor : bgColor;
			// Wrapping the range in FilteredRowRange makes the renderer see null for any
			// neighbouring row that is not a leaf row.
			this.renderer.paint(commitRow, new FilteredRowRange(this, range), x, y, width, height, hasFocus, true,
							   hovered, foreground, bgReverseColor, linkColor, disabledColor, gc, display, event);
		} else if (row instanceof FolderRow) {
			if (this.markerFont == null) {
				FontData fontData = this.owner.treeView.getControl().getFont().getFontData()[0];
				this.markerFont = Resolver.getInstance().getFont(new FontData(fontData.getName(), fontData.getHeight(), 1));
			}

			gc.setFont(this.markerFont);
			PathChain pathChain = ((FolderRow)row).getPath();
			NavTarget navTarget = this.owner.model.getPendingTarget();
			PathChain selection = navTarget != null ? navTarget.getPath() : null;
			// The marker is appended only while the controller's layoutInProgress flag is set and
			// this folder's path equals the path of the model's pending target; otherwise the
			// label is just the file name.
			String text = pathChain.getFile().getName()
					+ ((this.owner.layoutInProgress && Objects.equals(pathChain, selection)) ? (" (" + MenuLabels.getLabel("in progress") + ")") : "");
			gc.setForeground(bgColor);
			// Folder text is drawn at a fixed x of 3 rather than at the cell's x.
			gc.drawText(text, 3, y);
		}
	}

	@Override
	public void onHover(@NotNull GraphRow row, int index, @NotNull RichText textBuilder) {
		if (row == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if (textBuilder == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		// Rows of any other kind add nothing to the hover text.
		if (row instanceof CommitRow) {
			this.renderer.onHover((CommitRow)row, index, textBuilder);
		}

	}

	@Override
	public void appendAccessibleText(@NotNull GraphRow row, StringBuilder stringBuilder) {
		if (row == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		Debug.notImplemented();
	}

}
