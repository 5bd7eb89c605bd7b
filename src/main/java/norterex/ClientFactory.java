package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.norterex.Services;

// Opens repository sessions.
public class ClientFactory implements RowOpener {
    // where the alerts of the sessions' background Git work go
    @NotNull
    private final Services.AlertPresenter alertPresenter;

    public ClientFactory(@NotNull Services.AlertPresenter alertPresenter) {
        this.alertPresenter = alertPresenter;
    }

    @Override
    @NotNull
    public Services.AlertPresenter getAlertPresenter() {
        return alertPresenter;
    }

    @NotNull
    public ClientSession openSession(@NotNull ProjectEntry2 entry) {
        return openSession(entry, ClientSession.MUST_EXIST);
    }

    // flags: ClientSession.MUST_EXIST / BACKGROUND
    @NotNull
    public ClientSession openSession(@NotNull ProjectEntry2 entry, int flags) {
        return new ClientSession(entry, flags);
    }

    // flags: ClientSession.MUST_EXIST; background sessions do not ask the user (window: where questions would go)
    @Override
    @NotNull
    public RepoHandle open(@NotNull ProjectEntry2 entry, int flags, boolean background, @org.jetbrains.annotations.Nullable CertificateStore window) {
        return new RepoHandle(entry, background ? flags | ClientSession.BACKGROUND : flags);
    }

    // the Git executable for the commands of a window; interactive: whether questions may go to the window
    @NotNull
    public GitExecutableProvider get(boolean interactive, @org.jetbrains.annotations.Nullable CertificateStore window) {
        return ClientSession::findExecutable;
    }
}
