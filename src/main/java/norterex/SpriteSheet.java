package norterex;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

// An image holding a grid of equally sized icons.
public final class SpriteSheet {
    private final int rows;
    private final int columns;
    private final Image image;

    public SpriteSheet(int rows, int columns, @NotNull Image image) {
        this.rows = rows;
        this.columns = columns;
        this.image = image;
    }

    // a new image with the icon at the given cell; the caller disposes it
    @NotNull
    public Image getImage(int row, int column) {
        Rectangle bounds = image.getBounds();
        int width = Math.max(1, bounds.width / Math.max(1, columns));
        int height = Math.max(1, bounds.height / Math.max(1, rows));
        Image icon = ImageProvider.createBlank(Resolver.getDisplay(), width, height);
        GC gc = new GC(icon);
        gc.drawImage(image, column * width, row * height, width, height, 0, 0, width, height);
        gc.dispose();
        return icon;
    }
}
