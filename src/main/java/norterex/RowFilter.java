/*
 * Type-to-select for a graph table: key presses on the canvas build up a search text, and each
 * change selects the rows the predicate accepts through a case-insensitive substring matcher.
 * create hooks keyTyped to the canvas, and keyTyped edits the text and calls apply.
 * setActive(false) lets keys pass through, but the typed text is kept.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BiPredicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

// Filters the rows of a graph table by the text typed into it: while active, the rows the predicate accepts for
// the typed text (case-insensitive) get selected and the table shows itself as filtered; Escape clears the text.
public final class RowFilter {
    private final GraphCanvas canvas;
    private final BiPredicate<Object, Matcher> predicate;
    private final StringBuilder text = new StringBuilder();
    private boolean active = true;

    private RowFilter(@NotNull GraphCanvas canvas, @NotNull BiPredicate<Object, Matcher> predicate) {
        this.canvas = canvas;
        this.predicate = predicate;
    }

    @NotNull
    public static RowFilter create(@NotNull GraphCanvas canvas, @NotNull BiPredicate<Object, Matcher> predicate) {
        RowFilter filter = new RowFilter(canvas, predicate);
        canvas.addListener(SWT.KeyDown, filter::keyTyped);
        return filter;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void apply() {
        // When the filter is inactive or the text is empty, the canvas is marked unfiltered and
        // the current selection is left as it is.
        boolean filtering = active && text.length() > 0;
        canvas.setFiltered(filtering);
        if (!filtering) {
            return;
        }
        String pattern = text.toString().toLowerCase(Locale.ROOT);
        // Both the pattern and the row values are lowered with Locale.ROOT, so typing "Fix"
        // matches a row text "Bugfix".
        Matcher matcher = value -> value.toLowerCase(Locale.ROOT).contains(pattern);
        List matches = new ArrayList();
        for (Object row : canvas.getRows()) {
            if (predicate.test(row, matcher)) {
                matches.add(row);
            }
        }
        canvas.setSelection(true, matches);
    }

    private void keyTyped(@NotNull Event event) {
        if (!active) {
            return;
        }
        if (event.keyCode == SWT.ESC) {
            text.setLength(0);
        } else if (event.keyCode == SWT.BS && text.length() > 0) {
            text.setLength(text.length() - 1);
        } else if ((event.character > ' ' && event.character != SWT.DEL || event.character == ' ' && text.length() > 0) && (event.stateMask & (SWT.CTRL | SWT.ALT | SWT.COMMAND)) == 0) {
            text.append(event.character);
        } else {
            return;
        }
        // The consumed key is kept from the table's own handling; keys not handled above return
        // before reaching this line.
        event.doit = false;
        apply();
    }
}
