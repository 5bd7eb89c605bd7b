/*
 * Both getters load an image from the resource path "/images/preview/<name>" through the shared
 * Resolver instance.
 */
package norterex;

import org.eclipse.swt.graphics.Image;

// Icons of the preview actions.
public final class PreviewActionIcons {
    public static Image getReloadIcon() {
        return load("preview/reload");
    }

    public static Image getUndoIcon() {
        return load("preview/undo");
    }

    private static Image load(String name) {
        return Resolver.getInstance().loadImage("/images/" + name, true);
    }
}
