package norterex;

import org.jetbrains.annotations.NotNull;

// The window actions are hosted in (an ActionOwner): the tool and sync context of its actions, the context of their
// dialogs, and the dispatcher running their background handlers.
public interface ActionHost extends ToolContext, SyncScope, ActionContext {
    @NotNull
    Dispatcher getDispatcher();
}
