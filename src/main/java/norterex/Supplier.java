package norterex;

import org.jetbrains.annotations.NotNull;

// Provides the object an action works on (e.g. the selected node).
public interface Supplier {
    @NotNull
    Object getObject();
}
