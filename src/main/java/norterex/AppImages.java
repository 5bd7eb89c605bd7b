/*
 * Loads the application's large icon from the /images/ resources through the shared Resolver
 * instance.
 */
package norterex;

import org.eclipse.swt.graphics.Image;

// The application icon.
public final class AppImages {
    public static Image getLargeIcon() {
        return load("norterex-32");
    }

    private static Image load(String name) {
        return Resolver.getInstance().loadImage("/images/" + name, true);
    }
}
