package norterex;

import org.eclipse.swt.graphics.Image;

// Images of toolbar drop-down menus.
public final class MenuIcons {
    // the image of a named drop-down menu item
    public static Image defaultImage() {
        return Resolver.getInstance().loadImage("/images/toolbar/menu", true);
    }
}
