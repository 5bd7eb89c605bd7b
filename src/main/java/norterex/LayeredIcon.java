package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

// An icon of the size of a template icon made of layers painted on top of each other, with a common
// transparency; the layers are painted at an offset from the icon's top left corner.
public final class LayeredIcon extends Drawable {
    private final Drawable template;
    private final int offsetX;
    private final int offsetY;
    private final List<IconLayer> layers = new ArrayList<>();
    private int alpha = 255;

    private LayeredIcon(Drawable template, int offsetX, int offsetY) {
        super(null);
        this.template = template;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @NotNull
    public static LayeredIcon create(@NotNull Drawable template, int offsetX, int offsetY) {
        return new LayeredIcon(template, offsetX, offsetY);
    }

    // a new layer painted above the existing ones
    @NotNull
    public IconLayer addLayer() {
        IconLayer layer = new IconLayer();
        layers.add(layer);
        return layer;
    }

    // 0 (invisible) to 255 (opaque)
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public int getWidth() {
        return template.getWidth();
    }

    @Override
    public int getHeight() {
        return template.getHeight();
    }

    @Override
    public void paint(@NotNull GC gc, int x, int y) {
        int oldAlpha = gc.getAlpha();
        gc.setAlpha(alpha);
        for (IconLayer layer : layers) {
            Drawable icon = layer.getIcon();
            if (icon != null) {
                icon.paint(gc, x + offsetX, y + offsetY);
            }
        }
        gc.setAlpha(oldAlpha);
    }
}
