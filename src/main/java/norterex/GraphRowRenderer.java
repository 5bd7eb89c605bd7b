package norterex;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

// Paints the commit rows of a log's graph: the commit's dot (in the color of its kind: commit, stash, working tree)
// on the lanes of the graph (for GraphNodeItem rows: the lines entering the row from above and leaving it below, else
// one line joining the row with its neighbours), then the boxes of its branches and tags, then its text, a star
// before it when a comment of the commit is starred; the links in the text are underlined and remembered for the
// mouse handling.
public class GraphRowRenderer extends RowRenderer {
    private static final Pattern LINK = Pattern.compile("https?://\\S+");
    private static final int DOT = 8;
    private static final int LANE = 16;

    private final CommentProvider comments;
    private final GraphColors colors;
    private final FilterTextWriter links;
    // column mode: the renderer of one column of a commit table (e.g. the journal's), see paintNode and drawRow
    private final RendererOptions options;
    private final CommentProvider2 commentProvider;
    private final ColumnInfo column;

    public GraphRowRenderer(@NotNull CommitLogView view, @NotNull RefProvider refs, @NotNull CommentProvider comments,
                            @NotNull GraphColors colors, @NotNull LabelResolver labels, @NotNull FilterTextWriter links) {
        this.comments = comments;
        this.colors = colors;
        this.links = links;
        this.options = null;
        this.commentProvider = null;
        this.column = null;
    }

    public GraphRowRenderer(@NotNull RendererOptions options, @NotNull CommentProvider2 commentProvider, @NotNull ColumnInfo column) {
        this.comments = null;
        this.colors = null;
        this.links = null;
        this.options = options;
        this.commentProvider = commentProvider;
        this.column = column;
    }

    // the model of the table whose rows are painted
    @NotNull
    public CommitModel getModel() {
        return options.getModel();
    }

    protected boolean isRowSelected(@NotNull CommitNode node, int row) {
        return getModel().isSelected(node);
    }

    // the rows of the table, from the first to the last one
    @NotNull
    private RowList getRows() {
        return new RowList() {
            public int getFirstIndex() {
                return 0;
            }

            public int getLastIndex() {
                return getRowCount() - 1;
            }

            public GraphRow getRow(int index) {
                return (GraphRow) GraphRowRenderer.this.getRow(index);
            }

            public int getCount() {
                return getRowCount();
            }
        };
    }

    // the width the column needs for the rows: that of the widest copied cell text
    @NotNull
    protected LabelSize computeSize(@NotNull RowList rows, int index, boolean flag, GC gc, Display display, Event event) {
        int width = 0;
        for (int i = rows.getFirstIndex(); i <= rows.getLastIndex(); i++) {
            StringBuilder text = new StringBuilder();
            appendRow(rows.getRow(i), text);
            width = Math.max(width, gc.textExtent(text.toString()).x);
        }
        return new LabelSize(width + 8);
    }

    // paints the cell of the column for the row (column mode): the row's text
    protected void paintNode(CommitNode node, @NotNull RowList rows, int row, int x, int y, int width, int height, GC gc, Color foreground,
                             Color background, Display display, PaintContext paintContext, PaintOptions paintOptions, Event event) {
        gc.setForeground(foreground);
        gc.drawText(String.valueOf(node), x + 2, y + (height - gc.getFontMetrics().getHeight()) / 2, true);
    }

    // the tool tip of the cell (column mode): the row's text and its comments
    protected void drawRow(@NotNull GraphRow row, int index, @NotNull RichText text) {
        if (row instanceof CommitNode) {
            drawNode((CommitNode) row, index, text);
        } else {
            text.append(String.valueOf(row));
        }
    }

    protected void drawNode(@NotNull CommitNode node, int row, @NotNull RichText text) {
        text.append(String.valueOf(node));
        CommentInfo comment = commentProvider.getComment(node);
        if (comment != null) {
            text.append("\n" + comment.getText());
        }
    }

    // the text of the cell that a copy of the row takes (column mode)
    public void appendRow(GraphRow row, StringBuilder builder) {
        builder.append(row);
    }

