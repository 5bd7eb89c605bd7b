package norterex;

import org.eclipse.swt.graphics.Image;

// Images of the toolbar.
public final class ToolbarImages {
    // the size reference for toolbar icons
    public static Image getIcon() {
        return load("toolbar/empty");
    }

    private static Image load(String name) {
        return Resolver.getInstance().loadImage("/images/" + name, true);
    }
}
