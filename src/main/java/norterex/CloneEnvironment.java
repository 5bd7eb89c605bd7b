package norterex;

import org.jetbrains.annotations.NotNull;

// What cloning needs of the application for a window: the Git client globals, the event router
// and the Mercurial context.
public interface CloneEnvironment {

    @NotNull
    ClientGlobals getGlobals(boolean background, @NotNull ActionContext context);

    @NotNull
    EventBus getEventRouter();

    @NotNull
    HgContext getLayout(@NotNull ActionContext context);
}
