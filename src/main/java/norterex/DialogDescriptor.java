package norterex;

import org.jetbrains.annotations.NotNull;

// A prepared dialog that asks the user; opening it with an action runs the action when the user confirms.
public interface DialogDescriptor {

    void setAction(@NotNull OptionListener action);
}
