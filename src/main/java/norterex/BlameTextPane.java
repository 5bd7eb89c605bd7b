package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.Bullet;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GlyphMetrics;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A read-only text pane of the blame window: one row per line, optional line numbers, and a double-click on a
// row tells the line selection handler which blamed line was chosen.
public abstract class BlameTextPane {
    @NotNull
    protected final StyledText text;
    private boolean lineNumbers;
    @Nullable
    private DisplayListener lineSelectionHandler;

    protected BlameTextPane(@NotNull Composite parent, @NotNull BlameColors palette) {
        text = new StyledText(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.READ_ONLY);
        text.setBackground(palette.getBackground());
        text.setForeground(palette.getForeground());
        text.addLineStyleListener(event -> {
            if (!lineNumbers) {
                return;
            }
            int line = text.getLineAtOffset(event.lineOffset);
            StyleRange style = new StyleRange();
            style.metrics = new GlyphMetrics(0, 0, Integer.toString(text.getLineCount() + 1).length() * 8 + 8);
            style.foreground = palette.getLineNumberColor();
            event.bullet = new Bullet(ST.BULLET_NUMBER, style);
            event.bulletIndex = line;
        });
        text.addListener(SWT.MouseDoubleClick, event -> {
            int line = text.getLineAtOffset(text.getCaretOffset());
            BlameLine entry = entryAt(line);
            RevisionText revision = entry != null ? revisionOf(entry) : null;
            if (lineSelectionHandler != null && revision != null) {
                lineSelectionHandler.handleEvent(new LineSelectionEvent(revision, new TextLocation(((BlameEntry) entry).getSourceLine()), entry));
            }
        });
    }

    // the blamed line shown in the row, null if there is none
    @Nullable
    protected abstract BlameLine entryAt(int row);

    // the text the entry's row belongs to, null if it cannot be navigated to
    @Nullable
    protected abstract RevisionText revisionOf(@NotNull BlameLine entry);

    // the revision (commit and path) the line's blame entry names, in the model's file, with its lines before the
    // entry's line (the selection handler takes the line of the entry's offset in it, its line in that revision)
    @Nullable
    protected final RevisionText revisionIn(@Nullable BlameModel model, @NotNull BlameLine line) {
        FileRevision revision = model != null ? model.getLineInfo() : null;
        if (revision == null) {
            return null;
        }
        BlameEntry entry = (BlameEntry) line;
        PathSegment segment = new PathSegment(entry.getCommit().getCommitId(), entry.getSourcePath());
        return new RevisionText(PathChain.ofRoot(revision.getRoot(), segment), "\n".repeat(entry.getSourceLine()));
    }

    @NotNull
    public Control getControl() {
        return text;
    }

    public void setBorderMode(@NotNull BorderMode mode) {
        int margin = mode == BorderMode.NONE ? 0 : 2;
        text.setMargins(margin, margin, margin, margin);
    }

    public void setFont(@NotNull Font font) {
        text.setFont(font);
    }

    public void setEditable(boolean editable) {
        text.setEditable(editable);
    }

    public void setLineNumbers(boolean lineNumbers) {
        this.lineNumbers = lineNumbers;
        text.redraw();
    }

    public void setLineSelectionHandler(@Nullable DisplayListener handler) {
        this.lineSelectionHandler = handler;
    }

    // shows the rows, keeping the top row when the row count did not change
    protected final void setRows(@NotNull List<String> rows) {
        String content = String.join("\n", rows);
        if (content.equals(text.getText())) {
            return;
        }
        int top = text.getTopIndex();
        text.setText(content);
        text.setTopIndex(Math.min(top, Math.max(0, text.getLineCount() - 1)));
    }
}
