/*
 * Cuts an image into rows × columns cells once, in the constructor, by drawing each region into a
 * new image of cell size; the getters return the stored cells.
 */
package norterex;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

// An image made of equally sized cells in rows and columns; each cell is cut out as an image of its own.
public final class ImageGrid {
    private final Image[][] cells;

    public ImageGrid(@NotNull Image image, int rows, int columns) {
        Rectangle bounds = image.getBounds();
        // Integer division drops any remainder: a 50-pixel-wide image with 3 columns gives
        // 16-pixel cells and ignores the last 2 pixels.
        int w = bounds.width / columns;
        int h = bounds.height / rows;
        cells = new Image[rows][columns];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                Image cell = new Image(image.getDevice(), w, h);
                GC gc = new GC(cell);
                try {
                    // Copies the source rectangle at (c*w, r*h); with 16×16 cells, row 1 column 2
                    // starts at (32, 16).
                    gc.drawImage(image, c * w, r * h, w, h, 0, 0, w, h);
                } finally {
                    gc.dispose();
                }
                cells[r][c] = cell;
            }
        }
    }

    @NotNull
    public Image getImage(int row, int column) {
        return cells[row][column];
    }

    @NotNull
    public Drawable getIcon(int row, int column) {
        // Each call wraps the same cell image in a new Drawable.
        return new Drawable(cells[row][column]);
    }
}
