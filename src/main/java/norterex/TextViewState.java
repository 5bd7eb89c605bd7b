package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The annotate view's plain text state: the rows of the highlighted commit get the highlight background,
// rows without a loaded commit are dimmed.
final class TextViewState extends PaneState {
    @NotNull
    private final PaletteManager palette;
    @Nullable
    private AnnotateView view;
    @Nullable
    private ChangeItem highlighted;

    TextViewState(@NotNull PaletteManager palette) {
        this.palette = palette;
    }

    // a new file is shown: nothing is highlighted
    void setFile(@NotNull AnnotatedFile file, @NotNull AnnotateView view) {
        this.view = view;
        highlighted = null;
    }

    void highlight(@Nullable ChangeItem item) {
        highlighted = item;
        refresh();
    }

    void refresh() {
        if (view != null) {
            view.getViewer().getControl().redraw();
        }
    }

    @Nullable
    @Override
    public Color getBackground(@NotNull ChangeRow row) {
        return highlighted != null && row.getItem() == highlighted ? palette.getHighlightBackground() : null;
    }

    @Nullable
    @Override
    public Color getForeground(@NotNull ChangeRow row) {
        return row.getItem() == null || row.getItem().isEarlier() ? palette.getDimmedForeground() : null;
    }
}
