/*
 * Colours the rows of an annotate view by commit age. setFile stores the annotated file and calls
 * refresh. refresh scans the rows for the oldest and newest commit dates, blends the list
 * background toward the palette highlight for each distinct commit, and redraws the renderer's
 * control. getBackground and getForeground only read the colors map and the palette, so colours
 * change only after refresh.
 */
package norterex;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The annotate view's detail state: the background of each row shows the age of its commit, the more recent the stronger
// the highlight colour; rows without a loaded commit are dimmed.
final class DetailViewState extends PaneState {
    @NotNull
    private final PaletteManager palette;
    @NotNull
    private final RowViewer renderer;
    @NotNull
    private final Display display;
    /**
     * One Color per commit item, so rows of the same commit share it. refresh clears the map at
     * the start of each run.
     */
    private final Map<ChangeItem, Color> colors = new HashMap<>();
    @Nullable
    private AnnotatedFile file;

    DetailViewState(@NotNull PaletteManager palette, @NotNull RowViewer renderer, @NotNull Display display) {
        this.palette = palette;
        this.renderer = renderer;
        this.display = display;
    }

    void setFile(@NotNull AnnotatedFile file, @NotNull AnnotateView view) {
        this.file = file;
        refresh();
    }

    // computes the colours of the commits from their dates between the oldest and the newest
    void refresh() {
        colors.clear();
        if (file == null) {
            return;
        }
        // Starting from the extreme values lets the first dated row set both bounds. With no dated
        // rows, the second loop adds nothing.
        long oldest = Long.MAX_VALUE;
        long newest = Long.MIN_VALUE;
        for (ChangeRow row : file.getRows()) {
            Date date = row.getItem() != null ? row.getItem().getDate() : null;
            if (date != null) {
                oldest = Math.min(oldest, date.getTime());
                newest = Math.max(newest, date.getTime());
            }
        }
        RGB base = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND).getRGB();
        RGB strong = palette.getHighlightBackground().getRGB();
        for (ChangeRow row : file.getRows()) {
            Date date = row.getItem() != null ? row.getItem().getDate() : null;
            if (date != null && !colors.containsKey(row.getItem())) {
                // The age is a fraction from 0 (oldest) to 1 (newest). With the oldest date at
                // 1000 ms and the newest at 3000 ms, a commit at 2000 ms gets 0.5. Equal dates
                // would divide by zero, so every commit then gets the full highlight.
                double age = newest > oldest ? (double) (date.getTime() - oldest) / (newest - oldest) : 1;
                colors.put(row.getItem(), new Color(display, blend(base.red, strong.red, age),
                                                    blend(base.green, strong.green, age), blend(base.blue, strong.blue, age)));
            }
        }
        renderer.getControl().redraw();
    }

    /**
     * Linear interpolation for one colour channel, rounded. Blending from 255 to 200 by 0.5 gives
     * 227.5, which rounds to 228.
     */
    private static int blend(int from, int to, double amount) {
        return (int) Math.round(from + (to - from) * amount);
    }

    @Nullable
    @Override
    public Color getBackground(@NotNull ChangeRow row) {
        return row.getItem() != null ? colors.get(row.getItem()) : null;
    }

    @Nullable
    @Override
    public Color getForeground(@NotNull ChangeRow row) {
        // Rows with no commit item, or whose item reports isEarlier, get the dimmed foreground.
        // Null keeps the default.
        return row.getItem() == null || row.getItem().isEarlier() ? palette.getDimmedForeground() : null;
    }
}
