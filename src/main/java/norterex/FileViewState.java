package norterex;

import java.util.Objects;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The annotate view's file state: rows from commits in which the file had the selected path are highlighted,
// rows from commits with another path are dimmed.
final class FileViewState extends PaneState {
    @NotNull
    private final PaletteManager palette;
    @NotNull
    private final RowViewer renderer;
    @Nullable
    private RepoPath path;

    // (the display is the renderer's; the colours come from the palette)
    FileViewState(@NotNull PaletteManager palette, @NotNull RowViewer renderer, @NotNull Display display) {
        this.palette = palette;
        this.renderer = renderer;
    }

    // a new file is shown: nothing is highlighted
    void setFile(@NotNull AnnotatedFile file, @NotNull AnnotateView view) {
        path = null;
    }

    void highlight(@Nullable RepoPath path) {
        this.path = path;
        refresh();
    }

    void refresh() {
        renderer.getControl().redraw();
    }

    @Nullable
    @Override
    public Color getBackground(@NotNull ChangeRow row) {
        return path != null && row.getItem() != null && Objects.equals(row.getItem().getPath(), path)
               ? palette.getHighlightBackground() : null;
    }

    @Nullable
    @Override
    public Color getForeground(@NotNull ChangeRow row) {
        return path != null && (row.getItem() == null || !Objects.equals(row.getItem().getPath(), path))
               ? palette.getDimmedForeground() : null;
    }
}
