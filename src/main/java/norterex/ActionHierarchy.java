package norterex;

import org.jetbrains.annotations.NotNull;

// The place of the rebase actions in the window (an ActionOwner): the window's dialogs parent,
// the executor running rebase steps and the help scope of the window.
public interface ActionHierarchy extends ActionOwner {
    @NotNull
    CertificateStore getCertificateStore();

    @NotNull
    RebaseExecutor getExecutor();

    @NotNull
    String getScope();

    // Runs a rebase step in the background as the described operation.
    interface RebaseExecutor {
        void execute(@NotNull RebaseHandler handler, @NotNull Operation operation);
    }
}
