package norterex;

import org.jetbrains.annotations.NotNull;

// What the commands of a log window (actions, popup menus) run in: its window context and its Git runner, and (as
// ActionEnvironment) the queue of its repository operations, and (as DataSource) its diff settings and content cache.
public interface CommandSource extends ActionOwner, ActionEnvironment, DataSource {
    // the window the commands' dialogs belong to
    @NotNull
    CertificateStore getCertificates();

    // the context the commands' dialogs are opened in
    @NotNull
    @Override
    default ActionContext getStore() {
        return getContext();
    }
}
