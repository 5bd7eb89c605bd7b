package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

// An image holding a grid of equally sized icons.
public final class SpriteSheet {
    public SpriteSheet(int rows, int columns, @NotNull Image image) {
    }
}
