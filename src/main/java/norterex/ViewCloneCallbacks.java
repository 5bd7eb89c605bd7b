package norterex;

import org.jetbrains.annotations.NotNull;

// What updating submodules (SubmoduleManager) needs from the files view: its window for the dialogs, and a submodule
// initialized on the way is refreshed in the view so the clone goes on with it there.
final class ViewCloneCallbacks implements CloneCallbacks {
    @NotNull
    private final FilesViewContext view;

    ViewCloneCallbacks(@NotNull FilesViewContext view) {
        this.view = view;
    }

    @NotNull
    @Override
    public CertificateStore getCertificateStore() {
        return view.getWorkingDir();
    }

    @NotNull
    @Override
    public Continuation getCloneContinuation() {
        return (child, path) -> view.viewParams.refreshFile(child.getDirectory());
    }
}
