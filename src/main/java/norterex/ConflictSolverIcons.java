/*
 * Loads the Conflict Solver icon, the image named conflict-solver under /images, through the
 * resolver.
 */
package norterex;

import org.eclipse.swt.graphics.Image;

// Icon of the Conflict Solver.
public final class ConflictSolverIcons {
    public static Image getIcon() {
        return load("conflict-solver");
    }

    private static Image load(String name) {
        return Resolver.getInstance().loadImage("/images/" + name, true);
    }
}
