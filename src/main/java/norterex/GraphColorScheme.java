/*
 * Supplies the colors for ref labels and the drawing style for commit nodes in the graph. init
 * looks up six theme colors for the display and must run before any getter, because the color
 * fields stay null until then. Label colors are chosen by the ref type of the entry, and node
 * styles by the phase of the revision's ref.
 */
package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

final class GraphColorScheme implements RefLabelColors, GraphNodeStyles
{
    private Color tagLocalColor;
    private Color tagGlobalColor;
    private Color bookmarkColor;
    private Color branchColor;
    private Color closedBranchColor;
    private Color headArrowColor;

    public GraphColorScheme()
    {
    }

    @Override
    public void init(Display display)
    {
        branchColor = ThemeColors.get("graph.hg.branch", display);
        closedBranchColor = ThemeColors.get("graph.hg.branch.closed", display);
        tagLocalColor = ThemeColors.get("graph.hg.tag.local", display);
        tagGlobalColor = ThemeColors.get("graph.hg.tag.global", display);
        bookmarkColor = ThemeColors.get("graph.hg.bookmark", display);
        headArrowColor = ThemeColors.get("graph.headarrow", display);
    }

    @Override
    public void dispose()
    {
    }

    /**
     * Example: a head entry falls through the chain and, like a plain branch, gets branchColor.
     * Any type other than these six fails the assertion.
     */
    @Override
    public Color getLabelColor(RefEntry laneType)
    {
        RefType refType = laneType.getType();
        if(refType == RefType.tag_local) return tagLocalColor;
        else if(refType == RefType.tag_global) return tagGlobalColor;
        else if(refType == RefType.bookmark) return bookmarkColor;
        else if(refType == RefType.branch_closed) return closedBranchColor;
        else {
            Assertions.assertTrue(refType == RefType.branch || refType == RefType.head);
            return branchColor;
        }
    }

    @Override
    public Color getHeadArrowColor()
    {
        return headArrowColor;
    }

    /**
     * A revision with no ref, or whose phase is neither SECRET nor DRAFT, gets DEFAULT.
     */
    @NotNull
    public NodeStyle getNodeStyle(@NotNull HgRevision commit)
    {
        RevisionRef ref = commit.getRef();
        NodeStyle style;
        if(ref == null) {
            style = NodeStyle.DEFAULT;
            return style;
        } else {
            RevisionPhase refType = ref.getPhase();
            if(refType == RevisionPhase.SECRET) {
                style = NodeStyle.SECRET;
                return style;
            } else if(refType == RevisionPhase.DRAFT) {
                style = NodeStyle.DRAFT;
                return style;
            } else {
                style = NodeStyle.DEFAULT;
                return style;
            }
        }
    }

    @Override
    @NotNull
    public NodeStyle getStyle(@NotNull GraphNode node)
    {
        // Assumes every node item is an HgRevision; any other item type fails the cast with
        // ClassCastException.
        return this.getNodeStyle((HgRevision)node.getItem());
    }
}
