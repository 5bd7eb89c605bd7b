package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// Creates the resource managers of a blame window's views (each disposes its colors and fonts with its view).
public final class BlameResources {
    @NotNull
    public ResourceManager createResourceManager(@NotNull Display display) {
        return new ResourceManager();
    }
}
