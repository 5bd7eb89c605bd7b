package norterex;

import org.jetbrains.annotations.NotNull;

// Provides the stored git-flow options (e.g. how version names are suggested).
public interface FlowOptionsProvider {
    @NotNull
    ThemeSource getFlowOptions();
}
