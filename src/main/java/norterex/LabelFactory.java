/*
 * Creates SWT labels and a read-only styled text, and measures text with a GC. createWrappingLabel
 * and computeWrappedSize pick a width from getTextWidth, the widest line in the control's font,
 * before asking the control for its height. createRichText turns a small markup into plain text
 * plus style ranges: it handles numbered items line by line, lets appendInline handle bold,
 * italic, escapes and links, then reports link clicks to the given listener.
 */
package norterex;

import org.eclipse.swt.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

// Creates labels (plain, wrapping, rich text) and measures texts.
public final class LabelFactory {
    // a label without text yet
    @NotNull
    public static Label createLabel(@NotNull Composite parent) {
        return new Label(parent, SWT.NONE);
    }

    @NotNull
    public static Label createLabel(@NotNull String text, @NotNull Font font, @NotNull Composite parent) {
        Label label = new Label(parent, SWT.NONE);
        label.setFont(font);
        label.setText(Mnemonics.escape(text));
        return label;
    }

    // a label in the header font, above a group of controls
    @NotNull
    public static Label createTitle(@NotNull String text, @NotNull Composite parent) {
        return createLabel(text, Resolver.getTextStyles().getHeaderStyle(), parent);
    }

    // a hint text (e.g. below an input field) in the given color
    @NotNull
    public static Label createHint(@NotNull String text, @NotNull Color color, @NotNull Composite parent) {
        Label label = new Label(parent, SWT.WRAP);
        label.setForeground(color);
        label.setText(Mnemonics.escape(text));
        return label;
    }

    // a label that wraps its text at the given width
    @NotNull
    public static Label createWrappingLabel(@NotNull String text, @NotNull Font font, int width, @NotNull Composite parent) {
        Label label = new Label(parent, SWT.WRAP);
        label.setFont(font);
        label.setText(Mnemonics.escape(text));
        Point size = label.computeSize(width, SWT.DEFAULT);
        // If the longest line fits within width, the label keeps its natural size; otherwise it
        // takes the size computed when wrapped at width.
        int textWidth = getTextWidth(text, label);
        ControlSizes.setSize(label, textWidth < width ? label.computeSize(SWT.DEFAULT, SWT.DEFAULT) : size);
        return label;
    }

    // the width of the longest line of the text in the control's font
    public static int getTextWidth(@NotNull String text, @NotNull Control control) {
        GC gc = new GC(control);
        try {
            gc.setFont(control.getFont());
            int width = 0;
            // The -1 limit keeps trailing empty lines; they measure as zero and leave the maximum
            // unchanged.
            for (String line : text.split("\n", -1)) {
                width = Math.max(width, gc.textExtent(line).x);
            }
            return width;
        } finally {
            // The GC holds a native resource, so it is disposed even when measuring throws.
            gc.dispose();
        }
    }

    // the size of the wrapped text: the width between min and max, the height at least minHeight;
    // balanced: as narrow as possible without needing more lines
    @NotNull
    public static Point computeWrappedSize(@NotNull String text, int minWidth, int maxWidth, int minHeight, @NotNull Control control, boolean balanced) {
        // For minWidth 100, maxWidth 300 and a 450-pixel line, the width is clamped to 300.
        int width = Math.max(minWidth, Math.min(maxWidth, getTextWidth(text, control)));
        int height = control.computeSize(width, SWT.DEFAULT).y;
        if (balanced) {
            // Shrinks in steps of a twentieth of the width (300 gives 15) as long as the height
            // stays the same or less; heights come from the control's own content, not from the
            // text argument.
            int step = Math.max(1, width / 20);
            while (width - step >= minWidth && control.computeSize(width - step, SWT.DEFAULT).y <= height) {
                width -= step;
            }
        }
        return new Point(width, Math.max(minHeight, height));
    }

    // read-only text with markup: *bold*, _italic_, "# " numbered items and [url label] links
    @NotNull
    public static Control createRichText(@NotNull String markup, @NotNull Font font, int width, @NotNull Composite parent, @NotNull Listener linkListener) {
        StyledText text = new StyledText(parent, SWT.READ_ONLY | SWT.WRAP | SWT.MULTI);
        text.setFont(font);
        text.setEditable(false);
        text.setCaret(null);
        text.setBackground(parent.getBackground());
        StringBuilder plain = new StringBuilder();
        List<StyleRange> ranges = new ArrayList<>();
        // Item numbers restart after a non-empty line that is not an item, while empty lines keep
        // the count, so "# a", "", "# b" become "1. a", "", "2. b".
        int item = 0;
        for (String line : markup.split("\n", -1)) {
            if (plain.length() > 0) {
                plain.append('\n');
            }
            if (line.startsWith("# ")) {
                item++;
                plain.append(item).append(". ");
                line = line.substring(2);
            } else if (!line.isEmpty()) {
                item = 0;
            }
            appendInline(line, plain, ranges);
        }
        text.setText(plain.toString());
        text.setStyleRanges(ranges.toArray(new StyleRange[0]));
        // A click on a link range is reported with the range's URL as event text; getOffsetAtPoint
        // gives -1 outside the text.
        text.addListener(SWT.MouseUp, e -> {
            int offset = text.getOffsetAtPoint(new Point(e.x, e.y));
            if (offset < 0) {
                return;
            }
            StyleRange range = text.getStyleRangeAtOffset(offset);
            // Only link ranges carry a String in data; bold and italic ranges leave it null.
            if (range != null && range.data instanceof String) {
                org.eclipse.swt.widgets.Event event = new org.eclipse.swt.widgets.Event();
                event.text = (String) range.data;
                event.widget = text;
                linkListener.handleEvent(event);
            }
        });
        ControlSizes.setSize(text, text.computeSize(width, SWT.DEFAULT));
        return text;
    }

    private static void appendInline(String line, StringBuilder plain, List<StyleRange> ranges) {
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            // end is the closing '*' or '_', or the ']' of a link; any other character gets -1 and
            // is copied as it is.
            int end = c == '*' || c == '_' ? line.indexOf(c, i + 1) : c == '[' ? line.indexOf(']', i + 1) : -1;
            if (c == '\\' && i + 1 < line.length()) {  // an escaped character (as "\/" in ".git\/config") is shown as it is
                plain.append(line.charAt(i + 1));
                i += 2;
            } else if (end > i + 1) {
                String inner = line.substring(i + 1, end);
                StyleRange range = new StyleRange();
                if (c == '[') {
                    // "[a b c]" shows "b c" linked to "a"; without a space the whole inner text is
                    // both the target and the shown text.
                    int space = inner.indexOf(' ');
                    String url = space > 0 ? inner.substring(0, space) : inner;
                    inner = space > 0 ? inner.substring(space + 1) : inner;
                    range.underline = true;
                    range.underlineStyle = SWT.UNDERLINE_LINK;
                    range.data = url;
                } else {
                    range.fontStyle = c == '*' ? SWT.BOLD : SWT.ITALIC;
                }
                // The range starts at the plain-text length before the inner text is appended, so
                // its offsets match the text set on the widget.
                range.start = plain.length();
                range.length = inner.length();
                plain.append(inner);
                ranges.add(range);
                i = end + 1;
            } else {
                plain.append(c);
                i++;
            }
        }
    }
}
