/*
 * Colours graph dots by commit status on top of the base dot provider. When showStatus is set,
 * getDotColor picks a bisect or pushable colour. configureDot marks the dot highlighted when the
 * current item is linked to the current node's item, and makes it solid when that item and every
 * given node are pushable. init must run before painting, because it creates the colour set that
 * dispose releases.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public final class StatusColorizer extends DotColorProvider
{
	private final boolean showStatus;
	private GraphColors2 colors;

	public StatusColorizer(GraphViewModel view, boolean showStatus)
	{
		super(view);
		this.showStatus = showStatus;
	}

	@Override
	public void init(@NotNull Display display)
	{
		super.init(display);
		this.colors = new GraphColors2(display);
	}

	@Override
	public void dispose()
	{
		super.dispose();
		ThemeColors.release(this.colors);
	}

	@Override
	public void configureDot(PaintContext context, List nodes, boolean selected, boolean focused, PaintStyle style)
	{
		super.configureDot(context, nodes, selected, focused, style);
		CommitItem item = (CommitItem) context.getCurrentItem();
		if (item.isLinkedTo((CommitItem) context.getCurrentNode().getItem())) {
			style.setHighlighted(true);
		}
		// A solid dot needs the current item and every listed node to be pushable; the first
		// non-pushable one keeps the base class's style, and an empty list with a pushable item
		// gives solid.
		if (!item.isPushable()) {
			return;
		}
		for (GraphNode node : (List<GraphNode>) nodes) {
			if (!((CommitItem) node.getItem()).isPushable()) {
				return;
			}
		}
		style.setDotStyle(PaintStyle.SOLID);
	}

	@Override
	@NotNull
	public Color getDotColor(@NotNull GraphNode node, boolean selected, boolean focused)
	{
		// The order sets priority: good bisect, then bad bisect, then pushable; otherwise, or with
		// status off, the base class's colour is used.
		if (this.showStatus) {
			CommitItem item = (CommitItem) node.getItem();
			BisectState state = item.getBisectState();
			if (state == BisectState.good) {
				return this.colors.getBisectGood();
			}
			if (state == BisectState.bad) {
				return this.colors.getBisectBad();
			}
			if (item.isPushable()) {
				return this.colors.getPushable();
			}
		}
		return super.getDotColor(node, selected, focused);
	}
}
