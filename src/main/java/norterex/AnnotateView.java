/*
 * An annotate panel that shows an annotated file in a row viewer and switches among three pane
 * states: text, file and detail. All three share the palette manager and the viewer. create builds
 * the text state first because the superclass constructor takes it; the constructor then makes the
 * other two states, starts on the text state and registers an AnnotateListener so model events
 * switch panes. Scroll positions are captured and restored as TOP, BOTTOM or a line with a pixel
 * offset.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings({"FieldAccessedSynchronizedAndUnsynchronized", "ValueOfIncrementOrDecrementUsed"})
public final class AnnotateView
	extends ChangeListPanel {

		////////////////////////////////////////////////////////////////////////////////

	public static final ScrollPosition TOP = new ScrollPosition();
	public static final ScrollPosition BOTTOM = new ScrollPosition();

		////////////////////////////////////////////////////////////////////////////////

	@NotNull
	public static AnnotateView create (@NotNull Composite parent,
									   @NotNull AnnotateTooltipProvider tooltipProvider,
									   @NotNull ElementFactory elementFactory,
									   @NotNull AnnotateModel model,
									   @Nullable ContextMenuBuilder menuBuilder,
									   @NotNull ActionHandler actionManager,
									   boolean usingCommitGraph) {
		final PaletteManager paletteManager = elementFactory.createPaletteManager(parent.getDisplay());
		final UiResources resources = elementFactory.getResources();

		// usingCommitGraph becomes the constructor's textSelectionAllowed argument.
		return new AnnotateView(
			parent,
			new TextViewState(paletteManager),
			tooltipProvider,
			paletteManager,
			usingCommitGraph,
			resources,
			model,
			menuBuilder,
			actionManager
		);
	}

		////////////////////////////////////////////////////////////////////////////////

	private final ViewStateSource stateSource;

	@NotNull
	final TextViewState textPane;

	@SuppressWarnings("FieldCanBeLocal")
	@NotNull
	final FileViewState filePane;

	@SuppressWarnings("FieldCanBeLocal")
	@NotNull
	final DetailViewState detailPane;

	@NotNull
	private final AnnotateModel model;

	// Pane state last applied; it starts as textPane, and applyState replaces it.
	PaneState state;

	private AnnotateView (@NotNull Composite parent,
						  @NotNull TextViewState textPane,
						  @NotNull AnnotateTooltipProvider tooltipProvider,
						  @NotNull PaletteManager paletteManager,
						  boolean textSelectionAllowed,
						  @NotNull UiResources resources,
						  @NotNull AnnotateModel model,
						  @Nullable ContextMenuBuilder menuBuilder,
						  @NotNull ActionHandler actionManager) {
		super(parent, textPane, tooltipProvider, paletteManager, true, textSelectionAllowed, resources, menuBuilder, actionManager);
		this.model = model;

		final Display display = parent.getDisplay();

		this.textPane = textPane;
		filePane = new FileViewState(paletteManager, getViewer(), display);
		detailPane = new DetailViewState(paletteManager, getViewer(), display);

		state = this.textPane;
		stateSource = new OwnerStateSource(this);

		this.model.addListener(new AnnotateListener(this));
	}

		////////////////////////////////////////////////////////////////////////////////

	@SuppressWarnings("MethodReturnOfConcreteClass")
	@Override
	protected void refreshPanes () {
		textPane.refresh();
		filePane.refresh();
		detailPane.refresh();
	}

	public void showFile (@NotNull AnnotatedFile file,
						  @NotNull String commitsMessage) {
		// The file goes to the base panel, then the model, then every pane state. This way all
		// states hold the new file before the first row is revealed and the state source is
		// reinstalled.
		super.setContent(file, commitsMessage);

		model.setFile(file);

		textPane.setFile(file, this);
		filePane.setFile(file, this);
		detailPane.setFile(file, this);

		getViewer().revealFirstRow();

		setStateSource(stateSource);
	}

	public void showCommit (ChangeItem item) {
		textPane.highlight(item);
	}

	public void applyFilter (CaretPositionListener filter) {
		getViewer().addCaretListener(filter);
	}

	@NotNull
	public ScrollPosition getScrollPosition () {
		final RowViewer viewer = getViewer();

		final int rows = viewer.getTopIndex();
		// Top index 0 maps to TOP, and a top index at or past the maximum maps to BOTTOM. A
		// restore therefore scrolls back to an end rather than to a particular line.
		if (rows == 0)
			return TOP;
		if (rows >= viewer.getMaxTopIndex())
			return BOTTOM;

		// Otherwise the line at the vertical middle of the client area is recorded with the
		// viewer's pixel offset; in a 400-pixel-high area, the line at y = 200 is used. If no line
		// is found there, the result falls back to TOP.
		final Integer data =
			viewer.getLineAt(viewer.getClientArea().height / 2, true);
		if (data == null)
			return TOP;

		final int subPixel = viewer.getPixelOffset();

		return new LinePosition(data, subPixel);
	}

	public void setScrollPosition (@NotNull ScrollPosition position) {
		final RowViewer viewer = getViewer();

		if (position == TOP)
			viewer.setTopIndex(0);
		else if (position == BOTTOM)
			viewer.setTopIndex(Integer.MAX_VALUE);
		else if (position instanceof LinePosition) {
			final LinePosition commitPosition = (LinePosition)position;
			viewer.scrollTo(commitPosition.getLine(), commitPosition.getOffset());
		}
	}

	// Sets the viewer's state and records it, then reinstalls the state source so the panel picks
	// up the newly applied pane.
	void applyState (PaneState state) {
		getViewer().setViewState(state);
		this.state = state;

		setStateSource(stateSource);
	}

		////////////////////////////////////////////////////////////////////////////////

}
