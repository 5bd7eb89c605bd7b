package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// Told by the source pages of the submodule wizard which repository the user picked: a clone URL, a remote of a
// hosting account, or a local directory (with the files it contains).
interface SubmoduleSourceListener {
    void setLocation(@NotNull CloneUrl location, @NotNull SelectionKind kind);

    void setRemoteEntry(@NotNull RemoteEntry remote);

    void setPath(@NotNull File path, @NotNull List files);
}
