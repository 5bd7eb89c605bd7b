package norterex;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

// Type-ahead in a graph table: the characters typed (each within a second of the one before) form a text, and the
// first row from the selected one on that the matcher accepts for it gets selected.
final class TextMatchHighlighter {
    private static final int RESET_MILLIS = 1000;

    private final GraphCanvas canvas;
    private final CommitTextMatcher matcher;
    private final StringBuilder typed = new StringBuilder();
    private int lastKeyTime;

    private TextMatchHighlighter(@NotNull GraphCanvas canvas, @NotNull CommitTextMatcher matcher) {
        this.canvas = canvas;
        this.matcher = matcher;
    }

    static void install(@NotNull GraphCanvas canvas, @NotNull CommitTextMatcher matcher) {
        TextMatchHighlighter highlighter = new TextMatchHighlighter(canvas, matcher);
        canvas.addListener(SWT.KeyDown, highlighter::keyTyped);
    }

    private void keyTyped(@NotNull Event event) {
        if (event.character < ' ' || event.character == SWT.DEL || (event.stateMask & (SWT.CTRL | SWT.ALT | SWT.COMMAND)) != 0) {
            return;
        }
        if (event.time - lastKeyTime > RESET_MILLIS) {
            typed.setLength(0);
        }
        if (event.character == ' ' && typed.length() == 0) {  // a space within the text only, not to start one
            return;
        }
        lastKeyTime = event.time;
        typed.append(event.character);
        List rows = canvas.getRows();
        List selected = canvas.getSelectedRows();
        int start = selected.isEmpty() ? 0 : Math.max(0, rows.indexOf(selected.get(0)));
        for (int i = 0; i < rows.size(); i++) {
            Object row = rows.get((start + i) % rows.size());
            if (matcher.matches(row, typed.toString())) {
                canvas.setSelection(true, Collections.singletonList(row));
                event.doit = false;
                return;
            }
        }
    }
}
