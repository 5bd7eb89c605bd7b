package norterex;

import org.jetbrains.annotations.NotNull;

// Provides the source pages of the submodule wizard (URL, hosting remotes, local directory); attach() adds them to
// the wizard, which is then told the source the user picked.
public interface PageHost {
    // replaceExisting: the submodule replaces an existing directory of the working tree
    void attach(boolean replaceExisting, @NotNull SubmoduleSourceListener wizard);
}
