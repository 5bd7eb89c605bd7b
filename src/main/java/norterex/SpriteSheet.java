package norterex;

import org.eclipse.swt.graphics.Image;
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
}
