package norterex;

import org.jetbrains.annotations.Nullable;

// The selection an action's enabled state is computed from (e.g. the commit selection of a window).
public interface SelectionModel {
    // the first selected element, null if nothing is selected
    @Nullable
    Object getFirstElement();
}
