package norterex;

import com.miratra.core.prop.BooleanProperty;
import com.miratra.core.prop.QPropDescB;

/**
 * If <code>true</code>, depending on the repository state, some toolbar buttons may change their text.
 */
final class ToolbarTextUpdateProperty extends @QPropDescB(key = "toolbar.updateIconText", def = true, desc = "If `true`, depending on the repository state, some "
        + "toolbar buttons may change their text.") BooleanProperty {
}
