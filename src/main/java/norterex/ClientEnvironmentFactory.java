package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.norterex.Services;

// Creates the globals (alerts, parent window) for Git clients running in the background; a window's repository
// tools (refreshes, log, blame) open their sessions and repositories through it.
public final class ClientEnvironmentFactory extends RefreshOptions2 implements RepoService {
    private final Services.AlertPresenter alertPresenter;
    private final boolean interactive;
    private final CertificateStore window;

    public ClientEnvironmentFactory(@NotNull Services.AlertPresenter alertPresenter, boolean interactive, @Nullable CertificateStore window) {
        this.alertPresenter = alertPresenter;
        this.interactive = interactive;
        this.window = window;
    }

    // the environment of the sessions the opener opens: their alerts go where the opener's go
    public ClientEnvironmentFactory(@NotNull RowOpener opener, boolean interactive, @Nullable CertificateStore window) {
        this(opener.getAlertPresenter(), interactive, window);
    }

    @NotNull
    public ClientGlobals createClientEnvironmentGlobals() {
        return new ClientGlobals(alertPresenter, interactive, window);
    }

    @Override
    @NotNull
    public String getDefaultRemote() {
        return Constants.DEFAULT_REMOTE_NAME;
    }

    @Override
    @NotNull
    public Repository open(@NotNull File workTree) throws IOException {
        return RepoContext2.builderOf(workTree).setFS(RepoContext2.fsOf(workTree)).setMustExist(true).build();
    }
}
