package norterex;

import org.jetbrains.annotations.NotNull;

// Whoever opens a dialog: gives the context (window) the dialog runs in.
public interface DialogOwner {

    @NotNull
    ActionContext getContext();
}
