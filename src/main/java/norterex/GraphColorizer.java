/*
 * Base class for graph line colorizers that highlight connectors and nodes relative to a set of
 * selected commits. setCommits stores the selection and updateFrom stores the model's commit
 * order; both then call the subclass's computeHighlights, which fills the shared pairs set and
 * groups list. configureLine colours a connector from pairs, and getLineColor colours a node from
 * the selected ids and the groups. init must run before painting, because it creates the theme
 * colour set that dispose releases.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public abstract class GraphColorizer extends LineColorProvider
{
	private final boolean singleColor;
	private final Set<CommitPair> pairs;
	private final List<Set<GraphNode>> groups;
	private Set<GitObjectId> commitIds;
	private List<CommitItem> ordered;
	private List<GitObjectId> commits;
	private GraphColors2 colors;

	protected GraphColorizer(boolean singleColor)
	{
		super(new GraphColors());

		this.pairs = new HashSet<>();
		this.groups = new ArrayList<>();
		this.ordered = new ArrayList<>();
		this.commits = new ArrayList<>();
		this.commitIds = new HashSet<>();
		this.singleColor = singleColor;
	}

	protected abstract void computeHighlights(List<GitObjectId> commits, Set<CommitPair> pairs, List<Set<GraphNode>> groups, List<CommitItem> ordered);

	public void updateFrom(CommitGraphModel model)
	{
		// The model's commit list is copied so highlight passes walk a fixed order; setCommits
		// reuses this same list later.
		this.ordered = new ArrayList<>(model.getCommitList());
		computeHighlights(this.commits, this.pairs, this.groups, this.ordered);
	}

	@Override
	public final void init(@NotNull Display display)
	{
		super.init(display);
		this.colors = new GraphColors2(display);
	}

	@Override
	public final void dispose()
	{
		super.dispose();
		ThemeColors.release(this.colors);
	}

	@Override
	public final void configureLine(PaintContext context, List items, boolean selected, PaintStyle style)
	{
		// Each line starts with the default colour and solid style; only a stored pair changes it
		// below.
		style.setColor(this.colors.getDefaultColor());
		style.setLineStyle(PaintStyle.SOLID);
		GraphNode nodeA = context.getCurrentNode();
		Color color = null;
		for (GraphNode other : (List<GraphNode>) items) {
			CommitPair pair = new CommitPair(other, nodeA);
			// In single-colour mode every item's pair must be stored, and the first miss keeps the
			// default. Otherwise one hit is enough. E.g. with items [a, b] and only (a, current)
			// stored, single-colour keeps the default and multi-colour highlights.
			if (!this.pairs.contains(pair)) {
				if (this.singleColor) {
					return;
				}
			} else {
				color = this.colors.getHighlightColor();
			}
		}
		if (color == null) return;
		style.setColor(color);
		style.setLineStyle(0);
	}

	@Override
	@NotNull
	public final Color getLineColor(@NotNull GraphNode node)
	{
		// Precedence: a selected commit gets the anchor colour, then membership in any group gives
		// the highlight colour, and every other node gets the default.
		CommitItem commitItem = (CommitItem) node.getItem();

		if (this.commitIds.contains(commitItem.getId()))
		{
			return this.colors.getAnchor();
		}

		for (Set<GraphNode> set : this.groups)
		{
			if (set.contains(node))
			{
				return this.colors.getHighlightColor();
			}
		}
		Color color3 = this.colors.getDefaultColor();

		return color3;
	}

	public void setCommits(@NotNull List<GitObjectId> commits)
	{
		// computeHighlights only adds to pairs and groups, so both are emptied first to drop the
		// previous selection.
		this.pairs.clear();
		this.groups.clear();
		this.commits = new ArrayList<>(commits);
		// The set copy serves the membership checks in getLineColor; the list keeps selection
		// order, which ReachableColorizer uses to index groups.
		this.commitIds = new HashSet<>(commits);
		// This uses the last stored commit order; before any updateFrom that list is empty, so
		// only selected commits get a colour, the anchor colour.
		computeHighlights(commits, this.pairs, this.groups, this.ordered);
	}

	@Override
	public void update(NodeLookup lookup)
	{
		updateFrom((CommitGraphModel) lookup);
	}
}
