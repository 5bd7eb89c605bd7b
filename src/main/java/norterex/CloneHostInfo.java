package norterex;

import org.jetbrains.annotations.NotNull;

// The repository window a clone is finished in: its queue, context, Git client globals and actions.
public interface CloneHostInfo {

    @NotNull
    ProcessSettings getSettings();

    @NotNull
    ActionContext getRepositoryPath();

    @NotNull
    ClientGlobals getStatus();

    @NotNull
    ActionSink getRepositoryInfo();
}
