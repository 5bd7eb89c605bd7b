/*
 * Styles annotate rows by mapping each row to its position in the annotated file. Colours are
 * delegated to whatever pane state the state source returns, so a styler built once keeps working
 * when the view switches panes.
 */
package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings({"FieldAccessedSynchronizedAndUnsynchronized", "ValueOfIncrementOrDecrementUsed"})
final class AnnotateRowStyler
	implements RowStyler<ChangeRow> {

		////////////////////////////////////////////////////////////////////////////////

	private final AnnotatedFile lines;
	private final ViewStateSource stateSource;

		////////////////////////////////////////////////////////////////////////////////

	public AnnotateRowStyler (AnnotatedFile lines,
							  ViewStateSource stateSource) {
		this.lines = lines;
		this.stateSource = stateSource;
	}

		////////////////////////////////////////////////////////////////////////////////

	@Override
	public int getLineIndex (ChangeRow data) {
		return lines.indexOf(data);
	}

	@Override
	public int getNextLineIndex (ChangeRow data) {
		// The row after this one is simply the row's own index in the file plus one.
		return lines.indexOf(data) + 1;
	}

	@Override
	public Color getBackground (@NotNull ChangeRow data) {
		// The state is fetched on every call rather than kept in a field, so each colour lookup
		// uses the pane state the source returns at that moment.
		return stateSource.getState().getBackground(data);
	}

	@SuppressWarnings("UnqualifiedFieldAccess")
	@Nullable
	@Override
	public Color getForeground (@NotNull ChangeRow data) {
		return stateSource.getState().getForeground(data);
	}

		////////////////////////////////////////////////////////////////////////////////

}
