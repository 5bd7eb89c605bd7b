package norterex;

import org.eclipse.swt.graphics.Image;

public final class SubmoduleIcons extends AbstractIconSet {

    private static Image submodulesIcon;

    public static void loadIcons() {
        submodulesIcon = loadIcon("submodules");
    }

    public static Image getSubmodulesIcon() {
        return submodulesIcon;
    }

    private static Image loadIcon(final String name) {
        return Resolver.getImageLoader().load("/images/gitapp/" + name);
    }

}