    @Override
    public void paint(@NotNull GC gc, @NotNull Object row, int index, @NotNull Rectangle bounds) {
        if (column != null && row instanceof CommitNode) {
            Event event = new Event();
            event.gc = gc;
            event.setBounds(bounds);
            paintNode((CommitNode) row, getRows(), index, bounds.x, bounds.y, bounds.width, bounds.height, gc, gc.getForeground(),
                      gc.getBackground(), Display.getCurrent(), new PaintContext(row, null), new PaintOptions(), event);
            return;
        }
        int centerY = bounds.y + bounds.height / 2;
        gc.setLineWidth(2);
        String text = String.valueOf(row);
        int x = bounds.x + LANE + 4;
        if (row instanceof GraphNodeItem) {
            GraphNodeItem commit = (GraphNodeItem) row;
            int lanes = commit.getLane() + 1;
            for (int[] line : commit.getUpperLines()) {
                gc.setForeground(laneColor(gc, line[1]));
                gc.drawLine(laneX(bounds, line[0]), bounds.y, laneX(bounds, line[1]), centerY);
                lanes = Math.max(lanes, Math.max(line[0], line[1]) + 1);
            }
            for (int[] line : commit.getLowerLines()) {
                gc.setForeground(laneColor(gc, line[1]));
                gc.drawLine(laneX(bounds, line[0]), centerY, laneX(bounds, line[1]), bounds.y + bounds.height);
                lanes = Math.max(lanes, Math.max(line[0], line[1]) + 1);
            }
            x = bounds.x + lanes * LANE + 4;
            gc.setBackground(dotColor(gc, commit));
            gc.fillOval(laneX(bounds, commit.getLane()) - DOT / 2, centerY - DOT / 2, DOT, DOT);
        } else {
            int centerX = bounds.x + LANE / 2;
            gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_DARK_GRAY));
            if (index > 0) {
                gc.drawLine(centerX, bounds.y, centerX, centerY);
            }
            if (index + 1 < getRowCount()) {
                gc.drawLine(centerX, centerY, centerX, bounds.y + bounds.height);
            }
        }
        gc.setLineWidth(1);
        if (row instanceof CommitItem) {
            CommitItem item = (CommitItem) row;
            if (!(row instanceof GraphNodeItem)) {
                gc.setBackground(dotColor(gc, item));
                gc.fillOval(bounds.x + LANE / 2 - DOT / 2, centerY - DOT / 2, DOT, DOT);
            }
            CommentInfo comment = comments.createComment(item);
            if (comment != null && comment.isStarred()) {
                text = "\u2605 " + text;
            }
            x = paintLabels(gc, item, x, bounds);
        }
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

    // the branches and tags of the commit as boxes with their short names (the current branch in bold); returns the x after them
    private int paintLabels(@NotNull GC gc, @NotNull CommitItem item, int x, @NotNull Rectangle bounds) {
        int end = x + LogSettings.maxRefsLength;  // log.graph.maxRefsLength: the refs that do not fit are told by an "N refs" box
        List refs = item.getRefs();
        for (int i = 0; i < refs.size(); i++) {
            BranchItem ref = (BranchItem) refs.get(i);
            String label = ref.isHead() ? "\u2192 " + ref.getLabel() : ref.getLabel();
            int width = gc.textExtent(label).x + 6;
            boolean more = i > 0 && x + width > end;  // the first one is shown in any case
            if (more) {
                label = (refs.size() - i) + " refs";
                width = gc.textExtent(label).x + 6;
            }
            int height = Math.min(bounds.height - 2, gc.getFontMetrics().getHeight() + 2);
            int top = bounds.y + (bounds.height - height) / 2;
            gc.setBackground(gc.getDevice().getSystemColor(ref.isTag() ? SWT.COLOR_YELLOW : ref.isRemoteBranch() ? SWT.COLOR_CYAN : SWT.COLOR_GREEN));
            gc.fillRoundRectangle(x, top, width, height, 4, 4);
            gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_DARK_GRAY));
            gc.drawRoundRectangle(x, top, width, height, 4, 4);
            gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_BLACK));
            gc.drawText(label, x + 3, top + 1, true);
            x += width + 4;
            if (more) {
                break;
            }
        }
        return x;
    }

    private static int laneX(@NotNull Rectangle bounds, int lane) {
        return bounds.x + LANE / 2 + lane * LANE;
    }

    private static Color laneColor(@NotNull GC gc, int lane) {
        int[] colors = {SWT.COLOR_DARK_BLUE, SWT.COLOR_DARK_GREEN, SWT.COLOR_DARK_RED, SWT.COLOR_DARK_MAGENTA, SWT.COLOR_DARK_CYAN, SWT.COLOR_DARK_YELLOW};
        return gc.getDevice().getSystemColor(colors[lane % colors.length]);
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
