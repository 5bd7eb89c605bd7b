package norterex;

import org.jetbrains.annotations.Nullable;

// A layer of a LayeredIcon: the icon it shows, if visible.
public final class IconLayer {
    private Drawable icon;
    private boolean visible = true;

    @Nullable
    Drawable getIcon() {
        return visible ? icon : null;
    }

    public void setIcon(@Nullable Drawable icon) {
        this.icon = icon;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
