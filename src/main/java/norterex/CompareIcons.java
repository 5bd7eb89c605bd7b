/*
 * Loads the compare toolbar's images by name from the "/images/compare/" resources through the
 * shared Resolver, one loadImage call per accessor call.
 */
package norterex;

import org.eclipse.swt.graphics.Image;

// Icons of the compare (diff) toolbar.
public final class CompareIcons {
    public static Image takeLeft() {
        return load("compare/take-left");
    }

    public static Image takeRight() {
        return load("compare/take-right");
    }

    public static Image previousDiff() {
        return load("compare/previous-diff");
    }

    public static Image nextDiff() {
        return load("compare/next-diff");
    }

    private static Image load(String name) {
        return Resolver.getInstance().loadImage("/images/" + name, true);
    }
}
