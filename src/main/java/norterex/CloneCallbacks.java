package norterex;

import org.jetbrains.annotations.NotNull;

// What updating submodules (SubmoduleManager) needs from the window when it may initialize (clone) submodules:
// the window its dialogs belong to, and how a clone continues once a submodule was initialized.
public interface CloneCallbacks {
    @NotNull
    CertificateStore getCertificateStore();

    @NotNull
    Continuation getCloneContinuation();

    // Continues a clone with the submodule at path, which was just initialized in the repository child.
    interface Continuation {
        void continueClone(@NotNull ProjectEntry2 child, @NotNull RepoPath path);
    }
}
