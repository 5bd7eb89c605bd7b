package norterex;

import org.jetbrains.annotations.NotNull;

// How the application is left from a window: the label of its Exit action.
public final class ExitOption {
    @NotNull
    public String getLabel() {
        return MenuTitles.getExitTitle();
    }
}
