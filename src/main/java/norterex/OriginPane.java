package norterex;

import java.util.Arrays;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The origin pane: the file an origin candidate of the selected line comes from, as it was before the commit,
// with the candidate's lines highlighted.
public final class OriginPane extends BlameTextPane implements OriginsPane {
    @Nullable
    private BlameModel model;
    private boolean highlightOrigin;
    // the shown text and the 0-based line of it the candidate points to, -1 for none
    @Nullable
    private String content;
    private int originLine = -1;

    public OriginPane(@NotNull Composite parent, @NotNull BlameColors palette, @NotNull ResourceManager resources) {
        super(parent, palette);
        text.addLineBackgroundListener(event -> {
            if (highlightOrigin && originLine >= 0 && text.getLineAtOffset(event.lineOffset) == originLine) {
                event.lineBackground = palette.getModifiedBackground();
            }
        });
    }

    public void setHighlightOrigin(boolean highlightOrigin) {
        this.highlightOrigin = highlightOrigin;
        text.redraw();
    }

    // the file text of the selected candidate and its line; null text when there is no candidate
    public void setContent(@Nullable String content, int originLine) {
        this.content = content;
        this.originLine = originLine;
        setRows(content != null ? Arrays.asList(content.split("\n", -1)) : Arrays.asList());
        if (originLine >= 0 && originLine < text.getLineCount()) {
            text.setTopIndex(Math.max(0, originLine - 5));
        }
        text.redraw();
    }

    public void update(@NotNull BlameModel model, @NotNull BlamePane blamePane) {
        this.model = model;
        if (model.getSelected() == null && content != null) {
            setContent(null, -1);
        }
    }

    @Nullable
    @Override
    protected BlameLine entryAt(int row) {
        return null;
    }

    @Nullable
    @Override
    protected RevisionText revisionOf(@NotNull BlameLine entry) {
        return null;
    }

    @Override
    public OriginSelection getOrigin() {
        return model != null ? new OriginSelection(model.getSelected(), model.getSelectedFile()) : new OriginSelection(null, null);
    }

    @Override
    public void setOrigin(OriginSelection origin, boolean reveal) {
        if (model != null) {
            model.setSelectedCandidate(origin.getCandidate());
            model.setSelectedFile(origin.getFile());
        }
        if (reveal && originLine >= 0) {
            text.setTopIndex(Math.max(0, originLine - 5));
        }
    }

    @Override
    public void attachModel(BlameModel model, SelectionPane pane) {
        this.model = model;
        text.redraw();
    }
}
