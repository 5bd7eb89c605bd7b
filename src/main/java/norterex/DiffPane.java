/*
 * Wraps a StyledText as one side of a compare. Line backgrounds mark the difference blocks, a line
 * style listener adds the changed-part ranges and optional number bullets, and a paint listener
 * draws whitespace marks. Listeners on the viewer options switch wrapping and redraw on whitespace
 * changes, and are removed when the text is disposed. Each edit bumps a version counter that, with
 * getLines, lets the block computation read this side. showBlocks must be called again to refresh
 * the highlighting after the blocks change.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.Bullet;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GlyphMetrics;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// One side of the compare view: the side's text (line numbers, wrapping as the viewer options say) with its
// difference blocks and in-line changes highlighted; scrolls along with its linked pane, if any.
public class DiffPane implements DiffSide {
    private static final ColorBlend MODIFIED = new ColorBlend(0xdd, 0xe8, 0xff);
    static final ColorBlend INSERTED = new ColorBlend(0xdd, 0xff, 0xdd);
    static final ColorBlend DELETED = new ColorBlend(0xff, 0xdd, 0xdd);
    private static final ColorBlend CHANGED_PART = new ColorBlend(0xa8, 0xc4, 0xff);

    private final StyledText text;
    private final boolean left;
    /**
     * Incremented by the modify listener on each text change; volatile, so a read from another
     * thread sees the latest written value.
     */
    private volatile long version;
    // the changed parts inside the blocks, by text offset (given to the lines by the line style listener)
    private List<StyleRange> changedParts = new ArrayList<>();
    // whether it scrolls along with its linked pane (View > Synchronize Scrolling)
    java.util.function.BooleanSupplier scrollsAlong = () -> true;

    public DiffPane(@NotNull PaneContext context, @NotNull CompareSettings.ViewerOptions options) {
        this.left = context.isLeft();
        text = new StyledText(context.getParent(), SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        text.setEditable(context.isEditable());
        text.setFont(Resolver.getInstance().getFont(new FontData("Monospace", 10, SWT.NORMAL)));
        text.addModifyListener(e -> version++);
        text.addLineStyleListener(event -> {
            List<StyleRange> styles = new ArrayList<>();
            for (StyleRange part : changedParts) {
                // Only parts that start within this line are given to it; each part is built from
                // one line's token, so none starts on an earlier line.
                if (part.start >= event.lineOffset && part.start < event.lineOffset + event.lineText.length()) {
                    styles.add(part);
                }
            }
            event.styles = styles.toArray(new StyleRange[0]);
            if (!options.getShowLineNumbers().isSelected()) {
                return;
            }
            StyleRange style = new StyleRange();
            // Reserves 8 pixels per digit of lineCount + 1, plus 8; e.g. 99 lines gives "100", 3
            // digits, so 32 pixels.
            style.metrics = new GlyphMetrics(0, 0, Integer.toString(text.getLineCount() + 1).length() * 8 + 8);
            event.bullet = new Bullet(ST.BULLET_NUMBER, style);
            // The line's own index is passed, so each number follows the line's position in the
            // text.
            event.bulletIndex = text.getLineAtOffset(event.lineOffset);
        });
        text.getVerticalBar().addListener(SWT.Selection, e -> {
            DiffPane linked = getLinked();
            // Copies this pane's top visible line index to the linked pane, keeping equal line
            // indexes aligned, but only while scrollsAlong returns true.
            if (linked != null && scrollsAlong.getAsBoolean()) {
                linked.text.setTopIndex(text.getTopIndex());
            }
        });
        Runnable wrap = () -> text.setWordWrap(options.getWrapLines().isSelected());
        // Run once now so the current option takes effect, then again on each change of the Wrap
        // Lines option.
        wrap.run();
        options.getWrapLines().addListener(wrap);
        // Removing the listener on dispose stops the shared option from calling into a disposed
        // widget.
        text.addDisposeListener(e -> options.getWrapLines().removeListener(wrap));
        paintWhitespace(text, options.getShowWhitespace()::isSelected);
        Runnable redraw = text::redraw;
        options.getShowWhitespace().addListener(redraw);
        text.addDisposeListener(e -> options.getShowWhitespace().removeListener(redraw));
    }

    // View > Show Whitespace: a dot on each space and an arrow on each tab of the visible lines; the text stays as it is
    static void paintWhitespace(@NotNull StyledText text, @NotNull java.util.function.BooleanSupplier shown) {
        text.addPaintListener(e -> {
            // last is the index just past the line at the bottom of the client area; start is the
            // offset of the top visible line.
            int last = text.getLineIndex(text.getClientArea().height) + 1;
            int start = text.getOffsetAtLine(text.getLineIndex(0));
            // When whitespace is hidden, the string is empty and nothing is drawn. Otherwise the
            // range ends at line last's offset, or at the end of the text when last is past the
            // final line.
            String visible = !shown.getAsBoolean() ? "" : text.getTextRange(start, (last < text.getLineCount() ? text.getOffsetAtLine(last) : text.getCharCount()) - start);
            e.gc.setForeground(text.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
            for (int i = 0; i < visible.length(); i++) {
                // getTextBounds with equal start and end gives the box of that one character.
                Rectangle r = visible.charAt(i) == ' ' || visible.charAt(i) == '\t' ? text.getTextBounds(start + i, start + i) : null;
                if (r != null && visible.charAt(i) == ' ') {
                    // A space gets a small square at the centre of its box; a tab gets an arrow
                    // from 2 pixels in to 2 pixels before its right edge, with a 3-pixel head.
                    e.gc.drawRectangle(r.x + r.width / 2 - 1, r.y + r.height / 2 - 1, 1, 1);
                } else if (r != null) {
                    int y = r.y + r.height / 2, x = r.x + r.width - 2;
                    e.gc.drawPolyline(new int[]{r.x + 2, y, x, y, x - 3, y - 3, x, y, x - 3, y + 3});
                }
            }
        });
    }

    // the pane that scrolls along with this one; none for a single pane
    @Nullable
    public DiffPane getLinked() {
        return null;
    }

    @NotNull
    public Control getControl() {
        return text;
    }

    public void setText(@NotNull String content) {
        text.setText(content);
    }

    @Override
    public long getVersion() {
        return version;
    }

    @Override
    public String[] getLines() {
        String[] lines = new String[text.getLineCount()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = text.getLine(i);
        }
        return lines;
    }

    // highlights the lines of the blocks on this side and the changed parts inside them
    public void showBlocks(@NotNull List<DiffRange> blocks, @NotNull BlockChanges changes) {
        // Clears every line's background first, so blocks from an earlier call do not remain.
        text.setLineBackground(0, text.getLineCount(), null);
        for (DiffRange block : blocks) {
            int start = left ? block.getLeftStart() : block.getRightStart();
            int end = left ? block.getLeftEnd() : block.getRightEnd();
            boolean otherEmpty = left ? block.getRightEnd() < block.getRightStart() : block.getLeftEnd() < block.getLeftStart();
            Color color = Resolver.getInstance().getColor(!otherEmpty ? MODIFIED : left ? DELETED : INSERTED);
            if (end >= start) {
                text.setLineBackground(start, end - start + 1, color);
            }
        }
        List<StyleRange> parts = new ArrayList<>();
        Color changed = Resolver.getInstance().getColor(CHANGED_PART);
        for (BlockChange change : changes.getChanges()) {
            List[] lines = left ? change.getLines().getLeft() : change.getLines().getRight();
            int first = left ? change.getLeftStart() : change.getRightStart();
            for (int i = 0; i < lines.length; i++) {
                // Token bounds are character positions in the line, so adding the line's offset
                // gives text offsets; e.g. token 2..5 on a line at offset 40 becomes a range at 42
                // of length 3. Empty tokens are dropped.
                int offset = text.getOffsetAtLine(first + i);
                for (Object token : lines[i]) {
                    LineToken part = (LineToken) token;
                    if (part.getEnd() > part.getStart()) {
                        parts.add(new StyleRange(offset + part.getStart(), part.getEnd() - part.getStart(), null, changed));
                    }
                }
            }
        }
        // Replacing the list and redrawing makes the line style listener hand out the new parts on
        // the next paint.
        changedParts = parts;
        text.redraw();
    }
}
