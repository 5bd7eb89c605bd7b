/*
 * paint draws each row in a fixed order: the line halves, then for an HgRevision its dot, star and
 * ref boxes, then the text, then for a CommitNode its underlined links. paintLabels moves x past
 * every box, so the text begins after the last one. Link ranges are measured with the same GC font
 * that draws the text and are stored per node in the FilterTextWriter. RefLabelBuilder creates the
 * label colors when the first box is painted, using that GC's device.
 */
package norterex;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// Paints the rows of a Mercurial log: the revision's dot (filled when public, hollow when draft, red when secret) on a
// line joining it with its neighbours, a star when it is starred, the boxes of its refs in their label colors, then its
// text; the links in the text are underlined and remembered for the mouse handling.
final class RefRowDelegate extends RowRenderer {
    private static final Pattern LINK = Pattern.compile("https?://\\S+");
    /**
     * DOT is the dot's diameter and LANE the width of the graph column; the text starts LANE + 4
     * pixels from the row's left edge.
     */
    private static final int DOT = 8;
    private static final int LANE = 16;

    private final RefProvider refs;
    private final CommentProvider2 comments;
    private final GraphColorScheme colors;
    private final RefLabelBuilder labels;
    private final FilterTextWriter links;

    // panel and resolver: the log the rows belong to and its link lookup (the mouse handling uses them)
    RefRowDelegate(@NotNull RefsPanel panel, @NotNull RefProvider refs, @NotNull CommentProvider2 comments,
                   @NotNull GraphColorScheme colors, @NotNull LabelResolver resolver, @NotNull RefLabelBuilder labels,
                   @NotNull FilterTextWriter links) {
        this.refs = refs;
        this.comments = comments;
        this.colors = colors;
        this.labels = labels;
        this.links = links;
    }

    @Override
    public void paint(@NotNull GC gc, @NotNull Object row, int index, @NotNull Rectangle bounds) {
        // For bounds.x 0 the line and dot sit at centerX 8, the middle of the 16-pixel lane.
        int centerX = bounds.x + LANE / 2;
        int centerY = bounds.y + bounds.height / 2;
        gc.setLineWidth(2);
        gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_DARK_GRAY));
        // The upper half is skipped on the first row and the lower half on the last, so the line
        // stops at the first and last dots.
        if (index > 0) {
            gc.drawLine(centerX, bounds.y, centerX, centerY);
        }
        if (index + 1 < getRowCount()) {
            gc.drawLine(centerX, centerY, centerX, bounds.y + bounds.height);
        }
        gc.setLineWidth(1);
        String text = String.valueOf(row);
        int x = bounds.x + LANE + 4;
        if (row instanceof HgRevision) {
            HgRevision revision = (HgRevision) row;
            NodeStyle style = colors.getStyle(new GraphNode(revision));
            int dotColor = style == NodeStyle.SECRET ? SWT.COLOR_DARK_RED : SWT.COLOR_DARK_BLUE;
            // Only the DEFAULT style fills the dot with its color; any other style fills it with
            // the list background inside the colored outline, which makes it look hollow.
            gc.setBackground(gc.getDevice().getSystemColor(style == NodeStyle.DEFAULT ? dotColor : SWT.COLOR_LIST_BACKGROUND));
            gc.setForeground(gc.getDevice().getSystemColor(dotColor));
            gc.fillOval(centerX - DOT / 2, centerY - DOT / 2, DOT, DOT);
            gc.drawOval(centerX - DOT / 2, centerY - DOT / 2, DOT, DOT);
            // The shown name falls back from the display name to the ref name, then to the commit
            // id's string.
            String name = revision.getDisplayName() != null ? revision.getDisplayName() : revision.getRefName();
            text = name != null ? name : String.valueOf(revision.getCommitId());
            CommentInfo comment = comments.getComment(revision);
            if (comment != null && comment.isStarred()) {
                text = "\u2605 " + text;
            }
            x = paintLabels(gc, revision, x, bounds);
        }
        // Centers one line of text: for a 20-pixel row and a 14-pixel font, y is bounds.y + 3.
        int y = bounds.y + (bounds.height - gc.getFontMetrics().getHeight()) / 2;
        gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
        gc.drawText(text, x, y, true);
        if (row instanceof CommitNode) {
            CommitNode node = (CommitNode) row;
            // This node's links are cleared before they are found again, so each paint replaces
            // the earlier ranges.
            links.clear(node);
            Matcher matcher = LINK.matcher(text);
            while (matcher.find()) {
                // A link's start and end are the widths of the text before the match start and
                // end, added to x; the underline lies one pixel below the baseline.
                int start = x + gc.textExtent(text.substring(0, matcher.start())).x;
                int end = x + gc.textExtent(text.substring(0, matcher.end())).x;
                links.addLink(node, start, end, matcher.group());
                gc.drawLine(start, y + gc.getFontMetrics().getAscent() + 1, end, y + gc.getFontMetrics().getAscent() + 1);
            }
        }
    }

    // the refs of the revision (those the panel shows) as boxes in their label colors, highlighted ones framed twice;
    // returns the x after them
    private int paintLabels(@NotNull GC gc, @NotNull HgRevision revision, int x, @NotNull Rectangle bounds) {
        List shown = revision.getRefLabels();
        // Only a RefPairProvider filters the revision's labels; with any other provider every
        // label is drawn.
        if (refs instanceof RefPairProvider) {
            shown = ((RefPairProvider) refs).getRefs(shown);
        }
        for (Object each : shown) {
            RefLabelItem item = each instanceof RefLabelItem ? (RefLabelItem) each : null;
            // An entry is either a RefLabelItem, which carries a display name and a highlight
            // flag, or a bare RefEntry shown by its own name.
            RefEntry ref = item != null ? item.getRef() : (RefEntry) each;
            String label = labels.getText(ref, item != null ? item.getName() : ref.getName());
            int width = gc.textExtent(label).x + 6;
            // A box is the font height plus 2 tall, capped at 2 less than the row height, and
            // centered in the row.
            int height = Math.min(bounds.height - 2, gc.getFontMetrics().getHeight() + 2);
            int top = bounds.y + (bounds.height - height) / 2;
            gc.setBackground(labels.getColor(ref, (Display) gc.getDevice()));
            gc.fillRoundRectangle(x, top, width, height, 4, 4);
            gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_DARK_GRAY));
            // A highlighted item gets a 2-pixel outline; the width goes back to 1 before the text
            // is drawn.
            gc.setLineWidth(item != null && item.isHighlighted() ? 2 : 1);
            gc.drawRoundRectangle(x, top, width, height, 4, 4);
            gc.setLineWidth(1);
            gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_BLACK));
            gc.drawText(label, x + 3, top + 1, true);
            // A box is 6 pixels wider than its text, 3 on each side, and boxes are 4 apart: a
            // 40-pixel label moves x on by 50.
            x += width + 4;
        }
        return x;
    }
}
