package norterex;

import org.jetbrains.annotations.NotNull;

// A window view with a tool bar that View > Show Toolbar shows or hides.
public interface ShellView {
    @NotNull
    ToolbarHolder getToolbarHolder();
}
