package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A read-only text view of rows, one line a row, coloured by the pane state of the annotate view.
public final class RowViewer {
    @NotNull
    private final StyledText text;
    @NotNull
    private List<ChangeRow> rows = List.of();
    @Nullable
    private PaneState state;

    RowViewer(@NotNull Composite parent, boolean textSelectionAllowed, @NotNull Font font) {
        text = new StyledText(parent, SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
        text.setFont(font);
        text.addLineBackgroundListener(e -> {
            ChangeRow row = (ChangeRow) getRow(text.getLineAtOffset(e.lineOffset));
            if (state != null && row != null) {
                e.lineBackground = state.getBackground(row);
            }
        });
        text.addLineStyleListener(e -> {
            ChangeRow row = (ChangeRow) getRow(text.getLineAtOffset(e.lineOffset));
            if (state != null && row != null && state.getForeground(row) != null) {
                e.styles = new StyleRange[] {
                    new StyleRange(e.lineOffset, e.lineText.length(), state.getForeground(row), null)
                };
            }
        });
        if (!textSelectionAllowed) {
            // a click selects the whole row
            text.addListener(SWT.MouseUp, e -> select(getRow(text.getLineAtOffset(text.getCaretOffset())), false));
        }
    }

    @NotNull
    public StyledText getControl() {
        return text;
    }

    public void setRows(@NotNull List<ChangeRow> rows) {
        this.rows = rows;
        text.setText(String.join("\n", rows.stream().map(ChangeRow::getText).toList()));
    }

    @Nullable
    public Object getRow(int index) {
        return index >= 0 && index < rows.size() ? rows.get(index) : null;
    }

    // the row at y (relative to the view); with inside, null below the last row
    @Nullable
    public Integer rowAtY(int y, boolean inside) {
        return getLineAt(y, inside);
    }

    @Nullable
    public Integer getLineAt(int y, boolean inside) {
        if (rows.isEmpty() || (inside && (y < 0 || y >= text.getLinePixel(text.getLineCount())))) {
            return null;
        }
        return text.getLineIndex(y);
    }

    // the selected text as start and end offset
    @NotNull
    public Point getSelectionRange() {
        return text.getSelection();
    }

    public int lineAt(int offset) {
        return text.getLineAtOffset(offset);
    }

    public void select(@Nullable Object row, boolean reveal) {
        int line = rows.indexOf(row);
        if (line < 0) {
            return;
        }
        int start = text.getOffsetAtLine(line);
        text.setSelection(start, start + text.getLine(line).length());
        if (reveal) {
            showSelection();
        }
    }

    public void showSelection() {
        text.showSelection();
    }

    public void revealFirstRow() {
        text.setTopIndex(0);
        text.setCaretOffset(0);
    }

    public int getTopIndex() {
        return text.getTopIndex();
    }

    public void setTopIndex(int index) {
        text.setTopIndex(Math.min(index, getMaxTopIndex()));
    }

    // the top index when scrolled to the end
    public int getMaxTopIndex() {
        int visible = text.getClientArea().height / Math.max(1, text.getLineHeight());
        return Math.max(0, text.getLineCount() - visible);
    }

    @NotNull
    public Rectangle getClientArea() {
        return text.getClientArea();
    }

    // how many pixels of the top row are scrolled out of view
    public int getPixelOffset() {
        return -text.getLinePixel(text.getTopIndex());
    }

    // scrolls the line to the middle of the view, moved up by offset pixels
    public void scrollTo(int line, int offset) {
        int lineTop = text.getTopPixel() + text.getLinePixel(Math.min(line, text.getLineCount() - 1));
        text.setTopPixel(Math.max(0, lineTop - text.getClientArea().height / 2 + offset));
    }

    // the listener is told the caret's line and column whenever the caret moved
    public void addCaretListener(@NotNull CaretPositionListener listener) {
        text.addCaretListener(e -> {
            int line = text.getLineAtOffset(e.caretOffset);
            listener.caretMoved(line, e.caretOffset - text.getOffsetAtLine(line));
        });
    }

    public void setViewState(@Nullable PaneState state) {
        this.state = state;
        text.redraw();
    }
}
