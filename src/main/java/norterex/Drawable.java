package norterex;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// An icon that table cells and tree nodes paint next to their text.
public class Drawable {
    private final Image image;

    public Drawable(@Nullable Image image) {
        this.image = image;
    }

    public int getWidth() {
        return image != null ? image.getBounds().width : 0;
    }

    public int getHeight() {
        return image != null ? image.getBounds().height : 0;
    }

    // paints the icon with its top left corner at x/y
    public void paint(@NotNull GC gc, int x, int y) {
        if (image != null && !image.isDisposed()) {
            Rectangle bounds = image.getBounds();
            gc.drawImage(image, 0, 0, bounds.width, bounds.height, x, y, bounds.width, bounds.height);
        }
    }
}
