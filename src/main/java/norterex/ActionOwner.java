package norterex;

import org.jetbrains.annotations.NotNull;

// What the actions of a view run in: the window context for their dialogs and the runner for their Git commands.
public interface ActionOwner {
    @NotNull
    ActionContext getContext();

    @NotNull
    TaskRunner getRunner();
}
