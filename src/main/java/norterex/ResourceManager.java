package norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Resource;

// Colors and fonts created for a view, shared by their values and disposed together with dispose().
public final class ResourceManager {
    private final Map<Object, Resource> resources = new HashMap<>();

    public ResourceManager() {
    }

    public void dispose() {
        for (Resource resource : resources.values()) {
            resource.dispose();
        }
        resources.clear();
    }
}
