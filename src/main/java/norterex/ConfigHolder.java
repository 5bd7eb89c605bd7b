package norterex;

import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;

// Something that holds a Git configuration (e.g. an open repository: its config with the user's and the system's).
public interface ConfigHolder {
    @NotNull
    Config getConfig();
}
