package norterex;

import org.jetbrains.annotations.NotNull;

// Creates a control inside a parent.
public interface ControlFactory<P, C> {
    @NotNull
    C createControl(P parent);
}
