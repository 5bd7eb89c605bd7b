package norterex;

import org.jetbrains.annotations.NotNull;

// What the commands of a log window (actions, popup menus) run in: its window context and its Git runner.
public interface CommandSource extends ActionOwner {
    // the window the commands' dialogs belong to
    @NotNull
    CertificateStore getCertificates();
}
