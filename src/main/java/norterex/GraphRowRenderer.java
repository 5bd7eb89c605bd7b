package norterex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

// Paints the commit rows of a log's graph: the commit's dot (in the color of its kind: commit, stash, working tree)
// on the line joining it with its neighbours, then its text, a star before it when a comment of the commit is
// starred; the links in the text are underlined and remembered for the mouse handling.
public class GraphRowRenderer extends RowRenderer {
    private static final Pattern LINK = Pattern.compile("https?://\\S+");
    private static final int DOT = 8;
    private static final int LANE = 16;

    private final CommitLogView view;
    private final RefProvider refs;
    private final CommentProvider comments;
    private final GraphColors colors;
    private final LabelResolver labels;
    private final FilterTextWriter links;

    public GraphRowRenderer(@NotNull CommitLogView view, @NotNull RefProvider refs, @NotNull CommentProvider comments,
                            @NotNull GraphColors colors, @NotNull LabelResolver labels, @NotNull FilterTextWriter links) {
        this.view = view;
        this.refs = refs;
        this.comments = comments;
        this.colors = colors;
        this.labels = labels;
        this.links = links;
    }

    @Override
    public void paint(@NotNull GC gc, @NotNull Object row, int index, @NotNull Rectangle bounds) {
        int centerX = bounds.x + LANE / 2;
        int centerY = bounds.y + bounds.height / 2;
        Color line = gc.getDevice().getSystemColor(SWT.COLOR_DARK_GRAY);
        gc.setForeground(line);
        if (index > 0) {
            gc.drawLine(centerX, bounds.y, centerX, centerY);
        }
        if (index + 1 < getRowCount()) {
            gc.drawLine(centerX, centerY, centerX, bounds.y + bounds.height);
        }
        String text = String.valueOf(row);
        if (row instanceof CommitItem) {
            CommitItem item = (CommitItem) row;
            gc.setBackground(dotColor(gc, item));
            gc.fillOval(centerX - DOT / 2, centerY - DOT / 2, DOT, DOT);
            CommentInfo comment = comments.createComment(item);
            if (comment != null && comment.isStarred()) {
                text = "\u2605 " + text;
            }
        }
        int x = bounds.x + LANE + 4;
        int y = bounds.y + (bounds.height - gc.getFontMetrics().getHeight()) / 2;
        gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
        gc.drawText(text, x, y, true);
        if (row instanceof CommitNode) {
            CommitNode node = (CommitNode) row;
            links.clear(node);
            Matcher matcher = LINK.matcher(text);
            while (matcher.find()) {
                int start = x + gc.textExtent(text.substring(0, matcher.start())).x;
                int end = x + gc.textExtent(text.substring(0, matcher.end())).x;
                links.addLink(node, start, end, matcher.group());
                gc.drawLine(start, y + gc.getFontMetrics().getAscent() + 1, end, y + gc.getFontMetrics().getAscent() + 1);
            }
        }
    }

    private Color dotColor(@NotNull GC gc, @NotNull CommitItem item) {
        switch (colors.colorFor(item)) {
            case STASH:
                return gc.getDevice().getSystemColor(SWT.COLOR_DARK_MAGENTA);
            case UNCOMMITTED:
                return gc.getDevice().getSystemColor(SWT.COLOR_DARK_YELLOW);
            default:
                return gc.getDevice().getSystemColor(item.isPushable() ? SWT.COLOR_DARK_GREEN : SWT.COLOR_DARK_BLUE);
        }
    }
}
